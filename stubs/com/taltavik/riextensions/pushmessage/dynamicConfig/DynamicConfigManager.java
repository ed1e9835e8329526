// Stand-in for the extension library's dynamic configuration service, whose server sends offers,
// packs and spot configurations. No server is here: no spot has a configuration and the listener is
// never called.
package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public abstract class DynamicConfigManager {
    public interface DynamicConfigListener {
        void onProductReceived(DynamicIAPProduct product, boolean isCurrent);

        void onProductEvent(DynamicIAPProduct product, String eventType);

        void onDynamicIAPCloud(DictionaryKeyValue purchaseDefinitions);

        void onDynamicPurchase(String[] purchaseDefinitions, boolean directReward, boolean interrupted);

        default void onProductPurchased(DynamicIAPProduct product, String productId) {
        }
    }

    public static DynamicConfigListener listener;
    public static String currentSpot;
    public static int currentSpotId = -1;

    public static void initialize(boolean enabled, DynamicConfigListener configListener) {
        listener = configListener;
    }

    public static DictionaryKeyValue getSpotConfig(int spotId) {
        return null;
    }
}
