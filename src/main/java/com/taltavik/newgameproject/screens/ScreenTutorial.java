/*
 * Updates and draws the shared static tutorial panel and scene as a single unit over the polygon
 * map. The screen closes itself on a touch release, or when an animation stops, once the scene's
 * current step has status -1. Because panel and scene are static, every instance shares them.
 * releaseTutorial releases them, while resetTutorial only drops the references.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.TutorialScene;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class ScreenTutorial extends Screen {

    // This screen handles the tutorialScene and TutorialPanel as one logical entity
    public static TutorialPanel panel;
    public static TutorialScene scene;

    public ScreenTutorial(int id, GameView view) {
        super(id, view);
    }

    /**
     * Each object is released before its reference is nulled; the null checks make a second call
     * do nothing.
     */
    public static void releaseTutorial() {
        if (panel != null)
            panel.release();
        panel = null;
        if (scene != null)
            scene.release();
        scene = null;
    }

    /**
     * Unlike releaseTutorial, this clears the references without calling release on them.
     */
    public static void resetTutorial() {
        panel = null;
        scene = null;
    }

    @Override
    public void onEnter() {
        ControllerManager.reset();
        // Entering stops all sounds, while exiting only pauses them.
        SoundManager.stopAll();
    }

    @Override
    public void onExit() {
        ControllerManager.reset();
        SoundManager.pauseAll();

        // The drone is granted only when the scene unlocked the "drone" item and the player holds
        // zero machineGunDrone gadgets, so a repeated exit adds no second one.
        if (scene.unlockedItem == PlatformService.getEventId("drone")) {
            if (PlayerInventory.getGadgetCountByName("machineGunDrone", null) == 0)
                PlayerInventory.addMachineGunDrone(1, true, null);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onReset() {
        // onReset relies on both panel and scene being set; the panel is updated before the scene.
        panel.update();
        scene.update();

    }

    @Override
    public void onEvent(String s) {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void drawWorld(PolygonBatch batch) {
        // The map is rendered first so the panel and scene draw on top. Both are offset by the
        // map's boundsMin, and the cast requires a PolygonSpriteBatch.
        PolygonMap.getInstance().renderAll((PolygonSpriteBatch) batch);
        panel.draw(batch, PolygonMap.getInstance().boundsMin);
        scene.draw(batch, PolygonMap.getInstance().boundsMin);
    }

    @Override
    public void draw(PolygonBatch batch) {


    }

    @Override
    public void deallocate() {
        Deallocator.release(this, null, false);
    }

    @Override
    public void onMessage(int priority, int id, String[] arg) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onTouchPressed(int id, int x, int y) {

    }

    @Override
    public void onTouchDragged(int id, int x, int y) {

    }

    @Override
    public void onTouchReleased(int id, int x, int y) {
        // Status -1 on the current step is the only case in which a touch closes the screen.
        if (scene.step.status == -1) {
            scene.handleEvent(12, (Entity) null);
            ViewGameplay.replaceScreen((Screen) null);
            // Only the touch path resets the controllers after replacing the screen; the
            // animation-stop path below does not.
            ControllerManager.reset();
        }
    }

    @Override
    public void onKeyPressed(int id) {

    }

    @Override
    public void onScroll(int scrollAmountX, int scrollAmountY) {

    }

    @Override
    public void onAnimationStopped(int state) {
        if (scene.step.status == -1) {
            scene.handleEvent(12, (Entity) null);
            ViewGameplay.replaceScreen((Screen) null);
        }
    }

    public boolean updating;
    @Override
    public void update() {
        // If super.update() leads back into update, the flag makes the nested call return at once.
        if (updating) return;
        updating = true;
        super.update();
        updating = false;
    }
}
