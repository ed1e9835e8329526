/*
 * Holds gadget counts and gun tables for a shared default inventory and for per-player inventories
 * keyed by controllerId, and persists gadget counts through Storage. A null Player selects the
 * default inventory; a non-null one is looked up in the inventories map, which init creates empty.
 * The named add methods turn a gadget name into an id with PlatformService.getIdFromName.
 * addGadgetCount then adds to the current count and, when asked, saveGadgetCount writes the new
 * total under a per-gadget key plus the mode suffix. loadInventory clears the counts and reads
 * them back, and init must run before reset, getInventory or any add call.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class PlayerInventory {

	public static Bitmap inventoryBitmap;
	public static DictionaryKeyValue<Integer, PowerUpAnimation> animations;
	public static DictionaryKeyValue<Integer, Inventory> inventories;
	public static Inventory inventory;
	public static DictionaryKeyValue<Integer, Bitmap> bitmaps;

	static {
		// Both caches are created once, when the class loads. init replaces inventories and
		// inventory, but it does not touch these. deallocate only empties them, so they stay
		// non-null afterwards.
		animations = new DictionaryKeyValue<Integer, PowerUpAnimation>();
		bitmaps = new DictionaryKeyValue<Integer, Bitmap>();
	}

	public static void init(){
		// Calling init again replaces both the map and the default inventory, which drops every
		// count they held.
		inventories = new DictionaryKeyValue<Integer, Inventory>();
		inventory = new Inventory();
	}

	public static void reset(){
		// The default inventory's tables are replaced first. loadInventory(null) then refills the
		// counts from Storage into that same default inventory.
		inventory.reset();
		loadInventory(null);
	}

	public static void loadInventory(Player player)
	{
		// Clearing comes first because each add call adds to the current count. Without it, a
		// second load would sum with the old values; for example, a saved 3 read twice would
		// become 6.
		clearCounts(player);

		// A missing key yields 1. A stored value that is not an integer makes parseInt throw
		// NumberFormatException. Counts are read under the keys saveGadgetCount writes.
		String modeSuffix = modeKeySuffix();
		// Counts start at 0 after the clear, so with save true each call writes back exactly the
		// value it read.
		addAdrenaline(Integer.parseInt(Storage.getString("current_adrenaline" + modeSuffix, "1")), true, player);
		addChaserDrone(Integer.parseInt(Storage.getString("current_ChaserDrone" + modeSuffix, "1")), true, player);
		addHeavyDrone(Integer.parseInt(Storage.getString("current_HeavyDrone" + modeSuffix, "1")), false, player);
		addMachineGunDrone(Integer.parseInt(Storage.getString("current_MachineGunDrone" + modeSuffix, "1")), true, player);
		addAirStrike(Integer.parseInt(Storage.getString("current_airstrike" + modeSuffix, "1")), true, player);
	}

	public static void clearCounts(Player player){
		getInventory(player).gadgetCounts.clear();
	}

	public static void deallocate()
	{
		if(PlayerInventory.animations != null)
		{
			Iterator<Integer> it = PlayerInventory.animations.keyIterator();
			while(it.hasNext()) {
				it.next();
				it.remove();
			}
			PlayerInventory.animations.clear();
		}


		if(PlayerInventory.bitmaps != null)
		{
			Iterator<Integer> it = PlayerInventory.bitmaps.keyIterator();
			while(it.hasNext()) {

				// Every cached value must be non-null, because dispose is called on each one
				// before its entry is removed through the iterator.
				Bitmap bitmap = PlayerInventory.bitmaps.get(it.next());
				bitmap.dispose();
				it.remove();
			}
			PlayerInventory.bitmaps.clear();
		}

		if(PlayerInventory.inventoryBitmap != null){
			inventoryBitmap.dispose();
		}
		// The field is nulled whether or not it was set, so calling deallocate twice disposes
		// nothing a second time.
		inventoryBitmap = null;
	}

	public static void addMachineGunDrone(int count, boolean save, Player player)
	{
		addGadgetByName("machineGunDrone",count, save, player );
	}
	public static void clearGadget(int id, Player player) {
	}

	public static int getGadgetCount(int id, Player player) {
		// An id with no entry reads as 0, so callers never receive a null count.
		if(getInventory(player).gadgetCounts.containsKey(id)) {
			return getInventory(player).gadgetCounts.get(id);
		}
		return 0;
	}
	public static Inventory getInventory(Player player){
		// For a non-null player, the result is whatever the map holds for its controllerId, which
		// is null if nothing was stored for that id.
		return player == null ? inventory : inventories.get(player.controllerId);
	}
	public static void addGadgetCount(int id, int count, boolean save, Player player)
	{
		Inventory inventory = getInventory(player);
		// Example: with a current count of 2 and count 3, the method stores 5 and, if save is
		// true, writes "5". Negative counts subtract, and nothing keeps the result at 0 or above.
		int current = inventory.gadgetCounts.containsKey(id) ? inventory.gadgetCounts.get(id) : 0;
		count = current + count;
		inventory.gadgetCounts.put(id, count);

		if (save) {
			saveGadgetCount( id, count);
		}
	}
	public static void addHeavyDrone(int count, boolean save, Player player)
	{
		addGadgetByName("heavyDrone",count, save, player );
	}
	public static void addAdrenaline(int count, boolean save, Player player)
	{
		addGadgetByName("adrenaline",count, save, player );
	}
	public static void addAirStrike(int count, boolean save, Player player)
	{
		addGadgetByName("airstrike",count, save, player );
	}
	public static void addChaserDrone(int count, boolean save, Player player){ addGadgetByName("chaserDrone",count, save, player ); }
	public static void addGadgetByName(String name, int count, boolean save, Player player){
		addGadgetCount(PlatformService.getIdFromName(name),count,  save, player);
	}

	public static int getGadgetCountByName(String name, Player player){
		return getGadgetCount(PlatformService.getIdFromName(name), player);
	}

	public static void clearGuns(Player player){
		getInventory(player).clearGuns();
	}

	public static void saveGadgetCount(int gadgetID, int count)
	{
		// The count is stored as decimal text, which loadInventory turns back into a number with
		// Integer.parseInt.
		String countText = count + "";
		String saveName = null;
		if(gadgetID == StoreConstants.Gadgets.Adrenaline.id)
		{
			saveName = "current_adrenaline";
		}
		else if(gadgetID == StoreConstants.Gadgets.AirStrike.id)
		{
			saveName = "current_airstrike";
		}
		else if(gadgetID == StoreConstants.Gadgets.MachineGunDrone.id)
		{
			saveName = "current_MachineGunDrone";
		} else if(gadgetID == StoreConstants.Gadgets.ChaserDrone.id)
		{
			saveName = "current_ChaserDrone";
		} else if(gadgetID == StoreConstants.Gadgets.HeavyDrone.id)
		{
			saveName = "current_HeavyDrone";
		}

		//if mode is there, save against that mode, otherwise save normal
		saveName = saveName + modeKeySuffix();

		Storage.save(saveName, countText);
	}

	/**
	 * The end of every gadget count's key: "_" and the mode's id in a mode other than 1001, else
	 * nothing.
	 */
	public static String modeKeySuffix() {
		return LevelInfo.mode != null && 1001 != LevelInfo.mode.id ? "_" + LevelInfo.mode.id : "";
	}


	/**
	 * One player's holdings: three gun tables and a table that maps each gadget id to its count.
	 */
	public static class Inventory {
		public LinkedDictionaryKeyValue<Integer, Gun> primaryGuns;
		public LinkedDictionaryKeyValue<Integer, Gun> secondaryGuns;
		public LinkedDictionaryKeyValue<Integer, Gun> tertiaryGuns;

		public LinkedDictionaryKeyValue<Integer, Integer> gadgetCounts;

		public Inventory(){
			primaryGuns = new LinkedDictionaryKeyValue<>();
			secondaryGuns = new LinkedDictionaryKeyValue<>();
			tertiaryGuns = new LinkedDictionaryKeyValue<>();
			new ArrayList<>();
			new ArrayList<>();
			gadgetCounts = new LinkedDictionaryKeyValue<>();
		}

		/**
		 * The existing tables are emptied in place, so any other code that holds a reference to
		 * them sees them emptied too.
		 */
		public void clearGuns() {

			secondaryGuns.clear();
			primaryGuns.clear();
			tertiaryGuns.clear();
		}
		/**
		 * Unlike clearGuns, reset swaps in new tables. Old references keep their contents, and the
		 * gadget counts are dropped as well.
		 */
		public void reset(){
			primaryGuns = new LinkedDictionaryKeyValue<>();
			secondaryGuns = new LinkedDictionaryKeyValue<>();
			tertiaryGuns = new LinkedDictionaryKeyValue<>();
			gadgetCounts = new LinkedDictionaryKeyValue<>();
		}
	}

	public static void saveInventory(Player player) {
		Inventory inventory = getInventory(player);
		// A controller id with no inventory makes this a no-op.
		if (inventory == null) return;
		Object[] ids = inventory.gadgetCounts.keysArray();
		for (int i = 0; i < ids.length; i++) {
			// Each id is saved with the current mode suffix, so saving while in a different mode
			// writes these counts under that mode's keys.
			saveGadgetCount((Integer) ids[i], inventory.gadgetCounts.get((Integer) ids[i]));
		}
	}
}
