/*
 * Base shop item built from a JSON record. populate parses costs and build times into a grid of
 * per-part level units, then restores saved levels from Storage under the record name. Outside
 * demo builds it also applies a cached store price. upgrade and save write the levels back as a
 * pipe-separated string. getPurchaseState turns enabled, purchased and wallet state into a numeric
 * code, and onAction sends purchase, upgrade or enable actions to the overridable save and upgrade
 * hooks.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;

public class Information {

    public float buildDiscountPercent;
    public Cost buildCost;
    public long purchaseBuildTime;
    public long purchaseBuildTimeGold;
    /**
     * Level index per part, parallel to units; each entry must stay below its row length.
     */
    public int currentLevels[];
    public float discountValue = 0;
    public boolean isPurchased;
    public Cost unlockCost;
    public int maxParts;
    public String description;

    public int typeId;
    /**
     * Indexed as units[part][level]; one row per record child other than ItemInfo.
     */
    public InformationUnit units[][];
    public String currencySymbol;
    public String title = "";
    public long unlockBuildTime;
    public float unlockDiscountPercent;
    public int purchaseCount = 0;
    public boolean isConsumable;
    public int levelCount;
    public int maxCountAllowed = 9999999;
    public boolean isHidden;
    public String displayName;
    public boolean isEnabled;

    public float computedDamage = 0;
    public final String itemKey;
    /**
     * Record name used as the Storage key for level progress. Only populate sets it, so save and
     * upgrade need populate first.
     */
    public String recordKey;

    public Information(String itemKey, int typeID) {
        this.itemKey = itemKey;
        this.typeId = typeID;
    }

    public void populate(JsonValue recordInfo, int recordCount, JsonValue ItemInfo) {
        Debug.print("POPULATE INFORMATION FOR " + recordInfo.name);
        recordKey = recordInfo.name;

        // Rows are filled below by the child's index, skipping ItemInfo. With ItemInfo as the last
        // child, this leaves exactly size minus one rows.
        if (ItemInfo != null)
            units = new InformationUnit[recordInfo.size - 1][];
        else
            units = new InformationUnit[recordInfo.size][];
        currentLevels = new int[units.length];

        isConsumable = (ItemInfo.has("consumable") && ItemInfo.getString("consumable").equals("true"));
        if (recordCount == 2 || recordCount == 3 || recordCount == 13 || recordCount == 14)
            isConsumable = true;

        boolean isEquipable = ItemInfo.has("equipable");
        boolean isRealMoney = ItemInfo.has("realMoney");
        boolean cannotBeUpgraded = ItemInfo.has("cannotBeUpgraded");

        // Both costs go through Cost(String), so each needs three comma-separated numbers and
        // receives the demo scaling there.
        unlockCost = new Cost(ItemInfo.getString("unlockCost"));
        buildCost = new Cost(ItemInfo.getString("buildCost"));

        Cost upgradeCost = new Cost("1,0,0");
        purchaseBuildTime = Time.parse(ItemInfo.getString("purchaseBuildTime"));
        purchaseBuildTimeGold = purchaseBuildTime;
        if (ItemInfo.has("purchaseBuildTimeGold"))
            purchaseBuildTimeGold = Time.parse(ItemInfo.getString("purchaseBuildTimeGold"));
        unlockBuildTime = Time.parse(ItemInfo.getString("unlockBuildTime"));

        if (Game.demoBuild)
            unlockBuildTime = 0;
        applyTypeInfo(ItemInfo);

        // Must run after currentLevels is sized. A stored record also marks the item enabled.
        loadProgress(recordInfo);

        description = ItemInfo.has("description") ? ItemInfo.getString("description") : "No description";
        String strma = "9999999";
        if (ItemInfo.has("maxCountAllowed"))
            strma = ItemInfo.getString("maxCountAllowed");
        maxCountAllowed = Integer.parseInt(strma);
        currencySymbol = "$";
        if (Game.demoBuild)
            currencySymbol = "";

        if (isUpgradeable()) {
            // Types 8, 7 and 1 default to 7 parts unless maxParts overrides it.
            maxParts = 6 + 1;
            if (ItemInfo.has("maxParts")) {
                maxParts = Integer.parseInt(ItemInfo.getString("maxParts"));
            }
            Integer.parseInt(Storage.get(itemKey + "_parts", "" + 0));
        }

        boolean wasPurchased = isPurchased;

        if (ItemInfo.has("displayName"))
            displayName = ItemInfo.getString("displayName");

        for (int i = 0; i < recordInfo.size; i++) {
            JsonValue unitInfo = recordInfo.get(i);
            if (!unitInfo.name.equalsIgnoreCase("ItemInfo")) {
                // Each row holds one entry per level. Every level carries its value text, build
                // times, and upgrade, instant-build and speed-up costs. Gold build time defaults
                // to the plain one.
                units[i] = new InformationUnit[unitInfo.size];
                for (int j = 0; j < unitInfo.size; j++) {
                    String value = unitInfo.get(j).getString("value");
                    long buildTime = Time.parse(unitInfo.get(j).getString("buildTime"));
                    long buildTimeGold = buildTime;
                    if (unitInfo.get(j).has("buildTimeInMilliSecondsGold"))
                        buildTimeGold = Time.parse(unitInfo.get(j).getString("buildTimeInMilliSecondsGold"));
                    Cost unitUpgradeCost = (new Cost(unitInfo.get(j).getString("upgradeCost")));
                    Cost unitInstantBuildCost = (new Cost(unitInfo.get(j).getString("instantBuildCost")));
                    Cost unitSpeedUpCost= (new Cost(unitInfo.get(j).getString("speedUPCost")));

                    InformationUnit unit = new InformationUnit(unitUpgradeCost, unitInstantBuildCost,unitSpeedUpCost,value, buildTime, buildTimeGold);
                    units[i][j] = unit;
                }
            }
        }
        // title copies displayName, which stays null when the record has none.
        title = displayName;

        if (ItemInfo.has("expiryTime")) {
            float expiry = Float.parseFloat(ItemInfo.getString("expiryTime"));
        }
        // Demo builds skip the cached price, then zero the unlock cost and all unlock and purchase
        // build times parsed above.
        if (!Game.demoBuild)
            loadCache();
        if (Game.demoBuild) {
            unlockCost = new Cost("0,0,0");
            unlockBuildTime = 0;
            purchaseBuildTime = 0;
            purchaseBuildTimeGold = 0;
        }
    }

    public void applyTypeInfo(JsonValue ItemInfo) {
        if (ItemInfo.has("gunType"))
            ItemInfo.get("gunType").asString();
        else if (ItemInfo.has("meleeType"))
            ItemInfo.get("meleeType").asString();
    }

    public String getUnitValue(int part) {
        return units[part][currentLevels[part]].getName();
    }

    public void removeItem(int i) {

        ItemBuilder.finishBuild(itemKey, i);
    }

    public boolean isMaxLevel() {
        if (!isPurchased)
            return false;
        // Starts true only when there is at least one part, so an item with no parts is never at
        // max level. Levels {2, 1} with rows of 3 and 2 entries are at max.
        boolean isMaxLevel = currentLevels.length > 0;
        for (int i = 0; i < currentLevels.length; i++)
            isMaxLevel = isMaxLevel && (currentLevels[i] == units[i].length - 1);
        return isMaxLevel;
    }

    public boolean isConsumableItem() {
        return isConsumable;
    }

    public boolean isUpgradeable() {
        return (typeId == 8 || typeId == 7 || typeId == 1);
    }

    public void loadCache() {
        String priceStr = Storage.get("cachedInfo_" + itemKey, null);

        // The cached entry is @-separated. Field 3 is formatted into slot 2 of both the unlock and
        // build cost, and field 4 becomes the currency symbol. Any exception, such as too few
        // fields or an unparsable price, restores the old values.
        if (priceStr == null || priceStr.equals("null") || priceStr.equals(""))
            return;
        String oldDisplayName = displayName;
        float oldUnlockPrice = unlockCost.values[2];
        float oldBuildPrice = buildCost.values[2];
        String oldCurrencySymbol = currencySymbol;

        String parts[] = null;
        try {
            parts = Utility.splitByString(priceStr, "@");

            String id = InformationCenter.stripVariantSuffix(parts[0]);
            priceStr = InformationCenter.formatPrice(parts[3]);

            String symbol = parts[4];

            unlockCost.values[2] = Float.parseFloat(priceStr);
            buildCost.values[2] = unlockCost.values[2];

            currencySymbol = symbol;
        } catch (NumberFormatException e) {
            displayName = oldDisplayName;
            unlockCost.values[2] = oldUnlockPrice;
            buildCost.values[2] = oldBuildPrice;
            currencySymbol = oldCurrencySymbol;
        } catch (Exception exception) {
            displayName = oldDisplayName;
            unlockCost.values[2] = oldUnlockPrice;
            buildCost.values[2] = oldBuildPrice;
            currencySymbol = oldCurrencySymbol;
        }
    }

    public void save() {

        // Marks the item purchased and stores each level as "n|" under recordKey; levels {1, 0, 2}
        // become "1|0|2|".
        isPurchased = true;

        String saveInfo = "";
        for (int i = 0; i < currentLevels.length; ++i)
            saveInfo += currentLevels[i] + "|";
        Storage.save(recordKey, saveInfo);
    }

    public void markEnabled() {
        isEnabled = true;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void onLoad() {
    }

    public int getCurrentLevel(int i) {
        return currentLevels[i];
    }

    public String getUnitText(int level, int unit) {
        return units[level][unit].getName();
    }

    public final void loadProgress(JsonValue record) {
        // With no record, the levels default to zeros, such as "0|0|0|" for three parts. A stored
        // record enables the item and marks it purchased, except for types 9, 4, 12, 11, 14 and
        // 13. The purchase flags are set before the early return for an item with no parts.
        String defaultVal = "";
        for (int i = 0; i < currentLevels.length; ++i)
            defaultVal = defaultVal + "0|";
        String content = Storage.get(record.name, null);

        String[] parts;
        if (content != null) {
            parts = Utility.splitByString(content, "\\|");
            if (typeId != 9 && typeId != 4 && typeId != 12 && typeId != 11 && typeId != 14 && typeId != 13) {
                isPurchased = true;
            }
            markEnabled();
        } else {
            parts = Utility.splitByString(defaultVal, "\\|");
            isPurchased = false; //assume it's not purchased
        }
        if (currentLevels.length == 0)
            return;

        for (int i = 0; i < parts.length; i++)
            currentLevels[i] = Integer.parseInt(parts[i]);
    }

    public void upgrade(int level, String part) {
        // There is no range check here; canUpgrade reports whether the part has a further level.
        // The part argument is not used by this base version.
        currentLevels[level]++;

        String saveInfo = "";
        for (int i = 0; i < currentLevels.length; ++i)
            saveInfo += currentLevels[i] + "|";
        Storage.save(recordKey, saveInfo);
        if (itemKey.equals("laserGun") && isMaxLevel())
            Game.unlockAchievement("YOUR_ACHIEVEMENT_ID");
    }

    public String getPriceText(int part, int levelIndex) {
        if (part == 101) {
            // The discount percent is subtracted; a price of 200 with 25 percent gives "150.0".
            return "" + (unlockCost.getValue(levelIndex) - unlockCost.getValue(levelIndex) * unlockDiscountPercent / 100);
        }
        if (part == 100) {
            return "" + (buildCost.getValue(levelIndex) - (buildCost.getValue(levelIndex)) * buildDiscountPercent / 100);
        }
        // A part at its last level reads "Purchased"; otherwise the text is the next level's
        // discounted cost.
        if (getCurrentLevel(part) + 1 >= units[part].length) {
            return "Purchased";
        } else {
            return "" + units[part][getCurrentLevel(part) + 1].getDiscountedCost(levelIndex);
        }
    }

    public boolean canUpgrade(int part) {
        return currentLevels[part] != units[part].length - 1;
    }

    public void onAction(int actionType, int purchaseMode, int typeID) {
        InformationCenter.isPurchasableType(typeID);
        // Action 0 saves, action 1 upgrades the part given by purchaseMode, and action 2 enables
        // and then saves. Every action, including unknown codes, plays the same sound.
        if (actionType == 0) {
            save();
        } else if (actionType == 1) {
            upgrade(purchaseMode, recordKey);
        } else if (actionType == 2) {
            markEnabled();
            save();
        }
        SoundManager.playSound(153, false);
    }

    public long getCost(int part, boolean isNextLevel, int index) {
        // Returns a build duration, not a price. Index 2 is always 0, part 101 gives the unlock
        // time, and part 100 gives the gold purchase time for index 0 or the plain one otherwise.
        // Other parts give the duration of the current or next level.
        if (index == 2) {
            return 0;
        }
        if (part == 101) {
            return unlockBuildTime;
        } else if (part == 100) {
            if (index == 0)
                return purchaseBuildTimeGold;
            return purchaseBuildTime;
        } else if (isNextLevel) {
            return units[part][currentLevels[part] + 1].getDuration(index);
        }
        return units[part][currentLevels[part]].getDuration(index);
    }

    public int getPurchaseState(int i, int purchaseMode, int typeID) {
        // The first match wins, in this order: a build in progress, the disabled case (only unlock
        // path 101 goes further), enabled unlock, the unpurchased build, then upgrading part i. An
        // enabled, purchased part 0 already at its last level returns 12.
        if (ItemBuilder.isBuilding(itemKey, i)) {
            return 9;
        }
        if (!isEnabled) {
            if (i != 101) {
                return 8;
            }
            // isZero must come before isFree, because isFree is false for an all-zero cost.
            if (unlockCost.isZero()) {
                return 15;
            }
            if (unlockCost.isFree(purchaseMode)) {
                return 11;
            }
            if (!PlayerWallet.canAfford(unlockCost.getValue(purchaseMode), purchaseMode))
                return 4;
            return 3;
        }
        if (i == 101) {
            return 10;
        }
        if (!isPurchased) {
            if (i != 100) {
                return 7;
            }
            if (!PlayerWallet.canAfford(buildCost.getValue(purchaseMode), purchaseMode))
                return 4;
            return 2;
        }
        if (i == 100) {
            return 5;
        }
        if (!canUpgrade(i))
            return 12;
        if (!PlayerWallet.canAfford(units[i][currentLevels[i] + 1].getDiscountedCost(purchaseMode), purchaseMode)) {
            return 4;
        }
        return 1;
    }

    public boolean canBuy() {
        // The base version always returns false; subclasses such as Gadgets override it.
        return false;
    }

    public void onPurchase() {
    }

    public ArrayList<String> getItemList() {
        return null;
    }

}
