package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A coin shown on the HUD for a moment after it is collected.
 */
public class GUICoins {

    private final Timer lifeTimer = new Timer(1f);

    public GUICoins() {
        lifeTimer.start(false);
    }

    public void update() {
        lifeTimer.update();
    }

    public boolean isDone() {
        return !lifeTimer.isActive();
    }

    public void paint(PolygonSpriteBatch batch, Point camera) {
    }
}
