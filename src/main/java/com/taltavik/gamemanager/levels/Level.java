/*
 * Holds one level's settings, parsed from a JSON entry by load or populateFrom, plus its progress:
 * stars kept in Storage and an in-memory completed flag. populateFrom fills the fields in order
 * and applies defaults for optional keys. Once area, mission and episode are set, it asks
 * LevelInfo for the map path. It then attaches a dress-up theme: JSON themes are registered in
 * DressUpTheme's shared static collections, and levels without one get a random theme from the
 * shared style pool. The getters at the end are other names for the same data.
 */
package com.taltavik.gamemanager.levels;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.NumberPool;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

public class Level 
{
    /**
     * Tag names for random themes. stylePool is built from them on the first level that has no
     * Theme entry and is shared by all later ones.
     */
    public static String[] styles = {"sassy", "joy", "cute", "casual", "chic", "modern"};
    public static NumberPool<String> stylePool;
    
    public enum MODE {NORMAL};
    public MODE mode;

    public String analyticsName;
    public String displayName;
    public String name;
    public String episode;
    public int number;
    public String area2;
    public int area;
    public String mission;
    public String mapPath;
    public boolean bonusArea;
    public int meleePower;
    public int pistolPower;
    public int riflePower;
    public boolean removeDeco;
    public String meleeRecommended;
    public String pistolRecommended;
    public String rifleRecommended1;
    public String rifleRecommended2;
    public String meleeInfo;
    public String pistolInfo;
    public String rifleInfo;
    public String rifleInfo2;
    public float updateRectScale;
    public boolean isBossLevel;
    public boolean lastMission;
    public int rank;
	public int staminaRequired;
	public boolean showVoteNWinAfterLevel;
	public boolean showPVPAfterLevel;
    public int stars;
    public DressUpTheme theme;

    //check for completed levels
    public boolean completed;
	public int coinReward;

    public float priceGoal;
    public float opponentThresholdPercent;
    public float dishesToServe;
    public float levelTime;
    public String customerSet;
    public JsonValue boosterCost;

    static {
        String[] opponents = {
                "opponent1", "opponent2", "opponent3", "opponent4", "opponent5",
                "opponent6", "opponent7", "opponent8", "opponent9", "opponent10",
                "opponent11", "opponent12"
        };
    }

	/**
	 * When loaded through LevelInfo.loadLevels, number is the entry's position in the JSON array,
	 * which is also its index in LevelInfo.levels.
	 */
	public Level(int number) 
	{
		this.number = number;
    }

    /**
     * Creates the level and fills it through populate, which uses non-editor mode, so an active
     * live event decides the map path.
     */
    public static Level load(int number, JsonValue jsonInfo) {

		Level newLevel = new Level(number);
		populate(jsonInfo, newLevel);
        boolean isUnlocked = LevelInfo.isUnlocked(newLevel.getNumber());
        boolean adsEnabled = Game.adsEnabled;
        if((!newLevel.getArea().equalsIgnoreCase("2") || !newLevel.getMission().equalsIgnoreCase("5")) &&
                newLevel.getArea().equalsIgnoreCase("3")){
            newLevel.getMission().equalsIgnoreCase("1");
        }
		return newLevel;
	}

	public void applyBonus(boolean setUnlocked) {
        if(bonusArea){
        }
	}

