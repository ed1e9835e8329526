package com.taltavik.newgameproject.dynamicConfig;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.tabbedViews.ViewShopDynamic;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct.State;

import org.junit.Test;

/**
 * A dynamic offer sent (from the remote-config file) for the level-select spot shows over the hub
 * with its store price; a tap on it goes to billing, which answers unpaid, and a tap beside it
 * shrinks it to its icon. A pack sent for a screen is listed in the hub's shop tab.
 */
public class DynamicOfferTest {

    @Test(timeout = 240_000)
    public void offerAtItsSpotIsDrawnAndItsTapGoesToBillingUnpaid() {
        System.setProperty("game.remoteConfig", "src/test/resources/dynamicOffer.json");
        DynamicIAPManager.storagePath = "target/dynamicIAP";
        int[] step = new int[1];
        DynamicIAPClient[] offer = new DynamicIAPClient[1];
        GameRun.run(3000, frame -> {
            if (frame == 0) {
                // An equipped remote asset that the catalogue lacks leaves the start going.
                Storage.save("remote_hat", "equip");
            }
            boolean ready = DressUpRoundTest.startRound(frame);
            if (step[0] == 0 && ready) {
                assertEquals("no offer is sent for the round's spot", 0, DynamicConfigClient.dynamicIAPClients.size());
                Game.pushView(510);
                step[0] = 1;
            } else if (step[0] == 1 && GameManager.currentView instanceof TabbedViewBase && DynamicConfigClient.dynamicIAPClients.size() == 1) {
                ViewShopDynamic shop = (ViewShopDynamic) ((TabbedViewBase) GameManager.currentView).tabController.views.get(0);
                assertEquals("the screen pack is listed in the hub's shop", 1, shop.productSlabs.size());
                assertEquals("shopOffer", shop.productSlabs.get(0).product.product.productId);
                offer[0] = DynamicConfigClient.dynamicIAPClients.get(0);
                step[0] = 2;
            } else if (step[0] == 2 && offer[0].product.state == State.SHOWING && offer[0].zoom > 0.95f) {
                // Once grown in: a tap while it grows would land beside it.
                assertEquals("USD:4.99", offer[0].priceText);
                GameRun.tap(640, 300);
                step[0] = 3;
            } else if (step[0] == 3 && IAP.getResultCode() != 0) {
                GameRun.tap(100, 300);
                assertEquals(State.MINIMIZED, offer[0].product.state);
                step[0] = 4;
            }
            return step[0] == 4;
        });
        assertEquals(4, step[0]);
        assertEquals(105, IAP.getResultCode());
        assertEquals(1000, ScoreManager.getTotalCoins(), 0);
    }
}
