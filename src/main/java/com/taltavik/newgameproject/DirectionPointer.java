/*
 * Game object whose skeleton root bone is turned each physics step to face a target entity. The
 * target comes from the position constructor, or once the object is created from the map attribute
 * "target" (looked up in the map's entity table) or else the gameplay player. show and hide only
 * gate drawing: the rotation and animation keep updating while hidden, so the arrow is current the
 * moment it is shown.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

/**
 * Arrow that points from where it stands towards its target (the player, or the entity named by
 * the attribute "target"), drawn only while shown.
 */
public class DirectionPointer extends GameObject {
    public Entity target;
    public boolean shown;

    public DirectionPointer(EntityMapInfo mapInfo) {
        super(381, mapInfo);
        initAnimation();
    }

    public DirectionPointer(float x, float y, Entity target) {
        super(381);
        position.set(x, y);
        this.target = target;
        initAnimation();
    }

    public final void initAnimation() {
        BitmapCacher.loadDirectionSkeleton();
        animation = new SkeletonAnimation(this, BitmapCacher.directionSkeleton);
    }

    @Override
    public void onGameObjectCreated() {
        // Runs only for map-built pointers with no target yet, so a target passed to the position
        // constructor is kept.
        if (target == null && mapInfo != null) {
            target = mapInfo.attributes.containsKey("target") ? PolygonMap.entityMap.get(mapInfo.attributes.get("target")) : ViewGameplay.playerQuery.getPlayer();
        }
    }

    public boolean isWithinRect(Rect rect) {
        return rect.contains(position);
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        shown = true;
    }

    public void hide() {
        shown = false;
    }

    @Override
    public void updatePhysics() {
        if (target != null) {
            // atan2 of the offset to the target: a target straight above (dx 0, dy > 0) gives 90
            // degrees, and the root bone is set to -90. The negation matches the skeleton's
            // rotation direction.
            float angle = (float) Math.toDegrees(Math.atan2(target.position.y - position.y, target.position.x - position.x));
            // The rotation is set before animation.update so that the update in the next line uses
            // it in the same frame.
            animation.spineSkeleton.skeleton.getRootBone().setRotation(-angle);
        }
        animation.update();
    }

    @Override
    public void render(PolygonSpriteBatch batch, Point cameraPoint) {
        if (shown) {
            SpineSkeleton.drawSkeleton(batch, animation.spineSkeleton.skeleton, cameraPoint);
        }
    }

    @Override
    public void dispose() {
        // The target reference is cleared before the base disposal so the pointer keeps no entity
        // alive.
        target = null;
        super.dispose();
    }
}
