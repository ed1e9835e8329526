/*
 * Plays an opening text card over a black overlay before gameplay starts. activate sets the
 * overlay fully opaque, starts a Timer(9) and sets Game.timeScale to 0, and deactivate sets it
 * back to 1. While the timer runs, updateFade raises the text alpha. After the timer finishes, the
 * overlay and the text fade out together, and at alpha 0 it calls ControllerManager.reset and
 * ViewGameplay.startGameplay. paint fills the screen with black at fadeAlpha and draws each line
 * centred horizontally.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public class ScreenFadeIn extends Screen {

    public ViewGameplay gameplay;
    public String[] lines;

    public GameFont font;

    public Timer timer;
    public int fadeAlpha;
    public int textAlpha;
    public boolean timerDone;

    public boolean disposed = false;

    public ScreenFadeIn(int id, GameView gameView) {
        super(id, gameView);

        // The cast throws ClassCastException if the view is not a ViewGameplay.
        gameplay = (ViewGameplay) gameView;
        lines = new String[]{
                "July 30 2701",
                "Earth is under attack & humanity is at the edge of extinction.",
                "A soldier named Max rises out of nowhere to be the last hope of saving the World."
        };


        // On IOException the stack trace is printed and font stays null.
        try {
            font = new GameFont("fonts/prologueFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }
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
        // Resetting timerDone and fadeAlpha lets a reactivated screen run the card again from the
        // start.
        timerDone =false;
        fadeAlpha = 255;
        timer = new Timer(9);
        timer.start();
        Game.timeScale = 0f;
    }

    @Override
    public void deactivate() {
        Game.timeScale= 1f;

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
        // disposed only blocks re-entry during this call, because it is cleared again at the end,
        // so a later call runs fully.
        if (disposed) {
            return;
        }

        disposed = true;

        if (font != null) {
            font.dispose();
        }
        font = null;

        if (gameplay != null) {
            gameplay.releaseResources();
        }
        gameplay = null;

        if (timer != null) {
            timer.releaseResources();
        }
        timer = null;

        lines = null;

        super.releaseResources();

        disposed = false;
    }


    public final void updateFade() {
        // Trace: while running, textAlpha rises by 3 per update and reaches 255 after 85 updates.
        // After the timer finishes, fadeAlpha drops 255, 253, down to 1, and the 128th step clamps
        // it to 0. The next update starts gameplay.
        if (timer.hasFinished()) {
            timer.stop();
            timerDone = true;
        } else if (timerDone) {
            if (fadeAlpha == 0) {
                ControllerManager.reset();
                ViewGameplay.startGameplay();
                return;
            }

            fadeAlpha -= 2;

            if (fadeAlpha < 0) {
                fadeAlpha = 0;
            }

            // The text follows the overlay's alpha, so both vanish on the same frame.
            textAlpha = fadeAlpha;
        }

        if(timer.isRunning()){
            textAlpha += 3;
            if(textAlpha>255)textAlpha=255;
        }
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.fillRect(polygonSpriteBatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, fadeAlpha);
        drawText(polygonSpriteBatch);
    }

    public final void drawText(PolygonSpriteBatch polygonSpriteBatch) {
        float x = GameManager.screenWidth / 2;
        float y = GameManager.screenHeight * 0.4f;

        for (int i = 0; i < lines.length; i++) {

            // Each line is centred on its measured width, and lines are spaced by the line height
            // plus 20.
            float tempX = x - font.measureWidth(lines[i]) / 2;
            float tempY = y - font.getLineHeight() / 2;

            font.drawAt(lines[i], polygonSpriteBatch, tempX, tempY, 255, 255, 255, textAlpha, 1f);
            y += font.getLineHeight() + 20;
        }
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
    public void pointerReleased(int x, int y, int pointer) {

    }

    @Override
    public void onAnimationComplete(int id) {

    }
}
