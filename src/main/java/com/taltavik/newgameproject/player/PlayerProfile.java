/*
 * Keeps the player's profile in static fields (volumes, crates, stamina, energy drinks, rank and
 * lives) and mirrors most of them to Storage as text under fixed keys. loadProfile reads them
 * back, grants one free common crate on first run, and shows or hides the cursor. Each add or set
 * method updates its field and then saves the new value immediately. Rank rewards arrive as a
 * comma-separated list of rank numbers; grantRankRewards resolves them through PlayerRankInfo and
 * passes each reward entry to giveReward, which routes it to the wallet, the inventory, coins or
 * this class. Lives live only in memory.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicAssetReplacer;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class PlayerProfile 
{
	/**
	 * Volumes are used as multipliers. The setters pass them through Utility.clamp(0,1,...) before
	 * storing them.
	 */
	public static float musicVolume 				= 0.4f;


	public static float sfxVolume 				= 1.0f;
	public static int controllerPreference 	= 0;
	public static String rankRewardsPending = "";
	public static String playerName = "P1";
	public static int stamina 				= 1;
	public static int rank 					= 1;
	/**
	 * The upper bound for addStamina. Nothing here stores it, so it stays 10 unless changed at
	 * runtime.
	 */
	public static int maxStamina 			= 10;

	public static int energyDrinks = 0;
	public static int commonCrates = 0;

	public static int rareCrates = 0;

	public static int legendaryCrates = 0;

	public static boolean soundEnabled = true;

	public static boolean cloudEnabled = false;
	public static int gamesPlayed = 0;
	public static boolean prologuePlayed = false;
	public static int lives;

	public static void loadProfile()
	{
		// Every numeric read uses parseInt or parseFloat, so a stored value that is not a number
		// makes loadProfile throw.
		commonCrates = Integer.parseInt(Storage.getString("commonLootCrate", "0"));
		rareCrates = Integer.parseInt(Storage.getString("rareLootCrate", "0"));
		legendaryCrates = Integer.parseInt(Storage.getString("legendaryLootCrate", "0"));
		boolean hasPlayerVisitedCrate = Boolean.parseBoolean(Storage.getString("hasPlayerVistedCrate", "false"));
		boolean hasPlayerVisitedCrateRare = Boolean.parseBoolean(Storage.getString("hasPlayerVistedCrateRare", "false"));
		// The freeCommonCrate flag is saved before the crate is added, so the gift happens once
		// per storage. On a new storage, commonCrates goes from 0 to 1 and addCommonCrates saves
		// that total.
		if(! Boolean.parseBoolean(Storage.getString("freeCommonCrate", "false")))
		{
			Storage.save("freeCommonCrate", "true");
			addCommonCrates(1);
		}
		int gadgetsPurchased = Integer.parseInt(Storage.getString("total_gadgets_purchased", "0"));
		// When no preference has been saved, getControllerPreference falls back to "3".
		controllerPreference = Integer.parseInt(getControllerPreference());
		prologuePlayed = Storage.getString("prologuePlayed", "false").equals("true");
		prologuePlayed = true;

		int bestWave = Integer.parseInt(Storage.getString("BestWave", "0"));
		bestWave =  Integer.parseInt(Storage.getString("BestWave_Mercenary", "0"));
		bestWave =  Integer.parseInt(Storage.getString("BestWave_TimeTrial", "0"));
		bestWave =  Integer.parseInt(Storage.getString("BestWaveBossRush", "0"));

		// A new storage starts with 3 stamina and 1 energy drink. The loaded stamina is not capped
		// by maxStamina here.
		stamina = Integer.parseInt(Storage.getString("storageStamina", "3"));
		energyDrinks = Integer.parseInt(Storage.getString("storageEnergyDrink", "1"));

		rank = Integer.parseInt(Storage.getString("currentRank", "1"));
		float xp = Float.parseFloat(Storage.getString("xp", "0"));
		// Lives are not read from Storage, so every load starts them at 3.
		resetLives();
		// Loaded volumes are taken as stored and are not clamped, unlike values that go through
		// the setters.
		sfxVolume   = Float.parseFloat(Storage.getString("storageSFXMultiplier", "1"));
		musicVolume = Float.parseFloat(Storage.getString("storageMusicMultiplier", "0.4"));

		boolean diagonalShooting = Boolean.parseBoolean(Storage.getString("storageDiagonalShooting", "false"));

		cloudEnabled = false;

		// When cloudEnabled is true, the cursor is shown and set to cursor.png at 100 by 100;
		// otherwise it is hidden.
		if(cloudEnabled) {
			PlatformService.showCursor();
			setupCursor();
		}
		else {
			PlatformService.hideCursor();
		}

		if(getLives()<=0){
			resetLives();
		}
		setPlayerName(PlayerProfile.playerName);
		if(!prologuePlayed){
			resetProfile();
		}


	}

	public static void setupCursor() {

		GameManager.setCursorSize(100f, 100f);
		GameManager.setCursorImage("cursor.png");
	}

	public static void setPlayerName(String name) {

		PlayerProfile.playerName = name;
	}

	public static String getPlayerName() {

		return playerName;
	}

	public static void clearState(){

	}

	public static int getLives() {

		return lives;
	}
	public static void resetLives() {

		lives = 3;
	}

	public static void addLives(int count)
	{
		lives += count;
	}

	/**
	 * There is no lower bound, so lives can go negative. Only resetLives, and loadProfile through
	 * it, bring them back to 3.
	 */
	public static void loseLife() {

		lives -= 1;

	}



	public static int getCommonCrates() {

		// A demo build always reports 0 crates, but the stored count is kept.
		return Game.demoBuild ?0 : commonCrates;
	}

	public static void addEnergyDrinks(int i)
	{
		energyDrinks += i;
		Storage.save("storageEnergyDrink", energyDrinks + "");
	}

	public static void addCommonCrates(int i)
	{
		commonCrates += i;
		saveCommonCrates();
	}
	public static void addRareCrates(int i)
	{
		rareCrates += i;
		saveRareCrates();
	}
	/**
	 * Only the upper end is capped. For example, stamina 8 plus 5 gives 10, while a negative i can
	 * take stamina below zero.
	 */
	public static void addStamina(int i) {
		stamina += i;
		if(stamina>maxStamina)
		{
			stamina = maxStamina;
		}
		Storage.save("storageStamina", stamina + "");
	}
	public static void refillStamina() {
		// Adding maxStamina reaches the cap whenever stamina is 0 or more. The recharge timer is
		// then restarted.
		addStamina(maxStamina);
		StaminaRecharger.resetTimer();
	}

	public static void saveCommonCrates()
	{
		Storage.save("commonLootCrate", commonCrates + "");
	}
	public static void saveControllerPreference()
	{
		Storage.save("controllerPreference", controllerPreference + "");
	}

	public static String getControllerPreference()
	{
		// This reads Storage, not the field, so a change to controllerPreference that has not been
		// saved is not seen here.
		return Storage.getString("controllerPreference", "3");
	}


	public static void setRankRewardsPending(String rankNumbers)
	{
		rankRewardsPending = rankNumbers;
		Storage.save("rankRewardsPending", rankRewardsPending );
	}
	/**
	 * rankNumbers is a comma-separated list of 1-based rank numbers, e.g. "2,3". If any entry fails to
	 * parse, the method throws before the pending list is cleared, so it stays pending.
	 */
	public static void grantRankRewards(String rankNumbers)
	{
		// A null or empty list does nothing and leaves the saved pending list as it is.
		if(rankNumbers != null && ! rankNumbers.equals(""))
		{
			String[] rankIds = Utility.splitByString(rankNumbers, ",");
			for(int i = 0;i < rankIds.length;i++)
			{
				int rank = Integer.parseInt(rankIds[i]);
				// The rank number is used as rank-1 into PlayerRankInfo.ranks, so it must be
				// between 1 and the number of loaded ranks.
				DictionaryKeyValue<String, String> rewardDictionary = PlayerRankInfo.getRankRewards(rank);
				Iterator<String> it = rewardDictionary.keyIterator();
				while(it.hasNext())
				{
					String rewardId = it.next();
					giveReward(rewardId, rewardDictionary.get(rewardId));
				}
				String[] bonusRewards = PlayerRankInfo.getRewardItems(rank);
				for(int j = 0;j < bonusRewards.length;j++)
				{
					clearRewardSlot(bonusRewards[j]);
				}
			}
			// Rewards already granted for earlier entries are not undone if a later entry fails,
			// so a retried list grants those again.
			setRankRewardsPending("");
		}
	}

	public static void clearRewardSlot(String rewardItem) {
	}

	public static void grantAdReward(String rewardId)
	{
		// The first three ids are matched case-insensitively. Each adds rewardAmount to wallet
		// slot 0 and marks that id "done" in Storage. Later branches match with contains, so an id
		// caught by an earlier branch never reaches them.
		if(rewardId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.firstRewardId))
		{
			PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.rewardAmount, 0);
			Storage.save(StoreConstants.FreePremiumCurrency.firstRewardId, "done");
		}
		else if(rewardId.equalsIgnoreCase("guntry"))
		{

		}
		else if(rewardId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.secondRewardId))
		{
			PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.rewardAmount, 0);
			Storage.save(StoreConstants.FreePremiumCurrency.secondRewardId, "done");
		}
		else if(rewardId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.thirdRewardId))
		{
			PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.rewardAmount, 0);
			Storage.save(StoreConstants.FreePremiumCurrency.thirdRewardId, "done");
		}
		else if(rewardId.contains(StoreConstants.RewardsOnAdReturn.premiumCurrencyKey))
		{
			PlayerWallet.addCurrency(StoreConstants.RewardsOnAdReturn.premiumCurrencyAmount, 0);
			PlatformService.showMessage("Thank You", "You received " + GameFont.separator + " " + StoreConstants.RewardsOnAdReturn.premiumCurrencyAmount);
		}
		else if(rewardId.contains(StoreConstants.RewardsOnAdReturn.staminaKey))
		{
			addStamina(StoreConstants.RewardsOnAdReturn.staminaAmount);
			PlatformService.showMessage("Thank You", "You received # # #");
		}
		else if(InformationCenter.containsInformation(rewardId))
		{
			InformationCenter.reloadItem(rewardId);
			if(rewardId.contains("Gold"))
			{
				PlatformService.showMessage("Thank You", "You received " + GameFont.separator + " " + StoreConstants.RewardsOnAdReturn.premiumCurrencyAmount);
			}
			else if(rewardId.contains("Cash")){
				PlatformService.showMessage("Thank You", "You received  " + InformationCenter.getItemStatText(0, rewardId ));
			}
		}
	}

	public static void giveReward(String key, String value)
	{
		// The value is parsed as a float first, so a non-numeric value throws
		// NumberFormatException before any branch runs.
		float count = Float.parseFloat(value);
		Debug.log("giveReward: " + key + ", count: " + count);

		// An InformationCenter key with a count of exactly 1 is reloaded and returns here,
		// skipping every key-name branch.
		if(InformationCenter.hasInformation(key) && count == 1)
		{
			InformationCenter.reloadItem(key);
			return;
		}
		// Uppercasing both sides makes key matching case-insensitive; for example, "airstrike" and
		// "AirStrike" both match.
		key = key.toUpperCase();
		if(key.equals("coins".toUpperCase())) {
			// Coins parse the value as an integer, so "2.5" passes the float parse above but
			// throws here.
			ScoreManager.addCoins(Integer.parseInt(value));
			Debug.log("ADDED COINS: "+value);
		}
		else if(key.contains("booster_".toUpperCase())) {

		}
		else if(key.contains("remote_asset_replace".toUpperCase())) {
			DynamicAssetReplacer.markBought(value, true);
			DynamicAssetReplacer.equipRemoteAsset(value, true);
		}
		if(key.equals("HealthPack".toUpperCase()));
		else if(key.equals("PremiumCurrency".toUpperCase()))
		{
			// Slot 0 gets premium currency and slot 1 gets regular currency, both with the float
			// count.
			PlayerWallet.addCurrency(count, 0);
		}
		else if(key.equals("RegularCurrency".toUpperCase()))
		{
			PlayerWallet.addCurrency(count, 1);
		}
		else if(key.equals("Adrenaline".toUpperCase()) || key.equals("AdrenalinePack".toUpperCase()))
		{
			// The cast truncates, so a value of "2.9" adds 2. A null player routes the gadgets to
			// the default inventory.
			PlayerInventory.addAdrenaline((int)count , true, null);
		}
		else if(key.equals("AirStrike".toUpperCase()))
		{
			PlayerInventory.addAirStrike((int) count, true, null);
		}
		else if(key.equals("EnergyDrink".toUpperCase()))
		{
			addEnergyDrinks(Integer.parseInt(value));
		}
		else if(key.equals("RefillEnergyBar".toUpperCase()))
		{
			refillStamina();
		}	else if(key.equals("chaserDrone".toUpperCase()))
		{
			PlayerInventory.addChaserDrone((int) count, true, null);
		}
		else if(key.equals("heavyDrone".toUpperCase()))
		{
			PlayerInventory.addHeavyDrone((int) count, true, null);
		}
		else if(key.equals("lives".toUpperCase())){
			addLives((int)count);
		}
		else if(key.equals("mgDrone".toUpperCase()) || key.equals("machineGunDrone".toUpperCase())){
			PlayerInventory.addMachineGunDrone((int) count, true, null);
		}else
		{
			// Keys that no branch of this chain matches are logged at level 4 instead of throwing.
			Debug.print("REWARD NOT FOUND: " + key.toUpperCase() + ", " + count, (short) 4);
		}
	}

	public static float getMusicVolume(){
		return musicVolume;
	}

	public static float getSfxVolume(){
		return sfxVolume;
	}

	public static void setSfxVolume(float sfxVolume)
	{
		PlayerProfile.sfxVolume = Utility.clamp(0,1,sfxVolume);
		if(PlayerProfile.sfxVolume > 0){
			SoundManager.resumeAll();
		}else{
			SoundManager.pauseAll();
		}
		// The on/off flag is taken from the raw argument, while the multiplier is saved from the
		// clamped field.
		Storage.save("storageSFX", "" + (sfxVolume > 0));
		Storage.save("storageSFXMultiplier", PlayerProfile.sfxVolume+"");
	}

	public static void setSfxEnabled(boolean enable){

		setSfxVolume(enable ? 1.0f : 0.0f);
	}

	public static void setMusicVolume(float musicVolume)
	{
		PlayerProfile.musicVolume = Utility.clamp(0,1,musicVolume);
		if (PlayerProfile.musicVolume > 0){
			MusicManager.resumeCurrent();
			MusicManager.resumeVolumeAll();
		}else{
			MusicManager.pauseCurrent();
		}
		Storage.save("storageMusic", "" + (PlayerProfile.musicVolume > 0));
		Storage.save("storageMusicMultiplier", PlayerProfile.musicVolume+"");
	}

	public static void setMusicEnabled(boolean enable){

		// Enabling music always restores 0.4 rather than the previous volume, just as enabling SFX
		// restores 1.0.
		setMusicVolume(enable ? 0.4f : 0.0f);
	}

	public static boolean isMusicOn()
	{
		// Any nonzero volume counts as on.
		return musicVolume == 0.0f ? false : true;
	}

	public static boolean isSfxOn()
	{
		return sfxVolume == 0.0f ? false : true;
	}
	public static void saveLegendaryCrates() {
		Storage.save("legendaryLootCrate", legendaryCrates+ "");
	}

	public static void addLegendaryCrates(int cratesFound) {
		legendaryCrates += cratesFound;
		saveLegendaryCrates();
	}

	public static void saveRareCrates() {
		Storage.save("rareLootCrate", rareCrates + "");
	}

	public static int getRareCrates() {
		return Game.demoBuild ?0 : rareCrates;
	}

	/**
	 * The wallet, rank, pending rewards and lives are reset. Crates, stamina and energy drinks are
	 * untouched, and the new rank is not saved to currentRank here.
	 */
	public static void resetProfile() {
		PlayerWallet.reset();
		rank = 1;
		PlayerProfile.setRankRewardsPending("");
		resetLives();
	}

	public static void resetGamesPlayed() {
		PlayerProfile.gamesPlayed = 0;
	}

	public static void incrementGamesPlayed() {
		gamesPlayed ++;
	}



	public static boolean showLoadingOnStart;

	public static void setMusicOn(boolean enable) {
		setMusicEnabled(enable);
	}

	/**
	 * Plays the current track at the profile's volume, or silences it.
	 */
	public static void applyMusicSetting(boolean musicOn) {
		MusicManager.setVolume(musicOn ? musicVolume : 0.0f);
	}

	/**
	 * The folder of the player skin under Images/GameObjects/Player/Skin/.
	 */
	public static String getSkinName() {
		return Storage.getString("playerSkin", "default");
	}

	public static void resetProgress() {
		resetProfile();
	}

	public static void resetStatics() {
		clearState();
	}

	public static void save() {
		// Only crates and the controller preference are written here; stamina, energy drinks and
		// volumes are saved by their own setters.
		saveCommonCrates();
		saveRareCrates();
		saveLegendaryCrates();
		saveControllerPreference();
	}

	public static void saveData(String key, String value) {
		Storage.save(key, value);
	}
}
