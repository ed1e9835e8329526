/*
 * Describes one visual effect as one of five kinds, each kept in its own field: a Spine id, an
 * additive Spine id, a particle timeline name, a sprite name or a trail type. parse turns a
 * configured name into a description, letting a path prefix choose the kind and checking that
 * timeline and sprite assets load; create fills the one field for a kind. spawn then reads the
 * fields in a fixed order and builds the matching effect entity. A description whose fields are
 * all unset (0, 0, null, null, -999) spawns nothing and gives null.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public class VFXData {
    /**
     * 0 means unset for both Spine ids, and spawn checks additiveSpineId first, then spineId.
     */
    public int spineId = 0;
    public int additiveSpineId = 0;
    public String timelineName = null;
    public String spriteName = null;
    /**
     * -999 marks no trail, and spawn checks it last.
     */
    public int trailId = -999;

    public VFXData() {
    }

    /**
     * Any type outside 1 to 5 returns a description with every field unset, which spawns nothing.
     */
    public static VFXData create(String vfxName, int vfxType) {
        VFXData vfxData = new VFXData();
        if (vfxType == 1) //SPINE
        {
            vfxData.spineId = PlatformService.stringToId(vfxName);
        } else if (vfxType == 2) //ADDITIVE_SPINE
        {
            vfxData.additiveSpineId = PlatformService.stringToId(vfxName);
        } else if (vfxType == 3) //TIMELINE
        {
            vfxData.timelineName = vfxName;
        } else if (vfxType == 4) //SPRITE
        {
            vfxData.spriteName = vfxName;
        } else if (vfxType == 5) //TRAIL
        {
            vfxData.trailId = Trail.getFileType(vfxName);
        }

        return vfxData;
    }

    public static VFXData parse(String vfxName, int vfxType) {
        // "---" means no effect.
        if (vfxName == null || vfxName.equals("---")) {
            return null;
        }
        // A prefix wins over vfxType: "spine/coin" drops its 6-character prefix and becomes
        // create("coin", 1), whatever type was passed.
        if (vfxName.startsWith("spine/")) {
            return create(vfxName.substring(6), 1);
        }
        if (vfxName.startsWith("additiveSpine/")) {
            return create(vfxName.substring(14), 2);
        }
        // Timeline and sprite names are checked against their assets, and a missing asset gives
        // null.
        if (vfxName.startsWith("timelineFX/")) {
            vfxName = vfxName.substring(11);
            if (!VFXData.hasParticleEffect(vfxName)) { //check exists or not
                return null;
            }
            return create(vfxName, 3);
        }
        if (vfxName.startsWith("trailSprite/")) {
            return create(vfxName.substring(12), 5);
        }
        if (vfxName.startsWith("sprite/")) {
            vfxName = vfxName.substring(7);
            if (!VFXData.loadSprite(vfxName)) { //check exists or not
                return null;
            }
            return create(vfxName, 4);
        }
        // Unprefixed names fall back to vfxType, and only timelines get the asset check.
        if (vfxType == 3 && !VFXData.hasParticleEffect(vfxName)) {
            return null;
        }
        return create(vfxName, vfxType);
    }

    /**
     * Same as parse with type 2, so an unprefixed name becomes an additive Spine effect.
     */
    public static VFXData parseAdditive(String additiveEffectName) {
        return VFXData.parse(additiveEffectName, 2);
    }

    /**
     * Id-based twin of create(String, int), where timeline and sprite names are turned back into
     * strings with idToString.
     */
    public static VFXData create(int id, int type) {
        VFXData vfxData = new VFXData();

        if (type == 1) {
            vfxData.spineId = id;
        } else if (type == 2) {
            vfxData.additiveSpineId = id;
        } else if (type == 3) {
            vfxData.timelineName = PlatformService.idToString(id);
        } else if (type == 4) {
            vfxData.spriteName = PlatformService.idToString(id);
        } else if (type == 5) {
            vfxData.trailId = id;
        }
        return vfxData;
    }

    /**
     * The Point overloads unpack x and y, and the overloads without trailID pass -1, meaning no
     * template.
     */
    public static Entity spawn(VFXData vfxInfo, Point position, boolean attachedToSource, int track, float timeToLive, float scale, boolean flipH, Entity owner, boolean updateParticleLer, Bone examinerBone) {
        return spawn(vfxInfo, position.x, position.y, attachedToSource, track, timeToLive, scale, flipH, owner, updateParticleLer, examinerBone);
    }

    public static Entity spawn(VFXData vfxInfo, Point position, boolean attachedToSource, int track, float timeToLive, float scale, boolean flipH, Entity owner, boolean updateParticleLer, Bone examinerBone, int trailID) {
        return spawn(vfxInfo, position.x, position.y, attachedToSource, track, timeToLive, scale, flipH, owner, updateParticleLer, examinerBone, trailID);
    }

    public static Entity spawn(VFXData vfxInfo, float x, float y, boolean attachedToSource, int track, float timeToLive, float scale, boolean flipH, Entity owner, boolean updateParticleLer, Bone examinerBone) {
        return spawn(vfxInfo, x, y, attachedToSource, track, timeToLive, scale, flipH, owner, updateParticleLer, examinerBone, -1);
    }

    /**
     * Only the first set field is used, in the order additive Spine, Spine, sprite, timeline,
     * trail.
     */
    public static Entity spawn(VFXData vfxInfo, float x, float y, boolean attachedToSource, int track, float timeToLive, float scale, boolean flipH, Entity owner, boolean updateParticleLer, Bone examinerBone, int trailID) {
        Entity effectObject = null;
        if (vfxInfo.additiveSpineId != 0) {
            effectObject = AdditiveVFX.createInstance(vfxInfo.additiveSpineId, x, y, attachedToSource, track, timeToLive, scale, flipH, 1, 1, 1, 1, 1, owner, updateParticleLer, examinerBone);
        } else if (vfxInfo.spineId != 0) {
            effectObject = VFX.acquire(vfxInfo.spineId, x, y, updateParticleLer, track, timeToLive, scale, flipH, 1, 1, 1, 1, examinerBone, owner, true, false);
        } else if (vfxInfo.spriteName != null) {
            // Sprite names are turned back into ids for SpriteVFX.spawn.
            int id = PlatformService.stringToId(vfxInfo.spriteName);
            effectObject = SpriteVFX.spawn(id, x, y, updateParticleLer, track, timeToLive, scale, flipH, 1, 1, 1, 1, examinerBone, owner, -1);
        } else if (vfxInfo.timelineName != null && Game.particlesEnabled) {
            effectObject = ParticleFX.spawn(vfxInfo.timelineName, x, y, updateParticleLer, 1, timeToLive, scale, false, 255, 255, 255, 255, examinerBone, owner, false, false, true);
            // ParticleFX.spawn can return null, so only a real effect is reset.
            if (effectObject != null) {
                ((ParticleFX) effectObject).reset();
            }
        } else if (vfxInfo.trailId != -999) {
            TrailJsonData template = null;
            // A template is used only when trailID is set, the templates are loaded and one exists
            // for that id; otherwise the default trail for trailId is spawned.
            if (trailID != -1 && Trail.trailTemplates != null) {
                template = Trail.trailTemplates.get(trailID);
            }
            if (template == null) {
                effectObject = Trail.spawn(vfxInfo.trailId, 40, x, y, updateParticleLer, scale, examinerBone, owner);
            } else {
                effectObject = Trail.createFromTemplate(Trail.trailTemplates.get(trailID), x, y, updateParticleLer, examinerBone, owner);
            }
        }
        return effectObject;
    }

    /**
     * Checks whether the effect exists by loading it from the particleEffects folder, where only a
     * RuntimeException counts as missing and is logged at level 2.
     */
    public static boolean hasParticleEffect(String effectName) {
        boolean hasEffect = true;
        try {
            ParticleEffectManager.getInstance().loadEffect("Images/GameObjects/particleEffects/" + effectName);
        } catch (RuntimeException e) {
            try {
                hasEffect = false;
                e.printStackTrace();
                Debug.log("VFXData Effect Missing: " + effectName, (short) 2);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return hasEffect;
    }

    /**
     * Loads each sprite once into frameCache under its string id, with a frame count of 1000. If
     * the cache is null, nothing is loaded. An IOException is printed and gives false.
     */
    public static boolean loadSprite(String spriteName) {
        boolean hasSprite = true;
        int id = PlatformService.stringToId(spriteName);
        // A null cache skips loading but still returns true.
        if (SpriteVFX.frameCache != null && SpriteVFX.frameCache.get(id) == null) {
            try {
                SpriteVFX.frameCache.put(id, SpriteFrame.load("Images/Sprites/" + spriteName));
                SpriteVFX.frameCounts.put(PlatformService.stringToId(spriteName), 1000);
            } catch (IOException e) {
                hasSprite = false;
                e.printStackTrace();
            }
        }
        return hasSprite;
    }

    /**
     * A trail, shaped by the template the Spine event names first in its parameters, if any.
     */
    public static Entity spawnTrail(VFXData vfxInfo, Point position, boolean attachedToSource, int track, float timeToLive, float scale, boolean flipH, Entity owner, boolean updateParticleLer, Bone examinerBone, String[] trailParams) {
        // Null or empty params give -1, so spawn uses the default trail.
        int trailID = trailParams != null && trailParams.length > 0 ? PlatformService.getIdFromString(trailParams[0]) : -1;
        return spawn(vfxInfo, position, attachedToSource, track, timeToLive, scale, flipH, owner, updateParticleLer, examinerBone, trailID);
    }
}
