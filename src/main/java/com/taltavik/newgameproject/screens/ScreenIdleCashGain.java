/*
 * Shows an overlay panel with the cash earned while the game was closed, worked out from a saved
 * close time and the player's idle earning rate. Static helpers save that close time and decide
 * whether the panel is due. Input counts only during the loop animation with the timer idle:
 * collect pays the single amount and closes; collect2 returns to the loop and opens a rewarded
 * video. A reward pays double and starts a one-second timer whose expiry plays the close
 * animation. When the close animation ends, the screen is removed.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.idle.IdleDeliveryTutorial;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenIdleCashGain extends Screen implements AdEventListener {

    public SpineSkeleton skeleton;

    public CollisionSpine collisions;

    public Bone timeBone, coinBone, textBone;
    public double cashAmount;
    public long elapsedMillis;
    public int introAnim, collectAnim, collect2Anim,closeAnim,loopAnim;
   
    public Timer timer;

    public ScreenIdleCashGain(int id, GameView view) {
        super(id, view);
        introAnim = PlatformService.stringToId("intro");
        loopAnim = PlatformService.stringToId("loop");
        collectAnim = PlatformService.stringToId("collect");
        collect2Anim = PlatformService.stringToId("collect2");
        closeAnim = PlatformService.stringToId("close");
    }

    public static long getIdleDurationMillis() {
        // A missing key reads as "0", which triggers the fallback below.
        long closeTime = Long.parseLong(IdleStorage.loadValue("closeTime", "0"));
        if (closeTime == 0) {
            // no saved close time: treat the game as closed 3 seconds ago
            closeTime = PlatformService.currentTimeMillis() - 3000;
        }
        long currentTime = PlatformService.currentTimeMillis();
        return currentTime - closeTime;
    }

    public static boolean isIdleCashAvailable() {
        // The panel is due only when screen 431 is absent, the delivery tutorial is past step 9,
        // and more than one minute has passed. With the 3-second fallback, a missing close time
        // never qualifies.
        return !(ViewGameplay.hasScreenById(431) || IdleDeliveryTutorial.tutorialStep <= 9 || getIdleDurationMillis() <= 60000);
    }

    public static void saveCloseTime() {
        IdleStorage.saveValue("closeTime", "" + PlatformService.currentTimeMillis());
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void activate() {
        skeleton.setAnimation(introAnim, false);
        elapsedMillis = getIdleDurationMillis();
        // Integer division drops partial seconds: 125,900 ms gives 125 s, and at a rate of 2.0 per
        // second that is 250.0 cash.
        long elapsedTimeInSeconds = elapsedMillis / 1000L;
        double cashRatePerSecond = Player.computeIdleEarnings();
        cashAmount = cashRatePerSecond * elapsedTimeInSeconds;
    }

    @Override
    public void deactivate() {
        VFX.spawn(VFX.coinCollectId, HUDPlayerInfo.cashX, HUDPlayerInfo.cashY, false, 1, AboveGUIEntitiy.getInstance());
    }

    @Override
    public void initialize() {
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\GamePlayView\\IdleCashPanel", 1.0f));
        collisions = new CollisionSpine(skeleton.skeleton);
        // The bones are looked up once; paint reads their world positions and scales each frame to
        // place the text.
        timeBone = skeleton.skeleton.findBone("time");
        coinBone = skeleton.skeleton.findBone("coin");
        textBone = skeleton.skeleton.findBone("text");
        // One-second delay between an ad reward and the close animation; it is started only in
        // rewardUser.
        timer = new Timer(1.0f);

    }

    @Override
    public void onBack() {
        // Back pays only the single amount, and only once the intro has reached the loop and no
        // reward delay is running.
        if (skeleton.currentAnimation != loopAnim || timer.isActive()) {
            return;
        }
        collectCash();
    }

    @Override
    public void update() {
        // Stopping right after the tick makes the close animation start only once per reward.
        if (timer.update()) {
            skeleton.setAnimation(closeAnim, false);
            timer.stop();
        }
        skeleton.skeleton.setPosition(GameManager.screenWidth/2,GameManager.screenHeight/2);
        skeleton.update();
        collisions.update();
    }

    public final void collectCash() {
        // Pays the single amount; the screen is not removed until the close animation completes.
        ScoreManager.addCash(cashAmount);
        skeleton.setAnimation(closeAnim, false);
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch) {
        SpineSkeleton.drawSkeleton(polyBatch, skeleton.skeleton);
        collisions.paint(polyBatch, Point.ZERO);
        String time = Time.formatDuration(elapsedMillis);
        Game.fontSet2.drawCentered(polyBatch, "" + time, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getScaleX());
        String coins = Utility.formatNumber(cashAmount);
        Game.fontSet4.drawCenteredX(polyBatch, "" + coins, coinBone.getWorldX(), coinBone.getWorldY(), coinBone.getScaleX());
        // The ad offer shows double the amount, e.g. 250 shows as "~500".
        double doubleCoin = cashAmount * 2.0;
        coins = Utility.formatNumber(doubleCoin);
        Game.fontSet2.drawCenteredX(polyBatch, "Watch an Ad to get ~" + coins, textBone.getWorldX(), textBone.getWorldY(), textBone.getScaleX());

    }

    @Override
    public void scrolled(int x, int y) {

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (skeleton.currentAnimation != loopAnim || timer.isActive()) {
            return;
        }

        // A null result collects the single amount. The box checks are independent, so one tap can
        // match more than one of them.
        ArrayList<String> uiElement = collisions.getCollidingBoxNames(x, y);

        if (uiElement != null) {

            if (uiElement.contains("collectBox")) {
                skeleton.setAnimation(collectAnim, false);
            }
            if (uiElement.contains("collectBox2")) {
                skeleton.setAnimation(collect2Anim, false);
            }

            if (uiElement.contains("closeBox")) {
                collectCash();
            }
        } else {
            collectCash();
        }
    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, String[] data) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void animationStateComplete(int animID) {
        if (animID == introAnim) {
            // After the intro, the looping idle animation is what unlocks input.
            skeleton.setAnimation(loopAnim, true);
        }
        if (animID == collectAnim) {
            collectCash();
        }
        if (animID == collect2Anim) {
            skeleton.setAnimation(loopAnim, true);
            // The panel goes back to the loop while the video runs; this screen is the listener,
            // so a reward lands in rewardUser.
            Game.showRewardedVideo(null, this, "idleCashAD");
        }
        if (animID == closeAnim) {
            // Passing null replaces this overlay with nothing, which removes the panel.
            ViewGameplay.replaceScreen((Screen) null);
        }
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polyBatch) {

    }


    @Override
    public void rewardUser() {
        Debug.print("AD REWARD USER");
        // Only the doubled amount is added; collectCash is not reached on this path, because the
        // timer leads straight to the close animation. With 250 earned, 500 is paid.
        ScoreManager.addCash(cashAmount * 2);
        timer.start();
    }

    @Override
    public void adFailed() {

    }

    @Override
    public void adShown() {
        
    }
}
