/*
 * Delivers a dynamic purchase as a Runnable, doing the same work as
 * DynamicConfigClient.onDynamicPurchase: the caller sets the three public fields and runs the task
 * on a worker thread. That thread waits until InformationCenter.informationMap is set, then posts
 * the fulfilment to the render thread.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;

import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public final class PurchaseRewardTask implements Runnable {
    public String[] purchaseDefinitions;
    public boolean directReward;
    public boolean interrupted;

    @Override
    public void run() {
        try {
            // Wait until the information center is loaded.
            while (InformationCenter.informationMap == null)
            {
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (purchaseDefinitions == null || purchaseDefinitions.length == 0)
                    {
                        return;
                    }
                    DictionaryKeyValue dynamicPurchases = new DictionaryKeyValue();

                    for (String purchase : purchaseDefinitions) {
                        // Each definition is "key|value", split on a literal pipe; for example
                        // "coins|500" stores key "coins" with value "500".
                        String[] purchaseinfo = purchase.split("\\|");
                        dynamicPurchases.put(purchaseinfo[0], purchaseinfo[1]);
                    }

                    // Mode 2 means directReward and interrupted, 0 means not interrupted, and 1
                    // means interrupted without a direct reward.
                    int showReward = 1;

                    if (directReward && interrupted) {
                        showReward = 2;
                    } else if (!interrupted) {
                        showReward = 0;
                    }
                    System.out.println("Dynamic Purchase Started " + showReward);
                    try {
                        ConfirmationPopUp.fulfillDynamicPurchases(dynamicPurchases, false, showReward);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("Dynamic Purchase Complete");
                    // A direct reward also queues the congratulation message, shown 2 seconds
                    // after the splash view is gone.
                    if (directReward) {
                        DynamicConfigClient.showMessage("Congratulations !", " You have received your rewards.    Play Now!! ", 2);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
