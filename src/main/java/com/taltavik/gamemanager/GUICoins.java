package com.taltavik.gamemanager;

import b.b.a.s.s.e_2;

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

    public void paint(e_2 batch, Point camera) {
    }
}
