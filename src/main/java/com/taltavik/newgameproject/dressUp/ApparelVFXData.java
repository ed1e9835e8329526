package com.taltavik.newgameproject.dressUp;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.platform.PlatformService;

/**
 * A visual effect worn with an apparel item: the effect animation, the layer behind (-1) or in
 * front of (1) the model, additive blending and the number of loops.
 */
public class ApparelVFXData {
    public int vfxId;
    public int layer;
    public boolean additive;
    public int loopCount;

    public static ApparelVFXData parse(JsonValue json) {
        ApparelVFXData data = new ApparelVFXData();
        data.vfxId = PlatformService.getAnimationId(json.getString("id"));
        data.layer = Integer.parseInt(json.getString("layer", "1"));
        data.additive = Boolean.parseBoolean(json.getString("additive", "false"));
        data.loopCount = Integer.parseInt(json.getString("loopCount", "-1"));
        return data;
    }
}
