/*
 * Static entry points that route shop actions to InformationCenter and show the coin purchase
 * dialog. It also holds one pending item, with its quantity and listener, until reset.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.PlatformService;

/**
 * Action manager for the shop subsystem.
 *
 * <p>Handles opening shop panels, dispatching purchases to the information
 * center, prompting for credit packs, and tracking a pending item with its listener.
 */
public class ShopManagerV2 {
    public static String pendingItemId;
    public static int pendingQuantity;
    public static PendingItemListener pendingListener;


    public static void openPanel(int category, String[] ids) {
        GameManager.currentView.openShop(category, 0, ids);
    }

    public static int purchaseItem(String itemId, int level, int attribute) {
        if (Game.demoBuild) {
            attribute = 1;
        }
        // Attribute 2 pays with type 3 and everything else with type 1; demo builds always pass
        // attribute 1 and so type 1.
        return InformationCenter.purchaseItem(itemId, level, attribute, attribute == 2 ? 3 : 1);
    }

    public static void promptCoinPurchase(int attribute, float fruitDeficit, String reason) {
        String itemToPurchase = CreditPacks.pickPackForAmount(fruitDeficit, attribute);
        // The stat text at index 0, level 0 gives the coin amount shown in the dialog.
        String itemDescription = InformationCenter.getItemStatValue(0, itemToPurchase, 0);
        // Level 100 with attribute 2 reads the pack's base price, since attribute 2 disables
        // discount compounding.
        float itemPrice = InformationCenter.getItemCost(itemToPurchase, 100, 2);
        String itemPriceString = InformationCenter.getCurrencySymbol(itemToPurchase);
        // The button label is the price passed through stripTrailingZero plus the currency symbol;
        // the payload carries the pack key and the insufficientFruits tag.
        PlatformService.showDialog(Constants.DIALOG_INSUFFICIENT_CREDITS, reason, "Add " + itemDescription + " Coins?", new String[]{Utility.stripTrailingZero(itemPrice + "") + " " + itemPriceString}, new String[]{itemToPurchase, "insufficientFruits"});
    }

    public static void openShop(int attribute, float fruitDeficit, String reason) {
        promptCoinPurchase(attribute, fruitDeficit, reason);
    }

    /**
     * Video rewards and pack awards go through the same purchase path as a normal buy.
     */
    public static void onVideoWatched(String itemId, int level, int attribute) {
        purchaseItem(itemId, level, attribute);
    }

    public static void awardPack(String itemId, int level, int attribute) {
        purchaseItem(itemId, level, attribute);
    }

    public static void promptInsufficientCredits(int attribute, float fruitDeficit) {
        promptCoinPurchase(attribute, fruitDeficit, "Insufficient Credits");
    }

    /**
     * Clears the item, quantity and listener together.
     */
    public static void reset() {
        pendingQuantity = 0;
        pendingItemId = null;
        setPendingListener(null);
    }

    public static void setPendingListener(PendingItemListener listener) {
        pendingListener = listener;
    }

    public static void setPendingPurchase(String itemId, int value2, PendingItemListener listener) {
        pendingQuantity = value2;
        pendingItemId = itemId;
        setPendingListener(listener);
    }

}
