/*
 * Runs a popup on top of live gameplay: each frame it advances the game and then the popup, draws
 * the map underneath, and sends presses to the popup. Every activation reruns initialize, which
 * resets the same popup object from a stored flag.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.GoldenEggPopUp;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;

public class ScreenGoldenEggPopUp extends Screen {

    public GoldenEggPopUp popUp;

    public ScreenGoldenEggPopUp(int id, GameView view) {
        super(id, view);
        // Created once per screen and reused; each activation resets it rather than replacing it.
        popUp = new GoldenEggPopUp();
    }

    @Override
    public void activate() {
        initialize();
    }

    @Override
    public void initialize() {
        // parseBoolean is true only for "true" (in any case), and a missing key falls back to
        // "false", so reset gets true unless the flag has been stored as true.
        boolean goldenEggTutorialShow = Boolean.parseBoolean(Storage.getValue("goldenEggTutorialShow", "false"));
        popUp.reset(!goldenEggTutorialShow);
    }

    @Override
    public void update() {
        // Gameplay keeps updating under the popup rather than pausing.
        ViewGameplay.getInstance().updateGameplay();
        popUp.update();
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

    @Override
    public void onResume() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polyBatch) {
        ViewGameplay.getInstance().drawMap(polyBatch);
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch) {
        popUp.paint(polyBatch);
    }

    @Override
    public void scrolled(int x, int y) {

    }

    @Override
    public void pointerDragged(int x, int y, int pointer) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        this.popUp.onTap(x, y);
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, String[] data) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void deallocate() {
        popUp.deallocate();
    }

}