	public int getCoinReward() {
		return coinReward;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * returns dress UP theme for this level.
	 */
	public DressUpTheme getTheme() {
        return theme;
    }
    
    public String getEpisode() 
    {
    	return episode;
    }

    public int getNumber() 
    {
    	return number;
	}
	

	public String getMission() 
	{
		return mission;
	}

	public String getName() 
	{
		return name;
	}

	public int getStars()
	{
        return stars;
	}

	public String getMapPath() 
	{
		return mapPath;
    }

    public boolean isCompleted()
	{
		return completed;
    }
    
    /**
     * episode is always "1" after populateFrom, so a display name "Beach" gives "1-Beach".
     */
    public String toString()
	{
    	return episode+"-"+getDisplayName();
    }

	public String getArea() 
	{
		return area2;
	}

	
	/**
	 * Gameplay fill: passing false lets LevelInfo.buildMapPath use live event data.
	 */
	public static void populate(JsonValue resource, Level newLevel) 
	{
		populateFrom(resource, newLevel, false);
	}
    /*
     * When isLevelEditorUse is true, the map path is built from the json data only, without live event data.
     */
    public static void populateFrom(JsonValue jsonLevelData, Level newLevel, boolean isLevelEditorUse)
	{
        // getString without a default throws when the key is missing, so name, displayName, area
        // and Mission are required. analyticsName falls back to displayName.
        newLevel.name = jsonLevelData.getString("name");
        newLevel.displayName = jsonLevelData.getString("displayName");
        newLevel.analyticsName = jsonLevelData.getString("analyticsName", null);// if analyticsName not given, use display name as analytics name.
        if (newLevel.analyticsName == null) {
            newLevel.analyticsName = newLevel.displayName;
        }
        newLevel.episode = "1";

		// area2 keeps the raw text, which getArea and LevelInfo's lookup keys use. The parsed
		// number marks bonus areas, e.g. "5" sets bonusArea. Text that is not an integer throws
		// NumberFormatException. bonusArea is only ever set to true here, never cleared.
		newLevel.area2 = jsonLevelData.getString("area");
		newLevel.area = Integer.parseInt(newLevel.area2);
        if (newLevel.area >= 5) {
            newLevel.bonusArea = true;
        }

        newLevel.mission = jsonLevelData.getString("Mission");
        
        newLevel.mode = MODE.NORMAL;
		// Numeric keys are read as strings and parsed, so the "0" defaults keep absent keys at
		// zero. Demo builds then force the stamina cost to zero.
		newLevel.staminaRequired = Integer.parseInt(jsonLevelData.getString("staminaRequired", "0"));
        if (Game.demoBuild) {
            newLevel.staminaRequired = 0;
        }

        // Without the key, updateRectScale keeps its prior value, which is 0 on a fresh level.
        if (jsonLevelData.has("updateRectScale")) {
            newLevel.updateRectScale = Float.parseFloat(jsonLevelData.getString("updateRectScale"));
        }

        newLevel.riflePower = Integer.parseInt(jsonLevelData.getString("riflePower", "0"));
        // True whenever the key exists, whatever its value.
        newLevel.removeDeco = jsonLevelData.has("removeDeco");

        newLevel.pistolPower = Integer.parseInt(jsonLevelData.getString("pistolPower", "0"));
        newLevel.meleePower = Integer.parseInt(jsonLevelData.getString("meleePower", "0"));

        newLevel.meleeRecommended = jsonLevelData.getString("meleeRecommended", "0");
        newLevel.pistolRecommended = jsonLevelData.getString("pistolRecommended", "0");
        newLevel.rifleRecommended1 = jsonLevelData.getString("rifleRecommended1", "0");
        newLevel.rifleRecommended2 = jsonLevelData.getString("rifleRecommended2", "0");

        newLevel.isBossLevel = Boolean.parseBoolean(jsonLevelData.getString("isBossLevel", "false"));
        newLevel.lastMission = Boolean.parseBoolean(jsonLevelData.getString("lastMission", "false"));

        // Must come after the episode, area and mission assignments, since buildMapPath reads
        // them.
        newLevel.mapPath = LevelInfo.buildMapPath(newLevel, isLevelEditorUse);

        newLevel.priceGoal = Float.parseFloat(jsonLevelData.getString("priceGoal", "0"));
        newLevel.dishesToServe = Float.parseFloat(jsonLevelData.getString("dishesToServe", "0"));
        // parseTime turns "02:30" into 150 seconds, and the default "00:00" gives 0.
        newLevel.levelTime = parseTime(jsonLevelData.getString("levelTime", "00:00"));
        newLevel.customerSet = jsonLevelData.getString("customerSet", "---");
        newLevel.boosterCost = jsonLevelData.get("boosterCost");
        // Stars come from Storage, not the JSON, under a key like "LEVEL3_stars"; setStars writes
        // the same key.
        newLevel.stars = Integer.parseInt(Storage.get("LEVEL"+newLevel.getNumber()+"_stars","0"));

        newLevel.coinReward = Integer.parseInt(jsonLevelData.getString("coinReward", "100"));
        newLevel.showVoteNWinAfterLevel = Boolean.parseBoolean(jsonLevelData.getString("showVoteNWinAfterLevel", "false"));
        newLevel.showPVPAfterLevel = Boolean.parseBoolean(jsonLevelData.getString("showPVPAfterLevel", "false"));

        //hard coded booster cost
        if (newLevel.boosterCost == null) {
            // Without boosterCost in the JSON, the level gets five boosters at 500 each.
            newLevel.boosterCost = new JsonReader().parse("{\n\t\"noBurn\": 500,\n\t\"instantCook\": 500,\n\t\"drone\": 500,\n\t\"doubleWaitTime\": 500,\n\t\"doubleCoins\": 500\n}");
        }

        // hard coded price goal
        if (newLevel.priceGoal == 0 && newLevel.dishesToServe == 0) {
            // A level with neither a price goal nor a dish count gets a price goal of 100.
            newLevel.priceGoal = 100;
        }

        //load theme
        if (DressUpTheme.themes == null) {
            // The registry must exist before the DressUpTheme constructor runs, because its
            // findSharedDescription iterates DressUpTheme.themes.
            DressUpTheme.themes = new ArrayList<>();
            DressUpTheme.themesByName = new DictionaryKeyValue<>();
        }
        if (jsonLevelData.has("Theme")) {
            DressUpTheme theme = new DressUpTheme(jsonLevelData.get("Theme"));
            newLevel.theme = theme;
            // Registration is keyed by the lower-cased display name, so "Beach" and "beach" share
            // one entry. Only the first theme under a name is added to both collections; later
            // ones stay only on their own level.
            String themeName = theme.displayName.toLowerCase();
            if (DressUpTheme.themesByName.get(themeName) == null) {
                DressUpTheme.themesByName.put(themeName, theme);
                DressUpTheme.themes.add(theme);
            }
        } else {
            // Random themes are never registered in the shared collections.
            if (stylePool == null) {
                stylePool = new NumberPool<>(styles);
            }
            newLevel.theme = DressUpTheme.createRandom(stylePool);
        }

        // A missing key yields 80.
        if (jsonLevelData.has("opponentThresholdPercent")) {
            newLevel.opponentThresholdPercent = jsonLevelData.get("opponentThresholdPercent").asFloat();
        } else {
            newLevel.opponentThresholdPercent = 80;
        }
	}

	/**
	 * Persists the value as text under the key populateFrom reads, so it survives reloads.
	 */
	public void setStars(int stars) {
        this.stars = stars;
        Storage.save("LEVEL" + getNumber() + "_stars", "" + stars);
    }


    /**
	 * 2 digit minute : 2 digit sec format to seconds
	 */
	public static float parseTime(String timeFormat) {
		// Splits on ':' and uses only the first two parts, so "1:05" gives 65. A string without
		// ':' gives 0, and non-numeric parts throw NumberFormatException.
		if (!timeFormat.contains(":")) {
			return 0;
		}
		String[] timeArray = timeFormat.split(":");
		String minutes = timeArray[0];
		String seconds = timeArray[1];
		return Integer.parseInt(minutes) * 60 + Integer.parseInt(seconds);
	}

    /**
     * Not persisted here; LevelInfo.loadRankKeys sets it from stored ranks.
     */
    public void setCompleted(boolean completed){
        this.completed=completed;
    }

    public String getAnalyticsName() {
	    return analyticsName;
    }

    // Other names the callers use for the level's data above.

    public int getIndex() {
        return getNumber();
    }

    public int getId() {
        return getNumber();
    }

    public int getLevelIndex() {
        return getNumber();
    }

    public int getLevelNumber() {
        return getNumber();
    }

    public String getLevelName() {
        return getDisplayName();
    }

    public String getMapName() {
        return getMapPath();
    }

    /**
     * The best result is the star count, kept in Storage.
     */
    public int getBestScore() {
        return getStars();
    }

    public void setBestScore(int stars) {
        setStars(stars);
    }

    public void complete() {
        setCompleted(true);
    }

    public void setCleared(boolean cleared) {
        setCompleted(cleared);
    }
}
