package com.taltavik.newgameproject.shop;

/**
 * Told when the coins for a pending purchase have been bought, so the purchase can be retried.
 */
public interface PendingItemListener {
    void onPurchaseSuccess(String itemId);
}
