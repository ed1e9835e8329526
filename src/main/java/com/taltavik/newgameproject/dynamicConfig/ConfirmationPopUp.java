/*
 * Fulfills dynamic purchases from a key-to-product-id map. For each key containing
 * "remote_asset_replace", it marks the product as bought, then equips it, which maps its files as
 * asset replacements. Any other key is only printed.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ConfirmationPopUp {
    public static void fulfillDynamicPurchases(DictionaryKeyValue dynamicPurchases, boolean flag, int count) {
        Object[] keys = dynamicPurchases.keys();
        // Keys are copied into a String array first, so a key that is not a String fails the cast
        // here before any purchase is applied.
        String[] purchaseKeys = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            purchaseKeys[i] = (String) keys[i];
        }
        for (int i = 0; i < purchaseKeys.length; i++) {
            String productId = (String) dynamicPurchases.get(purchaseKeys[i]);
            if (purchaseKeys[i].contains("remote_asset_replace")) {
                // markBought and equipRemoteAsset write the same "remote_" storage key, so the
                // saved state for the product ends as "equip".
                DynamicAssetReplacer.markBought(productId, true);
                DynamicAssetReplacer.equipRemoteAsset(productId, true);
            } else {
                System.out.println(" fulfillDynamicPurchase: " + purchaseKeys[i]);
            }
        }
    }
}
