/*
 * Each update moves the credit lines up a fixed step from the bottom edge of the screen. The end
 * of the scroll, a tap and Back all go through leave, and the leaving flag lets that push view 505
 * only once.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * The credits after the last level: the lines scroll up over the screen, and a tap, Back or the
 * end of the lines returns to the level map.
 */
public class ViewCredits extends GameView {
    public static final String[] LINES = {"CREDITS", "", "Thank you for playing!"};
    public static final float SCROLL_SPEED = 1.5f;

    public float offsetY;
    public boolean leaving;

    public ViewCredits() {
        super("ViewCredits");
        viewId = 502;
    }

    public float getLineHeight() {
        return Game.fontSet1.getLineHeight() * 1.5f;
    }

    @Override
    public void update() {
        offsetY += SCROLL_SPEED;
        // The text block is LINES.length line heights tall, so this waits until its last line is
        // past the top. With a 720-pixel screen and 30-pixel lines the limit is 720 + 3 * 30 =
        // 810, passed on the 541st update at 1.5 each.
        if (offsetY > GameManager.screenHeight + LINES.length * getLineHeight()) {
            leave();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        for (int i = 0; i < LINES.length; i++) {
            // Line i sits i line heights below the first. The first starts at the screen height
            // when offsetY is 0 and rises as offsetY grows.
            Game.fontSet1.drawCenteredX(batch, LINES[i], GameManager.screenWidth / 2f, GameManager.screenHeight - offsetY + i * getLineHeight(), 1);
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        leave();
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    public void leave() {
        if (!leaving) {
            // Set before pushing, so a later tap, Back or end of scroll pushes nothing more.
            leaving = true;
            Game.pushView(505);
        }
    }

    @Override
    public int getViewCode() {
        return 8;
    }

    @Override
    public void deallocate() {
    }
}
