package com.taltavik.newgameproject.dressUp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenDressUpComplete;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import java.util.Locale;

/**
 * The apparel catalogue of the dress-up game and its outfit rules. The catalogue file holds one
 * object per Apparel.Type name, and in it one object per item, keyed by the item name.
 */
public class ApparelManager {
    public enum SKIN_TONE {
        DEFAULT, MEDIUM, DARK
    }

    public static final String APPAREL_FILE = "jsonFiles/apparel.json";
    public static final String SKIN_FOLDER = "Images/Character/skin_";

    public static ArrayList<Apparel> allApparels = new ArrayList<>();
    public static ArrayList<Apparel> apparelStack = new ArrayList<>();
    public static ArrayList<Apparel> selectedApparels = new ArrayList<>();
    public static ArrayList<Apparel> currentApparels = new ArrayList<>();
    public static ArrayList<Apparel> aiApparels = new ArrayList<>();
    public static Apparel defaultTop;
    public static Apparel defaultBottom;
    public static Outfit themeOutfit;
    public static Apparel.Type selectedType;
    public static SKIN_TONE aiSkinTone = SKIN_TONE.DEFAULT;

    /**
     * An outfit built for a theme, worn by an opponent.
     */
    public static class Outfit {
        public DressUpTheme theme;
        public ArrayList<Apparel> items;

        public Outfit(DressUpTheme theme, ArrayList<Apparel> items) {
            this.theme = theme;
            this.items = items;
        }
    }

    public static void load() {
        parse(new JsonReader().parse(Gdx.files.internal(APPAREL_FILE)));
    }

    /**
     * Every Apparel.Type that the root names is read; the items of one type keep the file order.
     * Items named "default" register themselves as the default top and bottom.
     */
    public static void parse(JsonValue root) {
        allApparels = new ArrayList<>();
        apparelStack = new ArrayList<>();
        String[] skins = new String[SKIN_TONE.values().length];
        for (int i = 0; i < skins.length; i++) {
            skins[i] = SKIN_TONE.values()[i].name();
        }
        for (Apparel.Type type : Apparel.Type.values()) {
            JsonValue items = root.get(type.name());
            if (items == null) {
                continue;
            }
            for (int i = 0; i < items.size; i++) {
                allApparels.add(new Apparel(items.get(i), type, skins));
            }
        }
    }

    public static String getSkinFolder(SKIN_TONE tone) {
        return SKIN_FOLDER + tone.name().toLowerCase(Locale.ROOT);
    }

    public static SKIN_TONE randomSkinTone() {
        return SKIN_TONE.values()[PlatformService.getRandomNumber(SKIN_TONE.values().length)];
    }

    /**
     * The skin tone of the AI opponent, picked when its outfit is created.
     */
    public static SKIN_TONE getSkinTone() {
        return aiSkinTone;
    }

    public static SKIN_TONE getDefaultApparel() {
        return SKIN_TONE.DEFAULT;
    }

    /**
     * Returns true when the type differs from the one selected before, and selects it.
     */
    public static boolean selectType(Apparel.Type type) {
        if (type == selectedType) {
            return false;
        }
        selectedType = type;
        return true;
    }

    /**
     * The player wins the card of a theme tag when the points the apparels bring to the tag, capped
     * at the points the tag asks for, reach those of the opponent: the AI outfit, or in a versus
     * round the theme outfit the opponent wears.
     */
    public static boolean isTagMatched(DressUpTheme theme, TagData tag, ArrayList<Apparel> apparels) {
        ArrayList<Apparel> opponent = LevelInfo.isPVP && themeOutfit != null ? themeOutfit.items : aiApparels;
        int playerPoints = Math.min(tag.points, ScreenDressUpComplete.countApparelTag(apparels, tag.name));
        int aiPoints = Math.min(tag.points, ScreenDressUpComplete.countApparelTag(opponent, tag.name));
        return playerPoints >= aiPoints;
    }

    /**
     * One item of each type: a dress or a top and bottom, then every other type but coats. For each
     * type the items that share the most tags with the theme, in its colour, are the candidates.
     */
    public static ArrayList<Apparel> getApparels(DressUpTheme theme, Level level) {
        ArrayList<Apparel> outfit = new ArrayList<>();
        boolean dress = PlatformService.getRandomNumber(2) == 0 && bestMatches(theme, Apparel.Type.DRESS).size() > 0;
        for (Apparel.Type type : Apparel.Type.values()) {
            boolean body = type == Apparel.Type.DRESS || type == Apparel.Type.TOP || type == Apparel.Type.BOTTOM;
            if (type == Apparel.Type.COAT || body && (type == Apparel.Type.DRESS) != dress) {
                continue;
            }
            ArrayList<Apparel> candidates = bestMatches(theme, type);
            if (candidates.size() > 0) {
                outfit.add(candidates.get(PlatformService.getRandomNumber(candidates.size())));
            }
        }
        return outfit;
    }

    public static ArrayList<Apparel> getApparelsForTheme(DressUpTheme theme, Level level) {
        return getApparels(theme, level);
    }

    public static ArrayList<Apparel> createAIApparels(DressUpTheme theme, Level level) {
        aiSkinTone = randomSkinTone();
        return getApparels(theme, level);
    }

    public static Outfit createOutfit(DressUpTheme theme, Level level) {
        return new Outfit(theme, getApparels(theme, level));
    }

    /**
     * The non-default items of the type with the highest count of theme tags; items in the theme's
     * colour are preferred when there are any.
     */
    public static ArrayList<Apparel> bestMatches(DressUpTheme theme, Apparel.Type type) {
        ArrayList<Apparel> best = new ArrayList<>();
        int bestScore = -1;
        for (int i = 0; i < allApparels.size(); i++) {
            Apparel apparel = allApparels.get(i);
            if (apparel.type != type || apparel.name.equals("default")) {
                continue;
            }
            int score = 2 * countThemeTags(theme, apparel);
            if (apparel.matchesColour(theme.colorRequirement)) {
                score++;
            }
            if (score > bestScore) {
                best.clear();
                bestScore = score;
            }
            if (score == bestScore) {
                best.add(apparel);
            }
        }
        return best;
    }

    public static int countThemeTags(DressUpTheme theme, Apparel apparel) {
        int count = 0;
        for (int i = 0; i < theme.tags.length; i++) {
            for (int j = 0; j < apparel.tags.length; j++) {
                if (apparel.tags[j].name.equals(theme.tags[i].name)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
