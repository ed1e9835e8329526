/*
 * Keeps every level in a static list, together with the current level, the unlock progress and the
 * per-level ranks; the last two are saved in Storage. init calls selectMode(1), which resets the
 * modes to the single id 1001 and runs loadLevels. loadLevels parses levelInfo.json, builds and
 * indexes each Level, loads unlock progress and ranks, calls applyBonus on each level and finally
 * overlays the story entries. openLevel and its variants find a level and make it current, filling
 * its weapon info. saveData writes the ranks back in the form loadRankKeys reads.
 */
package com.taltavik.gamemanager.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.GameMode;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.LevelGoldValue;
import com.taltavik.newgameproject.cooking.CookingJsonInfo;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * Class responsible for storing, loading and managing level information, like area, mission, power and number
 */
public class LevelInfo 
{	
	public static ArrayList<GameMode> modes = new ArrayList<GameMode>();
	public static ArrayList<Level> levels;
	
	/**
	 * Maps "AREA<area>_MISSION<mission>" to a level's index using the JSON text as given.
	 * getLevelIndex formats the mission as two digits, so area "1" with mission "03" matches
	 * getLevelIndex(1, 3).
	 */
	public static DictionaryKeyValue<String, Integer> levelIndexByKey = new DictionaryKeyValue<>();

	static {
		new DictionaryKeyValue<>();
	}

	/**
	 * While true, openLevel does nothing, getNextLevel and getFirstLevel return null, and
	 * isLastLevel returns false. selectMode clears it.
	 */
	public static boolean disabled=false;
	public static GameMode mode;
	public static int modeId;
	public static Level currentLevel;
	public static int lastLevelIndex;
	/**
	 * Read from and saved to Storage under "lastLevelUnlocked_NEW".
	 */
	public static int lastUnlocked; 
	
	/**
	 * Two digit characters per level, starting with level 1.
	 */
	public static StringBuffer rankKeys;
	public static JsonValue storyJson;
	public static boolean ready = false;
	public static boolean isPVP;
	public static boolean isFreePlay;
	public static boolean challengeMode;

	/**
	 * Leaves an empty level list, so a following init reloads everything.
	 */
	public static void reset() {
        levels = new ArrayList<Level>();
		disabled=false;
		mode=null;
		currentLevel = null;
		lastUnlocked = 0;
		modeId = 0;
		lastLevelIndex = 0;
		rankKeys = null;
	}
	
	//Returns formatted level.Mission value
	public static String formatTwoDigits(int value)
	{
		// 7 gives "07" and 12 gives "12"; values of 100 or more give three digits.
		if(value<10)
			return "0"+value;
		else
			return value+"";
	}

	/**
	 * Mode 1 loads the levels and mode 2 clears mode state; other values only reset the game
	 * modes.
	 */
	public static void selectMode(int mode) {
		resetGameModes();

		applyMode(mode);

		switch(mode)
		{
			case 1:
                loadLevels();
				break;
			case 2:
                clearModeState();
                break;
			default:
				break;
		}

        LevelInfo.disabled = false;
	}

    public static int getLastUnlocked() 
	{
		return lastUnlocked;
	}
	
	public static int getLiveEventLevel()
	{
		// Turns the event's latest level index into a 1-based level number; a current event must
		// exist.
		return LiveEventManager.currentEvent.latestLevelIndex + 1;
	}
	
	public static void applyMode(int mode)
	{
	}

	public static void clearModeState() {
	}
	

	/**
	 * Every mode with the id is selected and notified in turn, so with duplicates the last one
	 * stays selected.
	 */
	public static void selectGameMode(int modeNumber) 
	{
		for(int i=0;i<modes.size();i++)
		{
			if(modes.get(i).id==modeNumber)
			{
				mode=modes.get(i);
				modes.get(i).onSelect();
			}
		}
	}

	public static void storeLastUnlocked(int lastLevelUnlocked)
	{
		// Saves one past the argument: 4 stores 5.
		lastUnlocked = lastLevelUnlocked+1;
		Storage.save("lastLevelUnlocked_NEW", lastUnlocked+"");
	}
	
	/**
	 * Searches linearly by level number. A match is made current under mode 1001; with no match an
	 * error is shown.
	 */
	public static void openLevel(int levelID) 
	{
		if(disabled)
			return;
		
		for(int i = 0; i < levels.size(); i++) 
		{
			Level currentLevelInList = levels.get(i);
			
			if(levelID == currentLevelInList.getNumber()) 
			{
				selectGameMode(1001);
				setCurrentLevel(currentLevelInList);
				
				return;
			}
		}
		
		GameError.showError("Level not found in list: " + levelID);
	}

