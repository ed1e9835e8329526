/*
 * Shows the level-failed panel: a Spine skeleton over the polygon map and a dark overlay, with the
 * level name, coins earned and dishes served drawn at named bones. activate saves the profile,
 * stops audio, plays the intro and logs a level-fail analytics event. When a live event is active,
 * it also counts a loss and may open a live-event prompt; while that prompt exists, update moves
 * the panel away and the prompt takes touch input. Taps on the restart or exit boxes only start an
 * animation, and animationStateComplete carries out the action once that animation ends. Key input
 * on the selected button is turned into pointer calls at that button's position.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenGameOver extends Screen implements EventPromptListener {
    /**
     * Animation ids are looked up by name once, here, and compared against the id passed to
     * animationStateComplete to decide what each finished animation triggers.
     */
    public int introAnim, outroAnim, restartAnim, exitAnim, doubleRewardAnim;
    /**
     * disposed is true only while releaseResources runs, so a nested call returns early.
     * rewardClaimed is set once the rewarded-ad listener has paid out.
     */
    public boolean disposed = false, rewardClaimed;
    public Bitmap backgroundBitmap;
    public CollisionSpine collisions;
    public SpineSkeleton skeleton;
    /**
     * Nothing shown here sets this flag; it is cleared whenever any animation other than the
     * double-reward one completes.
     */
    public boolean adPending;
    public AdEventListener adListener;
    /**
     * Static, so all instances share it; it is assigned in initialize, and paint needs initialize
     * to have run first.
     */
    public static GameFont font;
    public LiveEventPrompt liveEventPrompt;

    public ScreenGameOver(int id, GameView view) {
        super(id, view);
        introAnim = PlatformService.getAnimationId("intro");
        outroAnim = PlatformService.getAnimationId("outro");
        restartAnim = PlatformService.getAnimationId("restart");
        exitAnim = PlatformService.getAnimationId("exit");
        doubleRewardAnim = PlatformService.getAnimationId("doubleReward");
    }

    @Override
    public void initialize() {
        // The panel skeleton is loaded at 0.3 scale; the collision boxes are built from that same
        // skeleton, so hit tests follow the animated pose.
        SkeletonResources skeletonData = new SkeletonResources("Images/GUI/GameOverScreen/", 0.3f);
        skeleton = new SpineSkeleton(this, skeletonData);
        collisions = new CollisionSpine(skeleton.skeleton);

        // Set looping here, but activate replays the intro with a play count of 1 so that its
        // completion can chain into the outro.
        skeleton.setAnimation(introAnim, true);

        // Only an initial placement; update repositions the skeleton every frame.
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);

        font = Game.fontLevelClear;

        skeleton.update();
        skeleton.update();

        adListener = new AdEventListener() {
            @Override
            public void adShown() {

            }

            @Override
            public void rewardUser() {
                // Example: with 40 coins earned, the message says 40 extra, total cash rises by
                // 40, and coins earned becomes 80.
                PlatformService.showMessage(1,
                        "Congratulations",
                        "Congratulations!! You earned " + ScoreManager.getCoinsEarned() + " extra Coins.");
                ScoreManager.setTotalCash(ScoreManager.getTotalCash() + ScoreManager.getCoinsEarned());
                ScoreManager.setCoinsEarned(ScoreManager.getCoinsEarned() * 2);

                // Runs after the doubling, so the recorded earning is the doubled figure (80 in
                // the example above).
                ScoreManager.recordEarning("gameOver_doubleCoins", ScoreManager.getCoinsEarned(), LevelInfo.getCurrentLevel().getLevelNumber());
                rewardClaimed = true;
            }

            @Override
            public void adFailed() {

            }
        };
    }

    @Override
    public void activate() {
        InputToGameMapper.setEnabled(true);
        // The profile is saved before any analytics or live-event changes made below.
        PlayerProfile.save();
        // All sounds and music are stopped first so that sound 151 plays on its own.
        SoundManager.stopAll();
        MusicManager.stop();
        SoundManager.play(151, false);
        skeleton.playAnimation(introAnim, 1);

        // The loss is counted before the prompt is built. showLiveEventPrompt sends the failure
        // analytics even when the event is not in progress.
        if (LiveEventManager.isActive()) {
            LiveEventManager.currentEvent.incrementLosses();
            showLiveEventPrompt();
        }

        // Any exception while gathering the analytics values is caught and only printed, so
        // activation still completes without the event being logged.
        try {
            DictionaryKeyValue analyticsParams = new DictionaryKeyValue();
            analyticsParams.put("lives", "NA");
            analyticsParams.put("playerPosition", ViewGameplay.playerQuery.getPlayer().position);
            analyticsParams.put("currency", "" + ScoreManager.getTotalCash());
            analyticsParams.put("level", "" + LevelInfo.getCurrentLevel().getLevelNumber());
            analyticsParams.put("unlockedLevel", Integer.valueOf(LevelInfo.getMaxUnlockedLevel()));
            AnalyticsManager.logEvent("Level_Fail", analyticsParams, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics View gamePlay Event");
        }

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onPause() {

    }

    public final void clearBulletsAndExit() {
        Game.pushView(505);
        CustomBulletManager.getInstance().dispose();
    }

    @Override
    public void update() {
        if (buttonSelector != null) {
            buttonSelector.update();
        }

        // Once a live event is active but no longer in progress, each update hands it to the
        // tabbed view, pushes view 510 and skips the rest of the frame.
        if (LiveEventManager.isActive() && !LiveEventManager.currentEvent.info.inProgress) {
            TabbedViewBase.setLiveEvent(LiveEventManager.currentEvent, false, false);
            Game.pushView(510);
            return;
        }

        if (liveEventPrompt != null) {
            liveEventPrompt.update();
            // With a prompt showing, the panel is placed at 2.2 times the screen height (1584 on a
            // 720-pixel screen), beyond the screen's height.
            float y = GameManager.screenHeight * 2.2f;
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, y);
        } else {
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight * 0.5f);
        }
        collisions.update();
        skeleton.update();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polyBatch) {
        PolygonMap.getInstance().paint(polyBatch);
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch) {
        HUDManager.playerInfo.draw(polyBatch);
        // The translucent black fill (alpha 200) spans from 150 below the screen to 150 above it,
        // so it covers the whole screen.
        Bitmap.fillRect(polyBatch, 0, -150, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 200);
        SpineSkeleton.drawSkeleton(polyBatch, skeleton.skeleton);
        if (this.buttonSelector != null)
            this.buttonSelector.paint(polyBatch);

        // Every "LEVEL" in the level's name is replaced with the localized word.
        String text = "" + LevelInfo.getCurrentLevel().getName().replace("LEVEL", LocalizationManager.localize("LEVEL"));
        Bone bone = skeleton.skeleton.findBone("currentLevel");
        // The text is drawn at 1.5 scale, so the half-width and half-height offsets are scaled by
        // 1.5 to center it on the bone. For example, a measured width of 100 gives an x offset of
        // 75.
        font.drawSimple(polyBatch, text, bone.getWorldX() - font.measureWidth(text) / 2.0f * 1.5f, bone.getWorldY() - font.getLineHeight() / 2.0f * 1.5f, 1.5f);
        text = "" + ScoreManager.getCoinsEarned();
        bone = skeleton.skeleton.findBone("coin");
        font.drawAt(text, polyBatch, bone.getWorldX() - font.measureWidth(text) / 2.0f, bone.getWorldY() - font.getLineHeight() / 2.0f);
        text = "" + ScoreManager.getDishesServed();
        bone = skeleton.skeleton.findBone("dish");
        font.drawAt(text, polyBatch, bone.getWorldX() - font.measureWidth(text) / 2.0f, bone.getWorldY() - font.getLineHeight() / 2.0f);

        // The same three values are drawn again at the prompt's own bones, but only while the
        // prompt's event is still in progress.
        if (liveEventPrompt != null && liveEventPrompt.liveEvent.info.inProgress) {
            liveEventPrompt.paint(polyBatch);

            text = "" + LevelInfo.getCurrentLevel().getName().replace("LEVEL", LocalizationManager.localize("LEVEL"));
            Bone promptBone = liveEventPrompt.skeleton.skeleton.findBone("currentLevel");
            font.drawCenteredX(polyBatch, text, promptBone.getWorldX(), promptBone.getWorldY(), 1.5f);
            text = "" + ScoreManager.getCoinsEarned();
            promptBone = liveEventPrompt.skeleton.skeleton.findBone("coin");
            font.drawAt(text, polyBatch, promptBone.getWorldX() - font.measureWidth(text) / 2.0f, promptBone.getWorldY() - font.getLineHeight() / 2.0f);
            text = "" + ScoreManager.getDishesServed();
            promptBone = liveEventPrompt.skeleton.skeleton.findBone("dish");
            font.drawAt(text, polyBatch, promptBone.getWorldX() - font.measureWidth(text) / 2.0f, promptBone.getWorldY() - font.getLineHeight() / 2.0f);
        }
    }

    @Override
    public void animationStateComplete(int animID) {
        // The double-reward animation opens a rewarded video with adListener and returns early, so
        // adPending is left unchanged.
        if (animID == doubleRewardAnim) {
            Game.showRewardedVideo("DoubleEarnedReward", adListener, "GameOverScrn-DoubleEarnedReward");
            return;
        }
        if (adPending) adPending = false;

        // The intro is followed by the outro, played with a count of -1.
        if (animID == introAnim) {
            skeleton.playAnimation(outroAnim, -1);
        }
        // Restart reloads the level with false and then disposes the bullet manager; exit goes
        // through clearBulletsAndExit.
        if (animID == restartAnim) {
            ViewGameplay.restartLevel(false);
            CustomBulletManager.getInstance().dispose();
        } else if (animID == exitAnim) {
            clearBulletsAndExit();
        }
    }

    @Override
    public void scrolled(int x, int y) {

    }

    @Override
    public void pointerDragged(int x, int y, int pointer) {

    }

    @Override
    public void pointerMoved(int x, int y) {
        if (buttonSelector != null) buttonSelector.pointerMoved(x, y);
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        // While the prompt is visible, presses go only to the prompt and the panel's boxes are
        // ignored; the result of isTouchable is not used.
        if (liveEventPrompt != null && liveEventPrompt.isVisible()) {
            liveEventPrompt.isTouchable((float) x, (float) y);
            return;
        }
        String uiElement = collisions.getCollidingBoxName(x, y);

        // A press only starts the button's animation; the restart or exit itself happens in
        // animationStateComplete when it finishes.
        if (uiElement.equals("restart_box")) {
            skeleton.playAnimation(restartAnim, 1);
        }
        if (uiElement.equals("exit_box")) {
            skeleton.playAnimation(exitAnim, 1);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (liveEventPrompt != null && liveEventPrompt.isVisible()) {
            liveEventPrompt.handleTouch(x, y);
            return;
        }

        String uiElement = collisions.getCollidingBoxName(x, y);
        // The boundingbox3 release works only after the prologue has been played. Unlike the
        // restart box, it restarts the level at once with true instead of waiting for an
        // animation.
        if (PlayerProfile.prologuePlayed) {
            if (uiElement.equals("boundingbox3")) {
                SoundManager.play(157, false);
                skeleton.skeleton.setAttachment("upgradePressed", "upgradePressed");
                ViewGameplay.restartLevel(true);
            }
        }
    }

    public static void reset() {

    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, String[] data) {
        // Only request code 2006 with response 0 awards "CashPack2"; every other result is
        // ignored.
        if (requestCode == 2006) {
            if (responseCode == 0) {
                ShopManagerV2.awardPack("CashPack2", 100, 2);
            }
        }

    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void handlePromptEvent(String promptName) {
        if (promptName.equals("quitEvent")) {
            // Quitting pushes view 499 only if the event is still active and in progress;
            // otherwise the prompt event does nothing.
            if (LiveEventManager.isActive() && LiveEventManager.currentEvent.info.inProgress) {
                Game.pushView(499);
            }

        }
    }

    public final void showLiveEventPrompt() {
        CookingChefLiveEvent currentEvent = LiveEventManager.currentEvent;
        // The prompt is created only for an event in progress, but the failure analytics are sent
        // either way.
        if (currentEvent.info.inProgress) {
            liveEventPrompt = new LiveEventPrompt("levelFailed", this, currentEvent);
            liveEventPrompt.show();
        }
        sendLiveEventFailedEvent();
    }

    public final void sendLiveEventFailedEvent() {
        try {

            // Any exception while building or logging the event is caught and printed, so a
            // failure here does not reach activate.
            DictionaryKeyValue analyticsParams = new DictionaryKeyValue();
            analyticsParams.put("eventName", LiveEventManager.currentEvent.info.eventId);
            analyticsParams.put("level", "" + LevelInfo.getCurrentLevel().getLevelNumber());
            analyticsParams.put("unlockedLevel", Integer.valueOf(LevelInfo.getMaxUnlockedLevel()));
            AnalyticsManager.logEvent("liveEvent_failed", analyticsParams, false);

        } catch (Exception e) {
            Debug.print("Error While Creating Analytics Level clear Event");
        }
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void keyPressed(int keyCode) {
        if (this.buttonSelector != null) {
            this.buttonSelector.keyPressed(keyCode);
            // the select key acts as a tap on the selected button
            if (keyCode == 118 && this.buttonSelector.getSelected() != null) {
                pointerPressed(0, (int) this.buttonSelector.getSelected().getX(), (int) this.buttonSelector.getSelected().getY());
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        if (this.buttonSelector != null) {
            this.buttonSelector.keyReleased(keyCode);
            // Mirrors keyPressed, so pressing and releasing key 118 runs the same
            // press-then-release path as a tap at the selected button's position.
            if (keyCode == 118 && this.buttonSelector.getSelected() != null) {
                pointerReleased(0, (int) this.buttonSelector.getSelected().getX(), (int) this.buttonSelector.getSelected().getY());
            }
        }
    }

    @Override
    public void releaseResources() {
        // Each resource is disposed only when non-null and then nulled, so a repeat call disposes
        // nothing twice. After this, update and paint need initialize again before they can draw.
        if (disposed) return;
        disposed = true;
        if (collisions != null) collisions.deallocate();
        collisions = null;
        if (backgroundBitmap != null) backgroundBitmap.dispose();
        backgroundBitmap = null;
        if (skeleton != null) skeleton.dispose();
        skeleton = null;
        super.releaseResources();
        disposed = false;
    }

}
