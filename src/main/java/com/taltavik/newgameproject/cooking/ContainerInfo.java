package com.taltavik.newgameproject.cooking;

import b.b.a.w.r;

import com.taltavik.platform.PlatformService;

public class ContainerInfo {

    /*
    The structural definitions for the container, loaded from json data.
    */
     public String   containerName;
     public String[] boneList;
     public int levelCount;

     public int[] slotCounts;           // the number of slots for each level
    public String[] bones;              // the bones used for the slots
    public String[] timerBones;         // the bones used for the timers (if applicable)
     public int[] animationIds;         // the animation for each level
    public float  [] cookingTimes;      // the cooking time for each level (if given)
    public float  [] burningTimes;      // the burning time for each level (if given)
    public String[] drawOrderSlots;     // the slot for the draw order (if given)

    public int[] unlockLevels;

    /**
     * Level nodes are keyed "1" to levelCount and stored at key minus 1. For levels "1", "2" and
     * "3", the data lands at indexes 0, 1 and 2.
     */
    public ContainerInfo(r root) {
        containerName   = root.u();
        //load total bones
        boneList = (root.a("info").a("totalBones").j()).split(",");
        r levels = root.a("levels");
        levelCount = levels.j;
        //initialize levels
        slotCounts          = new int    [levelCount];
        bones               = new String [levelCount];
        timerBones          = new String [levelCount];
        animationIds        = new int    [levelCount];
        cookingTimes        = new float  [levelCount];
        burningTimes        = new float  [levelCount];
        drawOrderSlots      = new String [levelCount];
        unlockLevels        = new int    [levelCount];

        for (int i = 0; i < levelCount; i++) {
            r currentLevel = levels.a(""+(i+1));
            // "slots" must hold an integer string; otherwise parseInt throws
            // NumberFormatException.
            slotCounts  [i] = Integer.parseInt(currentLevel.a("slots").j());
            bones       [i] = (currentLevel.a("bones").j());
            animationIds[i] = PlatformService.stringToId(currentLevel.a("animation").j());
            // Optional fields fall back to defaults. Missing times stay 0, missing timerBones and
            // drawOrderSlot stay null, and a missing levelToUnlockAt means level 1.
            r cookingTime = currentLevel.a("cookingTime");
            if (cookingTime != null) {
                cookingTimes[i] = Float.parseFloat(cookingTime.j());
            }
            r timerBone = currentLevel.a("timerBones");
            if (timerBone != null) {
                timerBones[i]   = timerBone.j();
            }
            r burningTime = currentLevel.a("burningTime");
            if (burningTime != null) {
                burningTimes  [i] = Float.parseFloat(burningTime.j());
            }
            r unlockAtLevelNo = currentLevel.a("levelToUnlockAt");
            if (unlockAtLevelNo != null) {
                unlockLevels[i] = unlockAtLevelNo.g();
            } else {
                unlockLevels[i] = 1;
            }
            r drawOrderSlot = currentLevel.a("drawOrderSlot");
            if (drawOrderSlot != null) {
                drawOrderSlots[i] = drawOrderSlot.j();
            }
        }

    }

    /**
     * Equality uses containerName only, so a repeated name counts as a duplicate when containers
     * are loaded. hashCode matches this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContainerInfo) {
            ContainerInfo or = (ContainerInfo) obj;
            return containerName.equals(or.containerName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return containerName.hashCode();
    }
}
