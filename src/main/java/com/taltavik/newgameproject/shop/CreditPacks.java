/*
 * Currency pack entries. Construction puts each pack into a static gold or cash list by type,
 * except smallPack and keys containing WatchAd. pickPackForAmount searches those lists for a pack
 * that covers a needed amount. save credits the pack's coins and then settles any purchase left
 * pending in ShopManagerV2.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.ArrayList;

public class CreditPacks extends Information {

    public static ArrayList<CreditPacks> goldPacks = new ArrayList<>();
    public static ArrayList<CreditPacks> cashPacks = new ArrayList<>();

    public static String pickPackForAmount(float amount, int currencyType) {
        ArrayList<CreditPacks> packs = cashPacks;
        if (currencyType == 0)
            packs = goldPacks;
        // Index 0 is never considered and index 1 seeds the search, so a list needs at least two
        // packs. A best pack below the amount is replaced by the next pack. A pack cheaper than
        // the best but above the amount also replaces it. With amounts 100, 500 and 200 at indexes
        // 1 to 3 and a need of 150, the result is the 200 pack.
        CreditPacks bestPack = packs.get(1);
        for (int i = 2; i < packs.size(); i++) {
            // A pack's amount is the name of its first unit entry and must parse as an integer.
            int cash = Integer.parseInt(packs.get(i).getUnitText(0, 0));
            if (Integer.parseInt(bestPack.getUnitText(0, 0)) < amount) {
                bestPack = packs.get(i);
            }
            if (cash < Integer.parseInt(bestPack.getUnitText(0, 0)) && cash > amount)
                bestPack = packs.get(i);
        }
        return bestPack.itemKey;
    }

    public CreditPacks(String itemKey, int typeID) {
        super(itemKey, typeID);
        markEnabled();
        if (itemKey.equals("smallPack"))
            return;
        if (itemKey.contains("WatchAd"))
            return;

        if (typeID == 2)
            goldPacks.add(this);
        else
            cashPacks.add(this);
    }

    @Override
    public void upgrade(int level, String part) {
    }

    @Override
    public String getDisplayName() {
        GameView gv = GameManager.currentView;
        if (gv != null && gv.viewId == 500) {
            if (2 == typeId)
                return "Gold Pack";
            return "Cash Pack";
        }
        return super.getDisplayName();
    }

    @Override
    public void save() {
        // Coins are credited before the pending purchase is settled, so the total checked below
        // already includes this pack.
        ScoreManager.addCoins(Integer.parseInt(InformationCenter.getItemStatText(0, itemKey)));
        if (ShopManagerV2.pendingListener != null) {
            // The pending item is bought again only when the total strictly exceeds its quantity;
            // the listener pays for it. The listener is cleared in every case.
            if (ScoreManager.getTotalCoins() > ShopManagerV2.pendingQuantity) {
                ShopManagerV2.pendingListener.onPurchaseSuccess(ShopManagerV2.pendingItemId);
            }
            ShopManagerV2.pendingListener = null;
        } else if (ShopManagerV2.pendingItemId != null) {
            InformationCenter.purchaseItem(ShopManagerV2.pendingItemId, 100, 0, 1);
        }
        ShopManagerV2.pendingItemId = null;
    }

    @Override
    public void onLoad() {

    }
}
