/*
 * Holds two static gun registries, one keyed by category and then id, the other by id alone;
 * deallocate empties whichever exist and keeps the map objects.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.platform.DictionaryKeyValue;

public class PlayerSupplies {

    public static DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, Gun>> gunsByCategory;
    public static DictionaryKeyValue<Integer, Gun> gunsById;

    public static void deallocate() {
        if (gunsByCategory != null) gunsByCategory.clear();
        if (gunsById != null) gunsById.clear();
    }
}
