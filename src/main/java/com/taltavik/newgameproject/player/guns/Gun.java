package com.taltavik.newgameproject.player.guns;

/**
 * A weapon of the player's catalogue (PlayerSupplies.gunsById). Nothing reads whether a gun is
 * unlocked, so unlock, release and resetAll keep nothing.
 */
public class Gun {
    public void unlock() {
    }

    public void release() {
    }

    public static void resetAll() {
    }
}
