/*
 * Scenery object that loads the shared army truck skeleton, loops the clip named by the map
 * attribute "animationName" (falling back to "idle"), advances it on each physics step and draws
 * it relative to the camera.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Army truck placed in a map as scenery, playing the animation named by the attribute
 * "animationName".
 */
public class DecorationTruck extends GameObject {

    public DecorationTruck(EntityMapInfo mapInfo) {
        super(383, mapInfo);
        // The shared skeleton must be loaded here, because the next line hands
        // BitmapCacher.armyTruckSkeleton to the animation.
        BitmapCacher.loadArmyTruckSkeleton();
        animation = new SkeletonAnimation(this, BitmapCacher.armyTruckSkeleton);
        animation.setAnimation(PlatformService.getAnimationId(mapInfo.attributes.getOrDefault("animationName", "idle")), true, -1);
    }

    @Override
    public void updatePhysics() {
        animation.update();
    }

    @Override
    public void render(PolygonSpriteBatch batch, Point cameraPoint) {
        SpineSkeleton.drawSkeleton(batch, animation.spineSkeleton.skeleton, cameraPoint);
    }
}
