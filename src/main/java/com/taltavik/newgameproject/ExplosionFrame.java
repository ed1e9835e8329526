package com.taltavik.newgameproject;

/**
 * Explosion frame state of a bullet or enemy; nothing of it is read yet, only released.
 */
public class ExplosionFrame {

    public void deallocate() {
    }

    public void dispose() {
        deallocate();
    }
}
