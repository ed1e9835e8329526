package com.taltavik.newgameproject.dynamicConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.tabbedViews.ViewShopDynamic;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct.State;

import org.junit.Before;
import org.junit.Test;

/**
 * A dynamic offer sent (from the remote-config file) for the level-select spot shows over the hub
 * with its store price; a tap on it goes to billing, which answers unpaid, and a tap beside it
 * shrinks it to its icon. A pack sent for a screen is listed in the hub's shop tab. A tap on the
 * offer over the level map is the offer's alone: the level button under it takes no press. The time
 * left to the offer's expiry is drawn on the offer. The hub's shop tab shows no level-map offer.
 */
public class DynamicOfferTest {

    /**
     * Each case starts with the example file's offers sent.
     */
    @Before
    public void sendTheExampleOffers() {
        System.setProperty("game.remoteConfig", "src/test/resources/dynamicOffer.json");
        DynamicIAPManager.storagePath = "target/dynamicIAP";
    }

    @Test(timeout = 240_000)
    public void offerAtItsSpotIsDrawnAndItsTapGoesToBillingUnpaid() {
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
                DressUpRoundTest.tap(((TabbedViewBase) GameManager.currentView).collisionSpine, "shopBox");
                step[0] = 4;
            } else if (step[0] == 4) {
                assertTrue("the level map's offer is not drawn on the shop tab", DynamicConfigClient.dynamicIAPClients.isEmpty());
                step[0] = 5;
            }
            return step[0] == 5;
        });
        assertEquals(5, step[0]);
        assertEquals(105, IAP.getResultCode());
        assertEquals(1000, ScoreManager.getTotalCoins(), 0);
    }

    @Test(timeout = 240_000)
    public void aTapOnTheOfferReachesNoLevelUnderIt() {
        int[] step = new int[1];
        GameRun.run(3000, frame -> {
            DynamicIAPClient offer = grownOfferOnTheMap(frame, step);
            if (offer != null) {
                ViewLevelSelect map = (ViewLevelSelect) GameManager.currentView;
                // The offer's left edge lies over level 4's button.
                int x = (int) offer.clickArea.getBoundsX() + 4;
                int y = (int) DressUpRoundTest.centre(map.levelButtons[3].collision, "levelBox")[1];
                assertTrue(map.levelButtons[3].collision.contains(x, y) && offer.clickArea.contains(x, y));
                GameRun.tap(x, y);
                // A pressed button (state 2) opens its level when the press animation ends.
                assertNotEquals("the level under the offer takes no press", 2, map.levelButtons[3].animationState);
                step[0] = 2;
            }
            return step[0] == 2;
        });
        assertEquals(2, step[0]);
    }

    @Test(timeout = 240_000)
    public void theTimerOfAnOfferWithAnExpiryIsDrawnOnTheOffer() {
        int[] step = new int[1];
        GameRun.run(3000, frame -> {
            DynamicIAPClient offer = grownOfferOnTheMap(frame, step);
            if (offer != null) {
                // The pack (at 640,360, with an expiry) has its time bone on the offer; the frame
                // just painted holds the timer's white text there.
                int x = (int) offer.priceBone.getWorldX(), y = (int) offer.priceBone.getWorldY();
                assertTrue(offer.clickArea.contains(x, y));
                int white = GameRun.countPixels(x - 40, y - 8, 80, 16, rgba -> (rgba >>> 8) == 0xFFFFFF);
                assertTrue("the timer is drawn at its bone", white > 20);
                step[0] = 2;
            }
            return step[0] == 2;
        });
        assertEquals(2, step[0]);
    }

    /**
     * Once the round is up, opens the level map (505), then answers the offer sent for its spot
     * once it has grown in (a tap while it grows would land beside it), else null.
     */
    static DynamicIAPClient grownOfferOnTheMap(int frame, int[] step) {
        boolean ready = DressUpRoundTest.startRound(frame);
        if (step[0] == 0 && ready) {
            Game.pushView(505);
            step[0] = 1;
        } else if (step[0] == 1 && GameManager.currentView instanceof ViewLevelSelect && DynamicConfigClient.dynamicIAPClients.size() == 1) {
            DynamicIAPClient offer = DynamicConfigClient.dynamicIAPClients.get(0);
            if (offer.product.state == State.SHOWING && offer.zoom > 0.95f) return offer;
        }
        return null;
    }
}
