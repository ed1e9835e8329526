package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Looping VFX from the shared VFX skeleton, playing the animation named by the attribute
 * "animationName". Placed in a map, or spawned by a formation on one of its bones, which it then
 * follows.
 */
public class CustomVFX extends GameObject {
    public Enemy spawner;
    public Bone followBone;

    public CustomVFX(EntityMapInfo mapInfo) {
        this(mapInfo, null);
    }

    public CustomVFX(EntityMapInfo mapInfo, Bone followBone) {
        super(382, mapInfo);
        this.followBone = followBone;
        animation = new SkeletonAnimation(this, BitmapCacher.vfxSkeleton);
        animation.setAnimation(PlatformService.getAnimationId(mapInfo.attributes.getOrDefault("animationName", "idle")), true, -1);
        followBone();
    }

    public final void followBone() {
        if (followBone != null) {
            position.x = followBone.getWorldX();
            position.y = followBone.getWorldY();
        }
    }

    @Override
    public void updatePhysics() {
        followBone();
        animation.update();
    }

    @Override
    public void render(PolygonSpriteBatch batch, Point cameraPoint) {
        SpineSkeleton.drawSkeleton(batch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    @Override
    public void dispose() {
        followBone = null;
        spawner = null;
        super.dispose();
    }
}
