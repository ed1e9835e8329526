/*
 * Turns bones of an animation's Spine skeleton into falling Debris. registerDebris resolves a
 * comma-separated list of bone names and stores the bones under that exact string. spawnDebris
 * looks the string up and spawns one Debris per bone, at the bone's world position, scale and
 * rotation, with a random velocity between -3 and 3 on each axis. The constructor makes sure the
 * Debris pool exists before any spawn.
 */
package com.taltavik.newgameproject.debrisEngine;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class DebrisManager {
    public DictionaryKeyValue<String, Bone[]> debrisMap;
    public BulletData bulletData;

    public DebrisManager() {
        this.debrisMap = new DictionaryKeyValue<String, Bone[]>();
        Debris.initPool();
        bulletData = new BulletData();

    }

    public void registerDebris(String boneNames, Animation animation) {
        String[] bonesArray = Utility.split(boneNames, ",");
        // Because hasSingleSide returns true, every listed name is resolved. With false, only the
        // first half would be.
        int length = hasSingleSide() ? bonesArray.length : bonesArray.length / 2;
        Bone[] bones = new Bone[length];
        for (int i = 0; i < length; i++) {
            bones[i] = animation.spineSkeleton.skeleton.findBone(bonesArray[i]);
        }
        // The key is the raw string, so spawnDebris must be given exactly the same text, including
        // spaces and order.
        debrisMap.put(boneNames, bones);
    }

    public void spawnDebris(String boneName, Animation animation) {
        Bone[] bones = debrisMap.get(boneName);
        for(Bone bone: bones) {
            // Swaps "skeleton" in the skeleton path for "debris/" and appends a name read from the
            // bone's slot. For example, "anim/skeleton" becomes "anim/debris/" followed by that
            // name.
            String debrisPath = animation.spineSkeleton.path.replace("skeleton", "debris/") + animation.spineSkeleton.skeleton.findSlot(bone.getData().getName()).a().k();
            // The same BulletData instance is refilled for each bone. This is fine because
            // Debris.applyData copies the values out immediately.
            bulletData.set(bone.getWorldX(), bone.getWorldY(), randomOffset(), randomOffset(), bone.getScaleX(), bone.getScaleY(), bone.getWorldRotationX());
            Debris.spawn(debrisPath, bulletData);
        }
    }

    public float randomOffset() {
        return PlatformService.random(-3,3);
    }

    public final boolean hasSingleSide() {
        return true;
    }

}
