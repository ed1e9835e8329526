/*
 * Runs an overlay for choosing one of three skin tones over the dress-up model. The skeleton plays
 * "in" on entry and then loops "idle". A touch is routed by hit-box name: close and save play
 * their press animations, and whose completion pushes a null screen. A tone box writes the shared
 * static Game.skinTone, and selectSkin then moves the tick mark, saves the tone name under
 * "savedSkin" and reapplies it to the dress-up model.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class ScreenSkinSelect extends Screen {
    public ViewGamePlayDressUp viewDressUp;

    public SpineSkeleton skeleton;
    public CollisionSpine collision;

    /**
     * Animation ids are resolved once, when the class loads, and are compared against
     * skeleton.currentAnimation and completion ids.
     */
    public static final int animIn = PlatformService.getEventId("in");
    public static final int animIdle = PlatformService.getEventId("idle");

    static {
        // the "out" id is looked up here but not kept
        PlatformService.getEventId("out");
    }

    /**
     * The press ids are played as animations, so their completion in onAnimationComplete is what
     * closes the screen.
     */
    public static final int savePressEvent = PlatformService.getEventId("savePress");
    public static final int closePressEvent = PlatformService.getEventId("closePress");

    public ScreenSkinSelect(GameView view) {
        super(438, view, "ScreenSkinSelect");
        // The cast requires the view to be a ViewGamePlayDressUp, since applySkinTone works on its
        // dressUpModel.
        this.viewDressUp = (ViewGamePlayDressUp) view;
        SkeletonResources r = new SkeletonResources("Images\\GUI\\GamePlayView\\SkinSelect\\", 0.5f);
        skeleton = new SpineSkeleton(this, r);
        // The skeleton is centred once, here; for a 1280x720 screen it sits at (640, 360), and
        // onReset does not move it.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        collision = new CollisionSpine(skeleton.skeleton);

    }

    @Override
    public void onEnter() {
        skeleton.setAnimation(animIn, false);
        skeleton.refresh();
        // Passing true only syncs the tick marks to the current Game.skinTone, without saving or
        // reapplying the tone.
        selectSkin(true);
    }

    @Override
    public void onBackPressed() {
        playClosePress();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onReset() {
        skeleton.refresh();
        // The collision boxes are rebuilt after the skeleton refresh so that hit tests match the
        // current pose.
        collision.update();
    }

    public final void playClosePress() {
        // Close is honoured only while idle, so presses during "in", or while a press animation is
        // already playing, are ignored.
        if (skeleton.currentAnimation == animIdle)
            skeleton.setAnimation(closePressEvent, false);

    }

    @Override
    public void onEvent(String s) {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void drawWorld(PolygonBatch gl) {

    }

    @Override
    public void draw(PolygonBatch gl) {
        SpineSkeleton.draw(gl, skeleton.skeleton);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onMessage(int id, int value, String[] values) {

    }

    @Override
    public void onTouchPressed(int id, int x, int y) {

    }

    @Override
    public void onTouchDragged(int id, int x, int y) {

    }

    @Override
    public void onTouchReleased(int id, int x, int y) {
        // A null result means no box was hit, and the else branch treats that as a close request.
        ArrayList<String> hitBoxes = collision.getBoxesAt(x, y);
        if (hitBoxes != null) {
            // The chain tests close first, then save, so a point inside overlapping boxes resolves
            // to the earlier one.
            if (hitBoxes.contains("closeBox")) {
                SoundManager.playSound(156, false);
                playClosePress();
            } else if (hitBoxes.contains("saveBox")) {
                SoundManager.playSound(157, false);
                // Unlike close, save plays without checking for the idle state.
                skeleton.setAnimation(savePressEvent, false);
            } else if (hitBoxes.contains("dedaultBox")) {
                SoundManager.playSound(157, false);
                Game.skinTone = ApparelManager.SKIN_TONE.DEFAULT;
                // Passing false makes selectSkin persist the new tone and rebuild the model as
                // well as move the tick.
                selectSkin(false);
            } else if (hitBoxes.contains("mediumBox")) {
                SoundManager.playSound(157, false);
                Game.skinTone = ApparelManager.SKIN_TONE.MEDIUM;
                selectSkin(false);
            } else if (hitBoxes.contains("darkBox")) {
                SoundManager.playSound(157, false);
                Game.skinTone = ApparelManager.SKIN_TONE.DARK;
                selectSkin(false);
            }
        } else {
            playClosePress();
        }
    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onScroll(int x, int y) {

    }

    @Override
    public void onAnimationComplete(int animId) {
        if (animId == animIn) {
            skeleton.setAnimation(animIdle, true);
        } else if (animId == closePressEvent) {
            // Both press animations end the overlay the same way, by pushing a null screen once
            // they finish.
            ViewGamePlayDressUp.pushScreen((Screen) null);
        } else if (animId == savePressEvent) {
            ViewGamePlayDressUp.pushScreen((Screen) null);
        }
    }

    /**
     * Each tone shows "tick" on exactly one of tick1 to tick3 and clears the other two. If the
     * flag is true, only the ticks change. A tone other than the three leaves the attachments
     * untouched.
     */
    public final void selectSkin(boolean afterCollectingHardcodedData) {
        if (Game.skinTone.equals(ApparelManager.SKIN_TONE.DEFAULT)) {
            skeleton.skeleton.setAttachment("tick1", "tick");
            skeleton.skeleton.setAttachment("tick2", null);
            skeleton.skeleton.setAttachment("tick3", null);
            if(!afterCollectingHardcodedData){
                // The enum name is stored, e.g. "MEDIUM" for the medium tone.
                Storage.saveString("savedSkin", ApparelManager.SKIN_TONE.DEFAULT.name());
                applySkinTone(ApparelManager.SKIN_TONE.DEFAULT);
            }
        } else if (Game.skinTone.equals(ApparelManager.SKIN_TONE.MEDIUM)) {
            skeleton.skeleton.setAttachment("tick1", null);
            skeleton.skeleton.setAttachment("tick2", "tick");
            skeleton.skeleton.setAttachment("tick3", null);
            if(!afterCollectingHardcodedData){
                Storage.saveString("savedSkin", ApparelManager.SKIN_TONE.MEDIUM.name());
                applySkinTone(ApparelManager.SKIN_TONE.MEDIUM);
            }
        } else if (Game.skinTone.equals(ApparelManager.SKIN_TONE.DARK)) {
            skeleton.skeleton.setAttachment("tick1", null);
            skeleton.skeleton.setAttachment("tick2", null);
            skeleton.skeleton.setAttachment("tick3", "tick");
            if(!afterCollectingHardcodedData){
                Storage.saveString("savedSkin", ApparelManager.SKIN_TONE.DARK.name());
                applySkinTone(ApparelManager.SKIN_TONE.DARK);
            }
        }
    }

    public final void applySkinTone(ApparelManager.SKIN_TONE skinTone) {
        // The model's time is read before the rebuild and written back after it, so the model
        // resumes at the same point in its animation.
        float time = viewDressUp.dressUpModel.getTime();
        viewDressUp.dressUpModel.setSkinTone(skinTone, 0.3f);
        viewDressUp.dressUpModel.refreshApparel();
        viewDressUp.dressUpModel.updateModel();
        viewDressUp.dressUpModel.setTime(time);
    }

    @Override
    public void onAnimationStopped(int state) {

    }

    /**
     * An overlay: the dress-up model stays drawn and updated under it.
     */
    @Override
    public boolean isOverlay() {
        return true;
    }
}
