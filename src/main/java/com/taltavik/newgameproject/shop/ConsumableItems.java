/*
 * Consumable shop entry that is enabled on construction. Its save writes no progress: it adds one
 * crate to the player profile when the key is rareCrate, legendaryCrate or commonCrate. Any other
 * key, including enterGunTryMap, grants nothing here.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerProfile;

public class ConsumableItems extends Information {

    public ConsumableItems(String itemKey, int typeID) {
        super(itemKey, typeID);
        markEnabled();
    }

    @Override
    public void upgrade(int level, String part) {
        super.upgrade(level, part);
    }

    @Override
    public void save() {
        if (!itemKey.equals("enterGunTryMap")) {
            if (itemKey.equals("rareCrate"))
                PlayerProfile.addRareCrates(1);
            else if (itemKey.equals("legendaryCrate"))
                PlayerProfile.addLegendaryCrates(1);
            else if (itemKey.equals("commonCrate"))
                PlayerProfile.addCommonCrates(1);
        }
    }

    @Override
    public void onLoad() {

    }
}
