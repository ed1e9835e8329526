package com.taltavik.newgameproject.enemies;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Enemy drawn from the skeleton its map entry names, looping the animation of the attribute
 * "animationName". It has no AI of its own beyond what Enemy does.
 */
public class EnemyCustomAnim extends Enemy {

    public EnemyCustomAnim(SkeletonResources resources, EntityMapInfo mapInfo) {
        super(380, mapInfo);
        animation = new SkeletonAnimation(this, resources);
        animation.setAnimation(PlatformService.getAnimationId(mapInfo.attributes.getOrDefault("animationName", "idle")), true, -1);
    }

    @Override
    public void drawEnemy(b.b.a.s.s.e_2 polygonSpriteBatch, Point point) {
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void updateAi() {
    }

    @Override
    public void render(b.b.a.s.s.e_2 batch, Point cameraPoint) {
        paint(batch, cameraPoint);
    }
}
