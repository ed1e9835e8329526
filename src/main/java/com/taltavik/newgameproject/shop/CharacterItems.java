/*
 * Shop entry whose purchase sets the player name to its own item key and whose item list is the
 * shared queued-key list in InformationCenter. While that list holds four or more keys and the
 * type is not purchasable, it replaces the inherited purchase state with fixed codes. Loading
 * marks it enabled and saves it.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;

public class CharacterItems extends Information {

    @Override
    public int getPurchaseState(int i, int purchaseMode, int typeID) {
        // The enabled case on path 101 is checked first, then the purchased case on path 100. Any
        // other call in this situation returns 13 without reaching the inherited checks.
        if (!InformationCenter.isPurchasableType(typeID) && InformationCenter.queuedItemKeys.size() >= 4) {
            if (this.isEnabled && i == 101) {
                return 10;
            }
            if (this.isPurchased && i == 100) {
                return 5;
            }
            return 13;
        }
        return super.getPurchaseState(i, purchaseMode, typeID);
    }

    public CharacterItems(String itemKey, int typeID) {
        super(itemKey, typeID);
        if (!itemKey.equals("max")) {
        }
    }

    @Override
    public void onPurchase() {
        PlayerProfile.setPlayerName(this.itemKey);
    }

    @Override
    public ArrayList<String> getItemList() {
        return InformationCenter.queuedItemKeys;
    }

    @Override
    public void onLoad() {
        markEnabled();
        save();
    }
}
