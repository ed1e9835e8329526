package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * The support page. This host has no web view to show the page in, so the view names where support
 * is found; a tap or Back returns to the level map.
 */
public class HtmlSupportView extends GameView {
    public static final String[] LINES = {"SUPPORT", "", "Help is on the game's store page."};

    public boolean leaving;

    public HtmlSupportView() {
        super("HtmlSupportView");
        viewId = 530;
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        float lineHeight = Game.fontSet1.getLineHeight() * 1.5f;
        for (int i = 0; i < LINES.length; i++) {
            Game.fontSet1.drawCenteredX(batch, LINES[i], GameManager.screenWidth / 2f, GameManager.screenHeight / 2f + (i - LINES.length / 2) * lineHeight, 1);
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
            leaving = true;
            Game.pushView(505);
        }
    }

    @Override
    public void deallocate() {
    }
}
