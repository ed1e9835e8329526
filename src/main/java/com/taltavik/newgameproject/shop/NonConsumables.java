/*
 * Items start enabled, and a restored store receipt marks them enabled and saves them again. The
 * removeAds item calls Game.removeAds on each save and costs nothing to build in demo builds.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.Game;

/**
 * Information wrapper for non-consumable items.
 */
public class NonConsumables extends Information {

    public NonConsumables(String sourceKey, int index) {
        super(sourceKey, index);
        markEnabled();
    }

    @Override
    public void populate(JsonValue json, int typeId, JsonValue itemInfo) {
        super.populate(json, typeId, itemInfo);
        if(Game.demoBuild){
            if(this.itemKey.equalsIgnoreCase("removeAds")) {
                this.buildCost.values[2] = 0;
            }
        }
    }

    @Override
    public void save() {
        super.save();
        if (this.itemKey.equals("removeAds")) Game.removeAds();
    }

    @Override
    public void onLoad() {
        // InformationCenter's IAP refresh calls this when a receipt exists.
        markEnabled();
        save();
    }
}
