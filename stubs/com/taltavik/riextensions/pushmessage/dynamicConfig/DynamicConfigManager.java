// Stand-in for the extension library's dynamic configuration service, whose server sends offers,
// packs and spot configurations. No server is here: when the game enters a spot, the packs of the
// "dynamicConfig" part of the remote-config file (see RemoteConfig) whose attributes.spot lists that
// spot id are handed to the listener, each as a product not yet current, with the store details
// (iap_item_name, iap_item_price, iap_item_currency) the pack carries; they are the spot's
// configuration. With no file, or no pack for the spot, the spot has none and nothing is sent.
package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.RemoteConfig;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.Iterator;

import org.json.JSONObject;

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
    public static DictionaryKeyValue spotConfig;

    public static void initialize(boolean enabled, DynamicConfigListener configListener) {
        listener = configListener;
    }

    public static DictionaryKeyValue getSpotConfig(int spotId) {
        if (spotId != currentSpotId) {
            currentSpotId = spotId;
            spotConfig = null;
            JSONObject packs = RemoteConfig.sent("dynamicConfig");
            for (Iterator<String> names = packs == null ? null : packs.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                JSONObject pack = packs.optJSONObject(name);
                DynamicIAPProduct product = new DynamicIAPProduct(pack, name);
                if (product.isSpotAvailable("" + spotId)) {
                    DictionaryKeyValue details = new DictionaryKeyValue();
                    for (String key : new String[]{"iap_item_name", "iap_item_price", "iap_item_currency"}) details.put(key, pack.optString(key));
                    product.parseItemInfo(details);
                    spotConfig = spotConfig == null ? new DictionaryKeyValue() : spotConfig;
                    spotConfig.put(name, product);
                    listener.onProductReceived(product, false);
                }
            }
        }
        return spotConfig;
    }
}