	public static void notifyCookingEvent (int levelToSaveProgress) {
		CookingChefLiveEvent currentEvent = LiveEventManager.currentEvent;
		if (currentEvent != null) {
			currentEvent.setCurrentLevelIndex(levelToSaveProgress);
		}
	}

	/**
	 * Re-populates each existing level whose name matches (ignoring case) with its story entry. It
	 * uses editor mode, so live events do not change the map path. Story entries therefore need
	 * the same required keys as levelInfo.json, and unmatched entries are skipped.
	 */
	public static void loadStory() {
		if (storyJson == null) return;
		JsonValue storyArr = storyJson.get("story");
		for (int i = 0, n = storyArr.size; i < n; i++) {
			JsonValue levelJson = storyArr.get(i);
			String levelName = levelJson.get("name").asString();
			Level level = getLevelByName(levelName);
			if (level != null) {
				Level.populateFrom(levelJson, level, true);
			}
		}
		storyJson = null;
	}

	public static void loadRankKeys()
	{
		//Ranks saved under the old key
		if(Storage.get("InGameRankKeyEpisode1", null)!=null)
			rankKeys = new StringBuffer(Storage.get("InGameRankKeyEpisode1", ""));
		else//Ranks saved under the new key
			rankKeys = new StringBuffer(Storage.get("InGameRankKeyEpisode1_NEW", ""));
		
		//First time any rankKeys were loaded
		if(rankKeys.toString().equals(""))
		{
			// With nothing stored, every level, level 0 included, starts at "00". Stored keys
			// shorter than the list size minus four characters are expanded from the older
			// per-range format, e.g. with 30 levels anything under 26 characters.
			for(int i=0;i<levels.size();i++)
				rankKeys.append("00");
		}
		//Saved keys are shorter than the level list, expand them
		else if(rankKeys.length()<levels.size()-4)
        	rankKeys = new StringBuffer(expandRankKeys(rankKeys));
		
		//Load all the ranks
		for(int i=1,index=0;i<levels.size();i++,index++)
		{
			String number = ""+rankKeys.charAt(index)+rankKeys.charAt(++index);
			levels.get(i).rank=Integer.parseInt(number);
			if(levels.get(i).rank>0)
				levels.get(i).setCompleted(true);
		}
	}
	
	public static void loadLastUnlocked()
	{
		// Defaults to 1 and writes the value back, so the key exists afterwards.
		lastUnlocked = Integer.parseInt(Storage.get("lastLevelUnlocked_NEW", "1"));
		Storage.save("lastLevelUnlocked_NEW", lastUnlocked+"");
	}
	
	public static void openLiveEventLevel()
	{
		// Opens the first level whose map path contains the event's current map path; if none
		// does, nothing happens.
		String path = LiveEventManager.currentEvent.getCurrentMapPath();
		
		for(int i = 0; i < levels.size(); i++) 
		{
			Level currentLevelInList = levels.get(i);
			
			if(currentLevelInList.getMapPath().contains(path))
			{
				openLevel(currentLevelInList.getNumber());
				break;
			}
		}
	}
	
	public static void loadLevels() 
	{
        // Cooking data is loaded first, then the level list and index map are rebuilt from
        // scratch.
        CookingJsonInfo.initLists();
        CookingJsonInfo.loadAll();
		levelIndexByKey = new DictionaryKeyValue<>();
		levels = new ArrayList<Level>();

		JsonReader reader = new JsonReader();
		JsonValue jsonData = reader.parse(Gdx.files.internal("jsonFiles/levelInfo.json"));
		int numberOfLevels = 0;	

		
		// Only the first top-level entry of levelInfo.json is read. Its children become levels in
		// order, and j serves as both the level number and the list index.
		for(int i = 0; i < 1; i++) 
		{
			numberOfLevels=jsonData.get(i).size;
			for (int j = 0; j < numberOfLevels; j++)
			{
				Level newLevel = Level.load(j, jsonData.get(i).get(j));
				levelIndexByKey.put("AREA" + newLevel.getArea() + "_MISSION" + newLevel.getMission(), j);
				
				levels.add(newLevel);
			}
		}

		lastLevelIndex=levels.size()-1;
		
		// Unlock progress must be loaded before the loop below, which calls isUnlocked. The list
		// must be complete before loadRankKeys, whose length checks use its size.
		loadLastUnlocked();
		
		loadRankKeys();
		
		for(int i = 0; i < levels.size(); i++) 
		{
			levels.get(i).applyBonus(!isUnlocked(levels.get(i).getNumber()));
		}

		LevelGoldValue.init();
		// Story data goes last so it overrides the entries just loaded.
		loadStory();
    }
	
	public static void unlockFirst() 
	{
		// Needs a level numbered 1 in the loaded list.
		getLevelById(1).applyBonus(true);
	}
	
