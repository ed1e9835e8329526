/*
 * Waits on a Timer(2), then fades the screen to black over the polygon map and records the current
 * level as completed. activate creates and starts the timer. In updateFade, a finished timer sets
 * fading and resets alpha to 0, and later updates raise alpha by 2 up to 255. At 255 it marks the
 * level completed, calls LevelInfo.setLevelStatus(1) and saveData, and pushes view 506.
 * paintBackground always draws the polygon map, and paint adds the black overlay only while
 * fading.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class ScreenFadeOut extends Screen {

    public ViewGameplay gameplay;
    public int alpha;
    public Timer timer;
    public boolean fading;

    public boolean disposed = false;


    public ScreenFadeOut(int id, GameView view) {
        super(id, view);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCommand(String paramString) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void activate() {
        // A new Timer is created on every activation, so a reused screen waits the full time
        // again.
        timer = null;
        fading = false;
        timer = new Timer(2);
        timer.start();
    }

    @Override
    public void deactivate() {

    }


    @Override
    public void initialize() {


    }

    @Override
    public void deallocate(){
        Deallocator.deallocate(this, null, false);
    }


    @Override
    public void update() {
        updateFade();

    }

    @Override
    public void releaseResources() {
        // disposed only blocks re-entry during this call, since it is set back to false at the
        // end.
        if (disposed) {
            return;
        }

        disposed = true;

        if (gameplay != null) {
            gameplay.releaseResources();
        }
        gameplay = null;

        if (timer != null) {
            timer.releaseResources();
        }
        timer = null;

        super.releaseResources();
        disposed = false;
    }

    /**
     * Trace: alpha climbs 0, 2, up to 254 after 127 updates, and the 128th step clamps 256 to 255.
     * The following update records completion and changes view.
     */
    public final void updateFade() {
        if (timer.hasFinished()) {
            timer.stop();
            fading = true;
            alpha = 0;
        } else if (fading) {
            if (alpha == 255) {
                // Completion and status are set before saveData, so the saved data includes them;
                // return skips the alpha step for that update.
                LevelInfo.getCurrentLevel().setCompleted(true);
                LevelInfo.setLevelStatus(1);
                LevelInfo.saveData();
                Game.pushView(506);
                return;
            }

            alpha += 2;

            if (alpha > 255) {
                alpha = 255;
            }
        }

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {
        PolygonMap.getInstance().paint(polygonSpriteBatch);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        if (fading)
            Bitmap.fillRect(polygonSpriteBatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, alpha);


    }

    @Override
    public void resume() {

    }

    @Override
    public void keyPressed(int virtualButton) {

    }

    @Override
    public void keyReleased(int virtualButton) {

    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void pointerPressed(int x, int y, int pointer) {
    }

    @Override
    public void onEvent(int x, int y, String[] strings) {
    }

    @Override
    public void pointerDragged(int x, int y, int pointer) {

    }

    @Override
    public void pointerReleased(int x, int y, int pointer){

    }

    @Override
    public void onAnimationComplete(int id) {

    }

}
