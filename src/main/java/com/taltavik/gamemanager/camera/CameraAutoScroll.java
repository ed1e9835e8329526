package com.taltavik.gamemanager.camera;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A map object that the camera follows while it moves at a steady speed ("speedX", "speedY" per
 * frame), which scrolls the level by itself.
 */
public class CameraAutoScroll extends Entity {

    public float speedX;
    public float speedY;

    public CameraAutoScroll(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        speedX = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speedX", "0"));
        speedY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speedY", "0"));
    }

    @Override
    public void onCreated() {
        CameraController.setTarget(this);
    }

    @Override
    public void updatePhysics() {
        position.x += speedX;
        position.y += speedY;
    }
}
