/*
 * Weapon entry that extends the inherited populate. It moves demo-build prices into slot 1, reads
 * fireRate and derives a damage figure from the current unit values. Damage is recomputed after
 * each upgrade. Loading marks the item enabled and saves its level record.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.platform.ArrayList;

public class GunAndMeleeItems extends Information {
    public float fireRate;

    public GunAndMeleeItems(String itemKey, int typeID) {
        super(itemKey, typeID);
    }

    public static void resetGuns() {
        Gun.resetAll();
    }

    @Override
    public void populate(JsonValue recordInfo, int recordCount, JsonValue itemInfo) {
        super.populate(recordInfo, recordCount, itemInfo);
        // In demo builds, the build price goes to slot 1, taken from slot 0 and then slot 2 if
        // still zero, and the other two slots are zeroed.
        if (Game.demoBuild) {

            if (buildCost.values[1] == 0)
                buildCost.values[1] = buildCost.values[0];

            if (buildCost.values[1] == 0)
                buildCost.values[1] = buildCost.values[2];
            buildCost.values[0] = 0;
            buildCost.values[2] = 0;
        }
        // Without fireRate in ItemInfo, damage is computed with a rate of 1.
        if (itemInfo.has("fireRate"))
            fireRate = Float.parseFloat(itemInfo.getString("fireRate"));
        else
            fireRate = 1;
        computeDamage();
    }


    @Override
    public int getPurchaseState(int i, int purchaseMode, int typeID) {
        // Passes the stored typeId instead of the typeID argument.
        return super.getPurchaseState(i, purchaseMode, typeId);
    }

    @Override
    public ArrayList<String> getItemList() {
        return InformationCenter.recentItemKeys;
    }

    @Override
    public void save() {
        super.save();
    }

    @Override
    public void onLoad() {
        markEnabled();
        save();
    }

    public int computeDamage() {
        if (typeId == 8) {
            // Type 8 multiplies unit 2 by unit 0, and other types use unit 4 and unit 0; each
            // product is then multiplied by 10 and fireRate. Values 3 and 2 with fireRate 1.5 give
            // 90. The unit values must parse as floats.
            computedDamage = (Float.parseFloat(getUnitValue(2)) * Float.parseFloat(getUnitValue(0)) * 10 * fireRate);

        } else
            computedDamage = (Float.parseFloat(getUnitValue(4)) * Float.parseFloat(getUnitValue(0)) * 10 * fireRate);

        return (int) computedDamage;
    }

    @Override
    public void upgrade(int level, String part) {
        super.upgrade(level, part);
        computeDamage();
    }

    @Override
    public void loadCache() {
    }

    @Override
    public void onPurchase() {
    }

}
