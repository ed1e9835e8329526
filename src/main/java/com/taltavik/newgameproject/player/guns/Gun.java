package com.taltavik.newgameproject.player.guns;

import com.taltavik.newgameproject.PlayerSupplies;

/**
 * A weapon of the player's catalogue (PlayerSupplies.gunsById). It is locked until bought.
 */
public class Gun {
    public boolean unlocked;

    public void unlock() {
        unlocked = true;
    }

    /**
     * A gun held for a purchase that did not happen stays locked.
     */
    public void release() {
    }

    public static void resetAll() {
        if (PlayerSupplies.gunsById == null) return;
        Object[] keys = PlayerSupplies.gunsById.keysArray();
        for (int i = 0; i < keys.length; i++) {
            Gun gun = PlayerSupplies.gunsById.get((Integer) keys[i]);
            if (gun != null) gun.unlocked = false;
        }
    }
}
