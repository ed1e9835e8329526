package com.taltavik.gamemanager.permanence;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.platform.SpineSkeleton;

/**
 * A permanence event of a skeleton leaves a mark at the bone the event names (at the entity when
 * the skeleton has no such bone).
 */
public class SpinePermanenceParticle {

    public static void spawn(Entity entity, SpineSkeleton spineSkeleton, String boneName) {
        Bone bone = spineSkeleton == null || boneName == null ? null : spineSkeleton.skeleton.findBone(boneName);
        if (bone != null) {
            BloodSplatter.spawn(bone.getWorldX(), bone.getWorldY(), bone.getWorldRotationX());
        } else {
            BloodSplatter.spawn(entity.position.x, entity.position.y, entity.rotation);
        }
    }
}