	/**
	 * Does nothing during a live event. The next level is taken at index current number + 1, which
	 * relies on numbers matching indices, so the current level must not be the last. Progress is
	 * stored only when isUnlocked holds for the next level.
	 */
	public static void unlockNext() 
	{
		if(LiveEventManager.isActive())
			return;
		
		Level nextLevel = levels.get(currentLevel.getNumber()+1);
		if(isUnlocked(nextLevel.getNumber()))
		{
			storeLastUnlocked(nextLevel.getNumber());
		}
		levels.get(currentLevel.getNumber()+1).applyBonus(true);
		nextLevel.applyBonus(true);
	}

	/**
	 * For each weapon, uses InformationCenter's name for the level's power; when that is null, it
	 * uses the recommended text from the JSON, which defaults to "0".
	 */
	public static void setCurrentLevel(Level toChange)
	{
		currentLevel = toChange;
		toChange.pistolInfo = InformationCenter.getPistolName(toChange.pistolPower);
		if(toChange.pistolInfo==null)
			toChange.pistolInfo=toChange.pistolRecommended;
		toChange.rifleInfo = InformationCenter.getRifleName(toChange.riflePower);
		if(toChange.rifleInfo==null)
			toChange.rifleInfo=toChange.rifleRecommended1;
		toChange.rifleInfo2 = InformationCenter.getSecondaryRifleName(toChange.riflePower);
		if(toChange.rifleInfo2==null)
			toChange.rifleInfo2=toChange.rifleRecommended2;
		toChange.meleeInfo = InformationCenter.getMeleeName(toChange.meleePower);
		if(toChange.meleeInfo==null)
			toChange.meleeInfo=toChange.meleeRecommended;
	}
	
	public static Level getCurrentLevel()
	{
		return currentLevel;
	}

	public static void resetGameModes() {
		modes = new ArrayList<GameMode>();
		modes.add(new GameMode(1001));
	}

	public static boolean isMode11() {
		return modeId == 11;
	}

	/**
	 * Checks in order. Outside the editor, an active live event supplies its map file. A selected
	 * mode other than 1001 defers to getCurrentMapPath, which returns null there. Otherwise it
	 * builds the default path, e.g. episode "1", area "2" and mission "03" give
	 * "maps/episode1/area02/mission03/mission03.map".
	 */
	public static String buildMapPath(Level level, boolean isLevelEditor) {
		if (!isLevelEditor && LiveEventManager.isActive())
			return LiveEventManager.currentEvent.getMapFilePath();
		if(mode != null && mode.id != 1001)
			return getCurrentMapPath(isLevelEditor);
		return getMapPathBase(level, isLevelEditor) + "/mission" + level.getMission() + ".map";
	}

	public static Level getNextLevel() {

		if ((disabled)) {
			return null;
		}


		// If currentLevel is not in the list, indexOf gives -1 and the level at index 0 is
		// returned.
		int index = levels.indexOf(currentLevel);
		if (index == levels.size() - 1) {
			return null;
		}

		return levels.get(index + 1);
	}

	public static Level getFirstLevel() {

		if ((disabled)) {
			return null;
		}

		// Returns index 1, matching the rank data, which starts at level 1.
		return levels.get(1);

	}

	public static boolean isLastLevel(Level level) {
		if (disabled)
			return false;
		return levels.indexOf(level) == levels.size() - 1;
	}

	public static boolean isMode33() {
		return modeId == 33;
	}

	public static boolean isUnlocked(int levelIndex)
	{
		// True for level numbers at or above lastUnlocked.
		return levelIndex >= lastUnlocked;
	}

	/**
	 * Reconstructs the RankKeys
	 * @param ranks The old rankKeys
	 * @return The complete rankKeys
	 */
	public static String expandRankKeys(StringBuffer ranks)
	{
		// Skips the first four characters. Each following pair is the rank for one entry of
		// levelSplit.json, two numbers joined by "-" that getLevelIndex reads as area and mission.
		// The pair is repeated once per level between the previous entry's index and this one's,
		// e.g. indices 4 then 9 write the first pair 4 times and the second 5 times.
		// levelIndexByKey must already be filled.
		String ranksNEW = "";
		String unlockedLevels = ranks.substring(4);
		JsonValue levelArray = new JsonReader().parse(Gdx.files.internal("jsonFiles/levelSplit.json"));
		int previousCount = 0;
		for(int i=0; i<unlockedLevels.length();)
		{
			String range = levelArray.getString(i/2);
			
			String start = Utility.splitString(range, "-")[0];
			String end = Utility.splitString(range, "-")[1];

			int levelCount = getLevelIndex(Integer.parseInt(start), Integer.parseInt(end));
			String sub = unlockedLevels.substring(i, i+2);
			for(int j=0;j<levelCount-previousCount;j++)
			{
				ranksNEW+=sub;
			}
			previousCount = levelCount;
			i+=2;
		}
		Storage.remove("InGameRankKeyEpisode1");
		Storage.save("InGameRankKeyEpisode1_NEW", ranksNEW);
		
		return ranksNEW;
	}

