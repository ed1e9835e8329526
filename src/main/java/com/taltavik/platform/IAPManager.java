package com.taltavik.platform;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.InformationCenter;

/**
 * The game's side of in-app billing: which store products it sells, under which item keys, and
 * what has been bought. Purchases come only from the billing service or the game's own record of
 * one.
 */
public class IAPManager {

    /**
     * Store product id to the game's item key.
     */
    public static DictionaryKeyValue<String, String> productKeyMap = new DictionaryKeyValue<>();

    public static void initialize() {
        productKeyMap = new DictionaryKeyValue<>();
    }

    public static String[] getProductIds() {
        Object[] keys = productKeyMap.keysArray();
        String[] ids = new String[keys.length];
        for (int i = 0; i < keys.length; i++) ids[i] = (String) keys[i];
        return ids;
    }

    /**
     * True once the game has recorded the remove-ads purchase (Game.removeAds).
     */
    public static boolean isRemoveAdsPurchased() {
        return Boolean.parseBoolean(Storage.get("REMOVE_ADS", "false"));
    }

    /**
     * Applies purchases again, after Storage has changed under the game (a cloud sync).
     */
    public static void refresh() {
        if (isRemoveAdsPurchased()) Game.adsRemoved = true;
        InformationCenter.refreshIapCache();
    }
}
