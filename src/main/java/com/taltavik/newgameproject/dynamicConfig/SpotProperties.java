/*
 * Builds spot placement data from a JSON object: the name is mapped to a screen id, and the
 * position string is split into x and y. The name, position, scale and rotation entries must all
 * be present, because json.get returns null for a missing child.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.utils.JsonValue;

import java.util.Locale;

public class SpotProperties {
    public int screenId;
    public float positionX;
    public float positionY;
    public static SpotProperties parse(JsonValue json) {
        SpotProperties properties = new SpotProperties();

        String name = json.get("name").asString();
        properties.screenId = screenIdFromName(name);

        String positionStr = json.get("position").asString();
        // Example: "120.5,300" gives x 120.5 and y 300; a string without a comma makes the index
        // [1] lookup throw, and the scale string must have two comma-separated floats in the same
        // way.
        String[] positionArr = positionStr.split(",");
        properties.positionX = Float.parseFloat(positionArr[0]);
        properties.positionY = Float.parseFloat(positionArr[1]);

        String scaleStr = json.get("scale").asString();
        String[] scaleArr = scaleStr.split(",");
        Float.parseFloat(scaleArr[0]);
        Float.parseFloat(scaleArr[1]);

        json.get("rotation").asFloat();
        return properties;
    }

    /**
     * Matching ignores case under Locale.ROOT, so "Level_Select" gives 1; a name that matches no
     * case gives 999.
     */
    public static int screenIdFromName(String name) {
        switch (name.toLowerCase(Locale.ROOT)) {
            case "menu":
                return 0;
            case "level_select":
                return 1;
            case "character_select":
                return 2;
            case "level_loading":
                return 3;
            case "level_pause":
                return 4;
            case "level_complete":
                return 5;
            case "level_over":
                return 6;
            case "help":
                return 7;
            case "credits":
                return 8;
            case "gameplay":
                return 9;

            default:
                return 999;
        }
    }
}
