/*
 * Builds a dress-up theme in one of two ways: from a JSON object, whose "labels" entries become
 * scored, colored tags, or at random from a pool of tag names. When the JSON has no description,
 * the JSON constructor takes one from an already registered theme with the same display name. It
 * finds that theme in the static themes list, which Level.populateFrom creates and fills, so the
 * list must be non-null before the constructor runs.
 */
package com.taltavik.gamemanager.levels;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.NumberPool;
import com.taltavik.newgameproject.dressUp.TagData;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class DressUpTheme {

    public String description;
    public TagData[] tags;

    public String displayName;
    public String colorRequirement;

    public DressUpTheme(JsonValue jsonTheme) {
        displayName = jsonTheme.get("displayName").asString().trim();
        JsonValue tagsJson = jsonTheme.get("labels");
        // Each label's key becomes the tag name and its integer value the points. The color is the
        // Color constant at the same position, so there can be no more labels than Color
        // constants.
        tags = new TagData[tagsJson.size];
        for (int k = 0; k < tagsJson.size; k++) {
            JsonValue tagJson = tagsJson.get(k);
            tags[k] = new TagData();
            tags[k].name = tagJson.name;
            tags[k].points = tagJson.asInt();
            tags[k].color = TagData.Color.values()[k];
        }

        colorRequirement = jsonTheme.get("colorRequirement").asString();

        if (jsonTheme.has("description")) {
            description = jsonTheme.get("description").asString();
        } else {
            String desc = findSharedDescription();
            if (desc != null) {
                description = desc;
            } else {
                description = "DESCRIPTION";
            }
        }
    }

    /**
     * Returns the description of the first registered theme whose display name matches exactly,
     * case included, or null when none matches.
     */
    public final String findSharedDescription() {
        for (int i = 0; i < themes.size(); i++) {
            DressUpTheme candidate = themes.get(i);
            if (candidate.displayName.equals(this.displayName)) {
                return candidate.description;
            }
        }
        return null;
    }

    public String toString() {
        return displayName;
    }

    public static ArrayList<DressUpTheme> themes;
    public static DictionaryKeyValue<String, DressUpTheme> themesByName;

    /**
     * Always makes three tags, each named by the next pool entry and worth between 60 and 100
     * points.
     */
    public static DressUpTheme createRandom(NumberPool<String> pool) {
        DressUpTheme theme = new DressUpTheme();
        theme.displayName = "Theme" + PlatformService.getRandomNumber(1000);
        theme.tags = new TagData[3];
        for (int k = 0; k < theme.tags.length; k++) {
            theme.tags[k] = new TagData();
            theme.tags[k].name = pool.getNext();
            theme.tags[k].points = PlatformService.getRandomBetween(60, 100);
            theme.tags[k].color = TagData.Color.values()[k];
        }
        theme.description = "DESCRIPTION";
        return theme;
    }

    public DressUpTheme() {
    }
}
