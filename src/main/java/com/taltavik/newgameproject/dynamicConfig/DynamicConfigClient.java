/*
 * Connects the dynamic-configuration service to the game's in-app-purchase clients. The manager
 * delivers products, purchase definitions and product events through the listener callbacks, and
 * those callbacks fill the static client list. reset (also called by fetch) clears every static
 * field and registers a new instance through initialize, so it must run before any callbacks are
 * expected. Each frame, draw first calls refreshPurchases, which prunes the list for the current
 * spot, then paints what remains; handlePointer sends taps to the same list. Purchase fulfilment
 * starts on a worker thread and is handed to the render thread through Gdx.app.postRunnable.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;

public class DynamicConfigClient extends DynamicConfigManager implements DynamicConfigManager.DynamicConfigListener {

    /**
     * Clients shown on the current spot: onProductReceived appends to it, refreshPurchases prunes
     * it, and draw and handlePointer iterate over it.
     */
    public static ArrayList<DynamicIAPClient> dynamicIAPClients = new ArrayList<>();
    /**
     * Holds clients for products that arrive with isCurrent set, keyed by product id; a later
     * arrival of the same id moves the stored client into dynamicIAPClients.
     */
    public static DictionaryKeyValue clientsByKey = new DictionaryKeyValue();
    /**
     * Set while handlePointer walks the clients; a call that finds it already set clears it and
     * returns false without dispatching.
     */
    public static boolean isDispatching = false;
    /**
     * Spot id seen by the previous refreshPurchases; -1 means none, and any change clears the
     * client list.
     */
    public static int lastSpotId = -1;

    public static void showMessage(final String heading, final String msg, final int intervalInSeconds) {

        queueMessage(heading, msg, intervalInSeconds);
    }

    /**
     * The worker polls once a second while the current view is named "SplashView", giving up after
     * 3000 polls, then sleeps intervalInSeconds before posting to the render thread; for example,
     * 2 seconds sleeps 2000 ms.
     */
    public static void queueMessage(final String heading, final String msg, final int intervalInSeconds) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int loopCounter = 3000;
                while (GameManager.currentView != null && GameManager.currentView.viewName.equalsIgnoreCase("SplashView") && loopCounter > 0) {
                    loopCounter--;
                    Utility.sleepThread(1000);
                }
                // A counter at zero means the splash view outlasted all 3000 one-second polls, so
                // nothing is posted.
                if (loopCounter <= 0) {
                    return;
                }
                Utility.sleepThread(intervalInSeconds * 1000);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Drops every client and the dispatch state before registering a new listener instance, so no
     * client survives a refetch.
     */
    public static void reset() {
        dynamicIAPClients = new ArrayList<>();
        clientsByKey = new DictionaryKeyValue();
        isDispatching = false;
        lastSpotId = -1;
        initialize(true, new DynamicConfigClient());

    }

    /**
     * Starts taking the dynamic configuration: a fresh client listens for what the service sends.
     */
    public static void fetch() {
        reset();
    }

    /**
     * Expects GameManager.currentView to be set, because the spot id is read from it without a
     * null check.
     */
    public static void refreshPurchases() {

        int spotId = GameManager.currentView.getSpotId();

        if (spotId != -1) {

            // A new spot discards the previous spot's clients, so products are never drawn on a
            // spot they did not arrive for.
            if (lastSpotId != spotId) {
                lastSpotId = spotId;
                dynamicIAPClients.clear();
            }

            // Clients are updated and pruned only while the manager holds a configuration for this
            // spot.
            if (DynamicConfigManager.getSpotConfig(spotId) != null) {
                if (dynamicIAPClients.isEmpty()) {
                    return;
                }
                Iterator<DynamicIAPClient> iterator = dynamicIAPClients.iterator();
                while (iterator.hasNext()) {
                    DynamicIAPClient client = iterator.next();
                    client.update();
                    // Purchased products leave through the iterator, which permits removal during
                    // the loop.
                    if (client.getProduct(true) != null && client.getProduct(true).state == DynamicIAPProduct.State.PURCHASED) {
                        iterator.remove();
                    }
                }
            }
        } else {
            // With no spot (-1), the inherited currentSpotId is reset and no clients are kept;
            // lastSpotId keeps its old value.
            currentSpotId = -1;
            dynamicIAPClients.clear();
        }
    }

    /**
     * Package-private, so instances come from reset.
     */
    DynamicConfigClient() {
    }

    public static void draw(PolygonSpriteBatch polygonBatch) {

        refreshPurchases();

        if (dynamicIAPClients.isEmpty()) {
            return;
        }
        // Every client is painted, in list order.
        for (DynamicIAPClient client : dynamicIAPClients) {
            DynamicIAPClient.instance.stop();
            client.paint(polygonBatch);
        }
    }

    public static boolean handlePointer(int x, int y) {
        if (isDispatching) {
            isDispatching = false;
            return false;
        }
        boolean result = false;
        // Every client receives the tap even after one accepts it; the result is true if any of
        // them returned true.
        for (DynamicIAPClient client : dynamicIAPClients) {
            isDispatching = true;
            if (client.handleTap(x, y)) {
                result = true;
            }
        }
        isDispatching = false;
        return result;
    }

    @Override
    public void onProductReceived(DynamicIAPProduct product, boolean isCurrent) {
        // Three cases: a stored id adds the stored client to the display list, a non-current new
        // id is built and displayed at once, and a current new id is built and only stored in
        // clientsByKey.
        try {
            if (clientsByKey.containsKey(product.productId)) {
                DynamicIAPClient client = (DynamicIAPClient) clientsByKey.get(product.productId);
                dynamicIAPClients.add(client);
            } else if (!isCurrent && !clientsByKey.containsKey(product.productId)) {
                DynamicIAPClient client = new DynamicIAPClient(product);
                dynamicIAPClients.add(client);
            } else {
                DynamicIAPClient client = new DynamicIAPClient(product);
                clientsByKey.put(product.productId, client);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDynamicIAPCloud(DictionaryKeyValue purchaseDefinitions) {
        try {
            System.out.println("OnDynamicIAPCloud>> inside callback");
            // Each key of the definitions is cast to a DictionaryKeyValue and fulfilled with the
            // true flag and mode 0; a failed cast is caught and printed.
            Object keys[] = purchaseDefinitions.keysArray();

            ArrayList<DictionaryKeyValue> allPurchases = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                allPurchases.add((DictionaryKeyValue) keys[i]);
            }

            for (DictionaryKeyValue purchase : allPurchases) {

                ConfirmationPopUp.fulfillDynamicPurchases(purchase, true, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProductEvent(DynamicIAPProduct product, String eventType) {

        // A null product is ignored; eventType is not consulted, and each client whose product id
        // matches shows its reward.
        if (product != null)
        {
            for(DynamicIAPClient client : dynamicIAPClients)
            {
                if(client.product.productId.equals(product.productId))
                {
                    client.showReward();
                }
            }
        }

    }

    @Override
    public void onDynamicPurchase(final String[] purchaseDefinitions, final boolean directReward, final boolean interrupted) {

        // The worker blocks until InformationCenter.informationMap is set, so fulfilment never
        // runs before the shop data exists.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Wait until the information center is loaded.
                    while (InformationCenter.informationMap == null) {

                    }

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            if(purchaseDefinitions == null || purchaseDefinitions.length == 0){
                                return;
                            }
                            DictionaryKeyValue dynamicPurchases = new DictionaryKeyValue();

                            for (String purchase : purchaseDefinitions) {
                                // Each definition has the form "key|value"; the pipe is escaped
                                // because split takes a regular expression, and parts after the
                                // second one are ignored.
                                String[] purchaseinfo = purchase.split("\\|");
                                dynamicPurchases.put(purchaseinfo[0], purchaseinfo[1]);
                            }
                            // Mode 2 means directReward and interrupted, 0 means not interrupted,
                            // and 1 means interrupted without a direct reward; for example,
                            // directReward=false with interrupted=true keeps 1.
                            int showReward = 1;

                            if (directReward && interrupted){
                                showReward = 2;
                            }else if (!interrupted){
                                showReward = 0;
                            }
                            System.out.println("Dynamic Purchase Started "+showReward);
                            try {
                                ConfirmationPopUp.fulfillDynamicPurchases(dynamicPurchases, false, showReward);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.out.println("Dynamic Purchase Complete");
                            // Direct rewards also queue a congratulation message that appears 2
                            // seconds after the splash view is gone.
                            if (directReward){
                                showMessage("Congratulations !", " You have received your rewards.    Play Now!! ", 2);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();

    }
}
