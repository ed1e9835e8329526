package com.taltavik.newgameproject.views.tabbedViews;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.GameRun;
import com.taltavik.riextensions.iap.IAP;

import org.junit.Test;

/**
 * The tabbed hub (510) opens on the level map; its shop tab slides in and a priced card, once its
 * click animation ends, goes to billing, which answers unpaid: nothing is given.
 */
public class TabbedHubTest {

    @Test(timeout = 240_000)
    public void shopTabSlidesInAndItsCardGoesToBillingUnpaid() {
        int[] step = new int[1];
        GameRun.run(3000, frame -> {
            boolean ready = DressUpRoundTest.startRound(frame);
            TabbedViewBase hub = GameManager.currentView instanceof TabbedViewBase ? (TabbedViewBase) GameManager.currentView : null;
            if (step[0] == 0 && ready) {
                Game.pushView(510);
                step[0] = 1;
            } else if (step[0] == 1 && hub != null && !hub.introTimer.isEnabled()) {
                assertEquals(ViewLevelSelect.class, hub.tabController.views.get(hub.tabController.selectedIndex).getClass());
                DressUpRoundTest.tap(hub.collisionSpine, "shopBox");
                step[0] = 2;
            } else if (step[0] == 2 && hub.tabController.canSwitchTab()) {
                ViewShop shop = (ViewShop) hub.tabController.views.get(hub.tabController.selectedIndex);
                assertEquals(0, shop.tabPosition, 0);
                assertEquals("1.99", shop.beginnerItem.priceText.substring(0, 4));
                assertEquals("1000", shop.beginnerItem.coinsText);
                DressUpRoundTest.tap(shop.beginnerItem.collision, "cardBox");
                step[0] = 3;
            } else if (step[0] == 3 && IAP.getResultCode() != 0) {
                step[0] = 4;
            }
            return step[0] == 4;
        });
        assertEquals(4, step[0]);
        assertEquals(105, IAP.getResultCode());
        assertEquals(1000, ScoreManager.getTotalCoins(), 0);
    }
}
