/*
 * Gadget shop entries keyed by a gadget name, optionally followed by X and a count; "airstrikeX3"
 * means airstrike with count 3. The count sets how many units save grants and feeds the limit
 * check in canBuy. For counted keys, populate loads unit data from the base gadget's record. The
 * purchase state follows the inherited one, except that an enabled item is handled as if already
 * purchased.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.screens.ScreenPause;

public class Gadgets extends Information {
    public Gadgets(String itemKey, int typeID) {
        super(itemKey, typeID);
        markEnabled();
    }

    @Override
    public void upgrade(int level, String part) {
        super.upgrade(level, getGadgetName());
    }

    @Override
    public int getPurchaseState(int i, int purchaseMode, int typeID) {
        // The checks run in the inherited order, but an enabled item never consults isPurchased.
        // The build path (100) therefore gives only 2 or 4, never 5 or 7.
        if (ItemBuilder.isBuilding(itemKey, i)) {
            return 9;
        }
        if (!isEnabled) {
            if (i != 101) {
                return 8;
            }
            if (unlockCost.isZero()) {
                return 15;
            }
            if (unlockCost.isFree(purchaseMode)) {
                return 11;
            }
            if (!PlayerWallet.canAfford(unlockCost.getValue(purchaseMode), purchaseMode))
                return 4;

            return 3;
        } else if (i == 101) {
            return 10;
        } else {
            if (i == 100) {
                if (!PlayerWallet.canAfford(buildCost.getValue(purchaseMode), purchaseMode))
                    return 4;
                return 2;
            }
            if (!canUpgrade(i))
                return 12;
            // The next level always exists here because canUpgrade was checked just above.
            if (!PlayerWallet.canAfford(units[i][currentLevels[i] + 1].getDiscountedCost(purchaseMode), purchaseMode)) {
                return 4;
            }
            return 1;
        }
    }

    @Override
    public void save() {
        // The first matching substring in this order decides the grant, and each grant except
        // energy drinks uses the count from the key.
        if (itemKey.contains("airstrike")){
            PlayerInventory.addAirStrike(getGadgetLevel(), true, null);
        }
        else if (itemKey.contains(StoreConstants.Gadgets.LIFE)){
            PlayerProfile.addLives(getGadgetLevel());
        }
        else if (itemKey.contains("adrenaline")){
            PlayerInventory.addAdrenaline(getGadgetLevel(), true,null);
        }
        else if (itemKey.contains(StoreConstants.Gadgets.GUN_UNLOCK)) {
            // The gun waiting on ScreenPause is unlocked once and then cleared; nothing happens
            // when no gun is waiting.
            Gun weapon = ScreenPause.pendingGun;
            if (weapon != null) {
                weapon.unlock();
                ScreenPause.pendingGun = null;
            }
        }
        else if (itemKey.contains(StoreConstants.Gadgets.ENERGY_DRINK) ) {
            // Energy drinks are granted one at a time, whatever count the key holds.
            PlayerProfile.addEnergyDrinks(1);
            GameView view = GameManager.currentView;
            if (view != null) {
                int viewId = view.viewId;
            }
        }
        else if (itemKey.contains( "chaserDrone") )
            PlayerInventory.addChaserDrone(getGadgetLevel(), true,null);

        else if (itemKey.contains( "machineGunDrone"))
            PlayerInventory.addMachineGunDrone(getGadgetLevel(),true,null);

        else if (itemKey.contains( "heavyDrone"))
            PlayerInventory.addHeavyDrone(getGadgetLevel(), true, null);

        if ((LevelInfo.mode != null) && (GameManager.currentView != null) && (GameManager.currentView.viewId == 500)) {
            if (itemKey.contains("adrenaline")) {
                int gadgetCount=PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.Adrenaline.NAME,null);
            } else if (itemKey.contains("airstrike")) {
                int gadgetCount=PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.AirStrike.NAME,null);
            } else if (itemKey.contains("heavyDrone")) {
                int gadgetCount=PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.HeavyDrone.NAME,null);
            } else if (itemKey.contains("chaserDrone")) {
                int gadgetCount=PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.ChaserDrone.NAME,null);
            } else if (itemKey.contains("machineGunDrone")) {
                int gadgetCount=PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.MachineGunDrone.NAME,null);
            }
        }
    }

    public String getGadgetName() {
        // Text before the first capital X, so "heavyDroneX2" gives heavyDrone.
        return Utility.splitByString(itemKey, "X")[0];
    }

    public int getOwnedCount(String itemKey) {
        // The argument is only compared with "life"; other counts are looked up by this entry's
        // own gadget name.
        if (itemKey.equals("life"))
            return PlayerProfile.getLives();
        return PlayerInventory.getGadgetCountByName(getGadgetName(), null);
    }

    public int getGadgetLevel() { // item key is the gadget name, optionally followed by "X" and a count
        // "airstrikeX3" gives 3 and a key without X gives 1; non-numeric text after X makes
        // Integer.parseInt throw.
        String[] key = Utility.splitByString(itemKey, "X");
        if (key.length > 1)
            return Integer.parseInt(key[1]);
        return 1;
    }

    @Override
    public boolean canBuy() {
        // Returns true when the owned count plus this entry's count exceeds maxCountAllowed; a
        // limit of 5 with 4 owned and count 2 gives 6 > 5. Otherwise the inherited canBuy answers
        // false.
        if (maxCountAllowed < getOwnedCount(getGadgetName()) + getGadgetLevel())
            return true;
        return super.canBuy();
    }

    @Override
    public void populate(JsonValue recordInfo, int recordCount, JsonValue ItemInfo) {
        String[] key = Utility.splitByString(itemKey, "X");
        // For counted keys, the record's parent must hold a record named by the base gadget.
        // ItemInfo is still taken from this entry's own record.
        if (key.length > 1) {
            // units come from the base gadget's record
            super.populate(recordInfo.parent.get(key[0]), recordCount, recordInfo.get("ItemInfo"));
        } else
            super.populate(recordInfo, recordCount, recordInfo.get("ItemInfo"));
    }

    @Override
    public void onLoad() {
    }

}
