/*
 * Bundle item that lists its contents as a comma-separated stat text. Saving walks that list: it
 * reloads the entries InformationCenter knows and grants the rest as rewards through
 * PlayerProfile. Loading only reloads known contents that are not yet unlocked, and it never
 * grants rewards.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.PlayerProfile;

public class ComboPack extends Information {

    public String category;

    public ComboPack(String itemKey, int typeID, JsonValue recordInfo) {
        super(itemKey, typeID);
        markEnabled();
        category = recordInfo.get("ItemInfo").getString("comboPackCategory");
        // A record without comboPackCategory ends up in the utility category.
        if (category == null) {
            category = "utility";
        }
    }

    @Override
    public void upgrade(int level, String pt) {
    }


    @Override
    public void save() {
        // Consumable packs skip the inherited save, so no level record is written and isPurchased
        // is not set, but the contents are still granted below.
        if (!isConsumable)
            super.save();
        String content = InformationCenter.getItemStatText(0, itemKey);
        String[] items = Utility.splitByString(content, ",");
        for (int i = 0; i < items.length; i++) {
            if (InformationCenter.containsInformation(items[i])) {
                InformationCenter.reloadItem(items[i]);
            } else {
                // Unknown entries are split on the pipe, so "a|5" passes "a" and "5" to
                // giveReward. An entry with no pipe yields one part and is skipped.
                String[] parts = Utility.splitByString(items[i], "\\|");
                if (parts.length < 2) {
                    continue;
                }
                PlayerProfile.giveReward(parts[0], parts[1]);
            }
        }
    }

    @Override
    public void onLoad() {
        String content = InformationCenter.getItemStatText(0, itemKey);
        String[] items = Utility.splitByString(content, ",");
        for (int i = 0; i < items.length; i++) {
            if (InformationCenter.containsInformation(items[i]) && !InformationCenter.isItemUnlocked(items[i])) {
                InformationCenter.reloadItem(items[i]);
            }
        }
    }
}
