package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;

/**
 * Place where a wave manager's entities and customers appear. isEnabled (switchable) says whether
 * waves may use it, isAvailable whether a customer holds it.
 */
public class WaveManagerSpawnPoint extends GameObject {
    public boolean isAvailable = true;

    public WaveManagerSpawnPoint(EntityMapInfo mapInfo) {
        super(387, mapInfo);
        isEnabled = true;
    }

    /**
     * Called each frame before drawing; a spawn point keeps no per-frame state.
     */
    public static void resetAll() {
    }
}
