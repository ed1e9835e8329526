package com.taltavik.newgameproject;

import b.b.a.s.s.e_2;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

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

    @Override
    public void onGameObjectCreated() {
    }

    @Override
    public void updatePhysics() {
    }

    @Override
    public void onPostUpdate() {
    }

    @Override
    public void onAnimationEvent(int animEventId) {
    }

    @Override
    public void onMessage(int messageID, float value, String pValue) {
    }

    @Override
    public void render(e_2 batch, Point cameraPoint) {
    }
}
