/*
 * Each step, the path computes a velocity and the position advances by velocity times speed before
 * the parent poses the skeleton.
 */
package com.taltavik.gamemanager.decorations;

import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A Spine decoration that moves along its path ("speed" per frame).
 */
public class DecorationAnimationMoving extends DecorationAnimation {

    public float speed;

    public DecorationAnimationMoving(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(skeletonResources, entityMapInfo);
        // Defaults to 1; it is still 0 while the super constructor runs.
        speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "1"));
    }

    @Override
    public void updatePhysics() {
        if (path != null) {
            velocity = path.updateVelocity(position, velocity, speed, this);
            // For example, a velocity x of 2 with speed 3 moves 6 per step.
            position.x += velocity.x * speed;
            position.y += velocity.y * speed;
        }
        super.updatePhysics();
    }
}
