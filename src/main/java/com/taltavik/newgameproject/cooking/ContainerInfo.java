package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.utils.JsonValue;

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
    public ContainerInfo(JsonValue root) {
        containerName   = root.name();
        //load total bones
        boneList = (root.get("info").get("totalBones").asString()).split(",");
        JsonValue levels = root.get("levels");
        levelCount = levels.size;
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
            JsonValue currentLevel = levels.get(""+(i+1));
            // "slots" must hold an integer string; otherwise parseInt throws
            // NumberFormatException.
            slotCounts  [i] = Integer.parseInt(currentLevel.get("slots").asString());
            bones       [i] = (currentLevel.get("bones").asString());
            animationIds[i] = PlatformService.stringToId(currentLevel.get("animation").asString());
            // Optional fields fall back to defaults. Missing times stay 0, missing timerBones and
            // drawOrderSlot stay null, and a missing levelToUnlockAt means level 1.
            JsonValue cookingTime = currentLevel.get("cookingTime");
            if (cookingTime != null) {
                cookingTimes[i] = Float.parseFloat(cookingTime.asString());
            }
            JsonValue timerBone = currentLevel.get("timerBones");
            if (timerBone != null) {
                timerBones[i]   = timerBone.asString();
            }
            JsonValue burningTime = currentLevel.get("burningTime");
            if (burningTime != null) {
                burningTimes  [i] = Float.parseFloat(burningTime.asString());
            }
            JsonValue unlockAtLevelNo = currentLevel.get("levelToUnlockAt");
            if (unlockAtLevelNo != null) {
                unlockLevels[i] = unlockAtLevelNo.asInt();
            } else {
                unlockLevels[i] = 1;
            }
            JsonValue drawOrderSlot = currentLevel.get("drawOrderSlot");
            if (drawOrderSlot != null) {
                drawOrderSlots[i] = drawOrderSlot.asString();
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
