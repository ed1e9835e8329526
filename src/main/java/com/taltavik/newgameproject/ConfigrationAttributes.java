/*
 * Reads one key/value file in the constructor and copies the known keys into typed fields right
 * then, so later edits to the map do not change the fields. deallocate, which dispose and release
 * both call, disposes the map and clears all three references to it.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

/**
 * Key/value config of a class of objects, read from a CSV of "key,value" rows. Map objects fall
 * back to it for keys their own attributes do not set. The map is reachable as attributes,
 * properties and keyValues; the well-known keys are also parsed into fields (0, false or null
 * when absent).
 */
public class ConfigrationAttributes {
    public DictionaryKeyValue<String, String> attributes;
    public DictionaryKeyValue<String, String> properties;
    public DictionaryKeyValue<String, String> keyValues;

    public float activeTime;
    public float blinkTime;
    public float blastInterval;
    public float blastSizeMin;
    public String blastTypes;
    public String blastVFX;
    public String dieVFX;
    public String explosionVFXList;
    public String defaultInterval;
    public boolean defaultIsSequence;
    public float gravity;
    public float maxDownwardVelocity;
    public float homingTurnSpeed;
    public float playerHomingTurnSpeed;
    public int impactEffect;
    public boolean isRandomSpawn;
    public float rangeCenterOffset;

    public ConfigrationAttributes(String path) {
        // A null result becomes an empty map, so every lookup below misses and each field takes
        // its default.
        attributes = LoadResources.readKeyValueFile(path);
        if (attributes == null) {
            attributes = new DictionaryKeyValue<String, String>();
        }
        // properties and keyValues are the same map object, so a change through any one of the
        // three names shows in the others.
        properties = attributes;
        keyValues = attributes;

        activeTime = getFloat("activeTime");
        blinkTime = getFloat("blinkTime");
        blastInterval = getFloat("blastInterval");
        blastSizeMin = getFloat("blastSizeMin");
        blastTypes = attributes.get("blastTypes");
        blastVFX = attributes.get("blastVFX");
        dieVFX = attributes.get("dieVFX");
        explosionVFXList = attributes.get("explosionVFXList");
        // intervalBetweenTwoObjects is used when present, defaultInterval only as fallback; with
        // neither the field is null.
        defaultInterval = attributes.getOrDefault("intervalBetweenTwoObjects", attributes.get("defaultInterval"));
        // isSequence wins over defaultIsSequence. parseBoolean gives true only for "true" in any
        // case, so a value such as "yes" or "1" reads as false.
        defaultIsSequence = Boolean.parseBoolean(attributes.getOrDefault("isSequence", attributes.getOrDefault("defaultIsSequence", "false")));
        gravity = getFloat("gravity");
        maxDownwardVelocity = getFloat("maxDownwardVelocity");
        homingTurnSpeed = getFloat("homingTurnSpeed");
        playerHomingTurnSpeed = getFloat("playerHomingTurnSpeed");
        // The string is turned into its registry id; without the key the field is 0.
        impactEffect = attributes.containsKey("impactEffect") ? PlatformService.stringToId(attributes.get("impactEffect")) : 0;
        isRandomSpawn = Boolean.parseBoolean(attributes.getOrDefault("isRandomSpawn", "false"));
        rangeCenterOffset = getFloat("rangeCenterOffset");
    }

    private float getFloat(String key) {
        String value = attributes.get(key);
        // The value is trimmed first, so " 2.5 " reads as 2.5; a value that is not a number throws
        // NumberFormatException out of the constructor.
        return value == null ? 0.0F : Float.parseFloat(value.trim());
    }

    public void deallocate() {
        // The null check makes a second call harmless; the parsed fields keep their values after
        // the maps are gone.
        if (attributes != null) {
            attributes.dispose();
        }
        attributes = null;
        properties = null;
        keyValues = null;
    }

    public void dispose() {
        deallocate();
    }

    public void release() {
        deallocate();
    }
}
