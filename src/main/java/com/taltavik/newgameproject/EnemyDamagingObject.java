package com.taltavik.newgameproject;

import b.b.a.s.s.e_2;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/**
 * Map marker named "...DamagingObject"; it is kept apart from enemies so that it is not built as
 * one. It draws nothing.
 */
public class EnemyDamagingObject extends GameObject {

    public EnemyDamagingObject(EntityMapInfo mapInfo) {
        super(384, mapInfo);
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
