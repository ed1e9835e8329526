// Stand-in for the extension library's dynamic configuration service, whose server sends offers,
// packs and spot configurations. No server is here: the packs of the "dynamicConfig" part of the
// remote-config file (see RemoteConfig) are handed to the listener on the game's thread, each as a
// product not yet current; no spot has a configuration. With no file the listener is never called.
package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.badlogic.gdx.Gdx;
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

    public static void initialize(boolean enabled, DynamicConfigListener configListener) {
        listener = configListener;
        JSONObject packs = RemoteConfig.sent("dynamicConfig");
        if (packs != null) {
            Gdx.app.postRunnable(() -> {
                for (Iterator<String> names = packs.keys(); names.hasNext(); ) {
                    String name = names.next();
                    configListener.onProductReceived(new DynamicIAPProduct(packs.optJSONObject(name), name), false);
                }
            });
        }
    }

    public static DictionaryKeyValue getSpotConfig(int spotId) {
        return null;
    }
}
