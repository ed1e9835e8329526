// Stand-in for the extension library's dynamic configuration service, whose server sends offers,
// packs and spot configurations. No server is here: the packs of the "dynamicConfig" part of the
// remote-config file (see RemoteConfig) are handed to the listener, each with the store details
// (iap_item_name, iap_item_price, iap_item_currency) the pack carries. Packs shown on a screen
// (attributes.displayType "screen") come at the start, as current products; when the game enters a
// spot, the packs whose attributes.spot lists that spot id come as products not yet current, and
// they are the spot's configuration. With no file, or no pack for the spot, nothing is sent.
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
        JSONObject packs = RemoteConfig.sent("dynamicConfig");
        for (Iterator<String> names = packs == null ? null : packs.keys(); names != null && names.hasNext(); ) {
            DynamicIAPProduct product = product(packs, names.next());
            if (product.displayType == DynamicIAPProduct.DisplayType.SCREEN) listener.onProductReceived(product, true);
        }
    }

    public static DynamicIAPProduct product(JSONObject packs, String name) {
        JSONObject pack = packs.optJSONObject(name);
        DynamicIAPProduct product = new DynamicIAPProduct(pack, name);
        DictionaryKeyValue details = new DictionaryKeyValue();
        for (String key : new String[]{"iap_item_name", "iap_item_price", "iap_item_currency"}) details.put(key, pack.optString(key));
        product.parseItemInfo(details);
        return product;
    }

    public static DictionaryKeyValue getSpotConfig(int spotId) {
        if (spotId != currentSpotId) {
            currentSpotId = spotId;
            currentSpot = "" + spotId;
            spotConfig = null;
            JSONObject packs = RemoteConfig.sent("dynamicConfig");
            for (Iterator<String> names = packs == null ? null : packs.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                DynamicIAPProduct product = product(packs, name);
                if (product.isSpotAvailable("" + spotId)) {
                    spotConfig = spotConfig == null ? new DictionaryKeyValue() : spotConfig;
                    spotConfig.put(name, product);
                    listener.onProductReceived(product, false);
                }
            }
        }
        return spotConfig;
    }
}
