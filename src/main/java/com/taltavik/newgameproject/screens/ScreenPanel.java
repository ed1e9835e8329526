/*
 * A thin screen that passes commands, pointer events, back presses and updates to the PanelManager
 * singleton and paints whatever panel PanelManager.activePanel holds. It keeps no state of its
 * own, so its lifecycle methods do nothing.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.dressUp.PanelManager;

public class ScreenPanel extends Screen {
    public ScreenPanel(GameView gameView) {
        // The screen id is fixed here, so callers pass only the view.
        super(434, gameView);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {
        // Reads the static activePanel field directly, while the other calls go through
        // getInstance(), so activePanel must be set before this screen is painted.
        PanelManager.activePanel.paint(polygonBatch);
    }

    @Override
    public void onCommand(int id, int param1, String[] args) {
        PanelManager.getInstance().onCommand(id, param1, args);
    }

    @Override
    public void onAnimationLoopComplete(int id, int param1) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        PanelManager.getInstance().pointerPressed(pointer, x, y);
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        PanelManager.getInstance().pointerDragged(pointer, x, y);
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        PanelManager.getInstance().pointerReleased(pointer, x, y);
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
    public void deallocate() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void onBackPressed() {
        PanelManager.getInstance().onBackPressed();
    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        PanelManager.getInstance().update();
    }

    /**
     * An overlay: the dress-up model stays drawn and updated under it.
     */
    @Override
    public boolean isOverlay() {
        return true;
    }
}
