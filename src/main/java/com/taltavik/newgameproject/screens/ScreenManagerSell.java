/*
 * Shows one manager chosen from the assignment screen and offers to sell it, either at half its
 * hired price at once or at the full price after a rewarded video. setManager must run before
 * activate, because activate and paint read the manager. Taps only start animations;
 * onAnimationStateComplete carries out the sale through
 * ViewGameplay.managerAssignmentScreen.sellManager, and the video path completes in
 * onRewardedVideoComplete. Each sale ends by playing the exit animation, whose completion hands
 * this screen to ViewGameplay.setPendingOverlay.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.idle.Manager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenManagerSell extends Screen implements AdEventListener {
    public static final int idleEventId = PlatformService.getAnimationId("idle");
    public static final int interEventId = PlatformService.getAnimationId("inter");
    public static final int exitEventId = PlatformService.getAnimationId("exit");
    public static final int sellManager100ClickId = PlatformService.getAnimationId("sellManager100Click");
    public static final int sellManager50ClickId = PlatformService.getAnimationId("sellManager50Click");

    public SpineSkeleton skeleton;
    public CollisionSpine collisionSpine;
    public Bone namePos;
    public Bone categoryPos;
    public Bone effectPos;
    public Bone boostPos;
    public Bone coinPos;
    /**
     * Set through setManager by the assignment screen's slab before this screen is shown; no null
     * check is made.
     */
    public Manager manager;

    public ScreenManagerSell(int id, GameView view) {
        super(id, view);
    }

    public void setManager(Manager manager) {
        this.manager = manager;
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {
        SpineSkeleton.render(polygonBatch, skeleton.skeleton);
        collisionSpine.paint(polygonBatch, Point.ZERO);

        Game.fontSet1.drawCentered(polygonBatch, manager.managerName, namePos.getWorldX(), namePos.getWorldY(), namePos.getScaleX());
        Game.fontSet1.drawCentered(polygonBatch, manager.category, categoryPos.getWorldX(), categoryPos.getWorldY(), categoryPos.getScaleX());
        Game.fontSet1.drawCentered(polygonBatch, manager.getEffectTimeText(), effectPos.getWorldX(), effectPos.getWorldY(), effectPos.getScaleX());
        Game.fontSet1.drawCentered(polygonBatch, "" + manager.getBoostLabel(), boostPos.getWorldX(), boostPos.getWorldY(), boostPos.getScaleX());

        // Shows the full price paid; the half option refunds 0.5 of this amount.
        Game.fontSet4.draw(polygonBatch, "~" + Utility.abbreviateNumber(manager.hiredCost), coinPos.getWorldX(), coinPos.getWorldY(), coinPos.getScaleX());
    }

    @Override
    public void onCommand(int id, int param1, String[] args) {

    }

    @Override
    public void onAnimationLoopComplete(int id, int param1) {

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void onAnimationStateComplete(int id) {
        if (id == interEventId) {
            skeleton.setAnimation(idleEventId, true);
        }
        // Half-price sale happens right away, then the panel plays its exit animation.
        if (id == sellManager50ClickId) {
            ViewGameplay.managerAssignmentScreen.sellManager(manager, 0.5f);
            skeleton.setAnimation(exitEventId, false);
        }
        if (id == sellManager100ClickId) {
            // No coins are given here; the refund waits for onRewardedVideoComplete, and the panel
            // returns to idle meanwhile, so the manager is not sold if that callback never comes.
            Game.showRewardedVideo(null, this, "sellManager");
            skeleton.setAnimation(idleEventId, true);
        }
        if (id == exitEventId) {
            ViewGameplay.setPendingOverlay(this);
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // No drag filtering: every release is hit-tested against the panel's boxes.
        String box = collisionSpine.hitTest(x, y);

        if (box.equals("sellManager50Box")) {
            skeleton.setAnimation(sellManager50ClickId, false);
        } else if (box.equals("sellManager100Box")) {
            skeleton.setAnimation(sellManager100ClickId, false);
        } else if (box.equals("closeBox")) {
            skeleton.setAnimation(exitEventId, false);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void onTextInput(String param) {

    }

    @Override
    public void keyReleased(int id) {

    }

    @Override
    public void keyPressed(int id) {

    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void activate() {
        skeleton.setAnimation(interEventId, false);

        String managerName = manager.getSkeletonName();
        // Replaces whatever is in the skeleton slot "manager/executive1" with this manager's
        // image; the boost icon uses the same "unassigned/" prefix as the list slabs.
        skeleton.skeleton.setAttachment("manager/executive1", "manager/" + managerName);
        String boostName = manager.getBoostKey();
        skeleton.skeleton.setAttachment("boostIcon", "unassigned/" + boostName);
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void initialize() {
        // Only the bones and collision boxes are set up here; the skeleton is positioned in update
        // rather than here.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\GamePlayView\\SellManagerScreen", 1.0f));

        collisionSpine = new CollisionSpine(skeleton.skeleton);
        namePos = skeleton.skeleton.findBone("managerName");
        categoryPos = skeleton.skeleton.findBone("category");
        effectPos = skeleton.skeleton.findBone("effect");
        boostPos = skeleton.skeleton.findBone("boost");
        coinPos = skeleton.skeleton.findBone("coin");
    }

    @Override
    public void onBackPressed() {
        if (skeleton.currentAnimation != exitEventId) {
            skeleton.setAnimation(exitEventId, false);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        // Centred again on every update before updateFrame, so the bones and boxes used by paint
        // and pointerReleased match the drawn frame.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        skeleton.updateFrame();
        collisionSpine.update();
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onRewardedVideoComplete() {
        // Full-price sale (coefficient 1) once the video is reported complete, then the exit
        // animation.
        ViewGameplay.managerAssignmentScreen.sellManager(manager, 1);
        skeleton.setAnimation(exitEventId, false);
    }

    @Override
    public void onAdClosed() {

    }
    
}
