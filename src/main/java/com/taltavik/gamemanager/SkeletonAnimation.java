package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.SpineSkeleton;

/**
 * Drives a Spine skeleton for an entity: the skeleton stands at the entity's position unless
 * setPosition placed it, and its events and completions go to the entity.
 */
public class SkeletonAnimation extends Animation {

    public Entity owner;
    private Point placedAt;
    private float placedRotation;

    public SkeletonAnimation(Entity owner, SkeletonResources resources) {
        this.owner = owner;
        this.resources = resources;
        spineSkeleton = new SpineSkeleton(owner, resources);
        currentAnimation = -1;
    }

    public SkeletonAnimation(Entity owner, SkeletonResources resources, boolean shared) {
        this(owner, resources);
    }

    @Override
    public void setAnimation(int id, boolean loop, int loopCount) {
        stopped = false;
        if (loopCount > 0) {
            spineSkeleton.setAnimation(id, loopCount);
        } else {
            spineSkeleton.setAnimation(id, loop);
        }
        currentAnimation = id;
    }

    /**
     * Fixes the skeleton at (x, y) with the given root rotation, apart from the owner, and poses it
     * there: the caller's per-frame placing is what advances it.
     */
    public void setPosition(int x, int y, float rotation) {
        placedAt = new Point(x, y);
        placedRotation = rotation;
        update();
    }

    @Override
    public void update() {
        if (spineSkeleton == null || spineSkeleton.skeleton == null) {
            return;
        }
        if (placedAt != null) {
            spineSkeleton.skeleton.setPosition(placedAt.x, placedAt.y);
            spineSkeleton.skeleton.getRootBone().setRotation(placedRotation);
        } else if (owner != null) {
            spineSkeleton.skeleton.setPosition(owner.position.x, owner.position.y);
        }
        if (!stopped) {
            spineSkeleton.update();
        }
        currentAnimation = spineSkeleton.currentAnimation;
    }

    @Override
    public void deallocate() {
        if (spineSkeleton != null) {
            spineSkeleton.dispose();
        }
        spineSkeleton = null;
        owner = null;
    }
}