    public static String getMapPathDefault(Level level) {
        return getMapPathBase(level, false);
    }

	public static int getRank(Level level)
	{
		return level.rank;
	}
	
	/**
	 * Changes only the in-memory rank; saveData persists it.
	 */
	public static void setRank(Level level, int newRank)
	{
		int index=levels.indexOf(level);
		level.rank=newRank;
	}

	/**
	 * Matches the raw area and mission text exactly, case included. On success,
	 * Game.selectedLevelKey becomes e.g. "2-03".
	 */
	public static void openLevelByMission(String area, String mission) {

		for (int i = 0; i < levels.size(); i++) {
			Level currentLevelInList = levels.get(i);

			if (mission.equals(currentLevelInList.getMission()) && area.equals(currentLevelInList.getArea())) {
				com.taltavik.newgameproject.Game.selectedLevelKey = area + "-" + mission;
				openLevel(currentLevelInList.getNumber());
				return;
			}
		}
		GameError.showError("Level not found in list: " + area + "mission " + mission);
	}

	public static Level getLevelById(int levelId) {

		for (int i = 0; i < levels.size(); i++) {
			Level currentLevelInList = levels.get(i);
			if (levelId == currentLevelInList.getNumber()) {
				return currentLevelInList;
			}
		}
		return null;
	}

	public static int getLevelIndex(int area, int mission)
	{
		// The key must be present, since the result is unboxed to int.
		return levelIndexByKey.get("AREA"+area+"_MISSION"+formatTwoDigits(mission));
	}

	public static Level getLevelByName(String levelName) {
        for (int i = 0; i < levels.size(); i++) {
            Level currentLevelInList = levels.get(i);
			if (currentLevelInList.getName().equalsIgnoreCase(levelName))
                return currentLevelInList;
        }
        return null;
    }

    public static String getMapPathBase(Level level, boolean isLevelEditorUse) {
        // Outside the editor, an active live event's current map path replaces the built one.
        // Otherwise area is prefixed with "area0", so "2" gives "area02".
        if (!isLevelEditorUse && LiveEventManager.isActive()) {
            String path = LiveEventManager.currentEvent.getCurrentMapPath();
            return path;
        } else
            return "maps/episode" + level.getEpisode() + "/area0" + level.getArea() + "/mission" + level.getMission();
    }

	public static String getCurrentMapPath(boolean isLevelEditorUse) {
		// Returns null in any selected mode other than 1001; otherwise returns the current level's
		// path, so a current level must be set.
		if(mode != null && mode.id != 1001)
			return null;
		return buildMapPath(LevelInfo.getCurrentLevel(), isLevelEditorUse);
	}

	/**
	 * Loads the levels unless they are loaded already.
	 */
	public static void init() {
		if (levels == null || levels.size() == 0) {
			selectMode(1);
		}
	}

	public static Level getLevel(int index) {
		return levels.get(index);
	}

	/**
	 * The id must exist, because a null level fails in the overload above.
	 */
	public static void setCurrentLevel(int levelId) {
		setCurrentLevel(getLevelById(levelId));
	}

	public static boolean isLevelActive() {
		return currentLevel != null;
	}

	public static String getMapName(Level level, boolean isLevelEditor) {
		return buildMapPath(level, isLevelEditor);
	}

	public static int getUnlockedLevel() {
		return getLastUnlocked();
	}

	public static int getMaxUnlockedLevel() {
		return getLastUnlocked();
	}

	public static void unlockNextLevel() {
		unlockNext();
	}

	public static void loadNextEventLevel() {
		openLiveEventLevel();
	}

	public static int getBestRank(Level level) {
		return getRank(level);
	}

	public static void setBestRank(Level level, int rank) {
		setRank(level, rank);
	}

	/**
	 * Raises the current level's rank to at least status; a rank above 0 marks it completed when
	 * the ranks are loaded again.
	 */
	public static void setLevelStatus(int status) {
		if (currentLevel != null && currentLevel.rank < status) {
			currentLevel.rank = status;
		}
	}

	/**
	 * Stores the ranks in the form loadRankKeys reads: two digits per level from level 1 on.
	 */
	public static void saveData() {
		// Ranks 3 and 0 on levels 1 and 2 give "0300". Ranks must stay within 0 to 99 so each
		// level keeps exactly two characters.
		StringBuilder keys = new StringBuilder();
		for (int i = 1; i < levels.size(); i++) {
			keys.append(formatTwoDigits(levels.get(i).rank));
		}
		rankKeys = new StringBuffer(keys);
		Storage.save("InGameRankKeyEpisode1_NEW", keys.toString());
	}
}
