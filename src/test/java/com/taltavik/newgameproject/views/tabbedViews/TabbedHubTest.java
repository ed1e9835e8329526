/*
 * Holds two step machines. Each starts a dress-up round through startRound, pushes hub 510, and
 * waits for the hub's intro timer to stop before it taps. The first opens the shop tab, checks the
 * beginner card and taps it, then waits for a nonzero IAP result. The second unlocks up to level 1
 * in storage on frame 0. It then taps the first level button's centre and waits for one screen on
 * the map's stack.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;

import org.junit.Test;

/**
 * The tabbed hub (510) opens on the level map, whose level buttons are on screen and open their
 * level's popup; its shop tab slides in, the beginner card shows the beginner bundle, and a priced
 * card, once its click animation ends, goes to billing, which answers unpaid: nothing is given.
 */
public class TabbedHubTest {

    @Test(timeout = 240_000)
    public void shopTabSlidesInAndItsCardGoesToBillingUnpaid() {
        int[] step = new int[1];
        GameRun.run(3000, frame -> {
            boolean ready = DressUpRoundTest.startRound(frame);
            // hub is null while the current view is not tabbed, so step 1 waits for the pushed hub
            // to become current.
            TabbedViewBase hub = GameManager.currentView instanceof TabbedViewBase ? (TabbedViewBase) GameManager.currentView : null;
            if (step[0] == 0 && ready) {
                Game.pushView(510);
                step[0] = 1;
            } else if (step[0] == 1 && hub != null && !hub.introTimer.isEnabled()) {
                // The hub must open on the level map tab before the shop tab is tapped.
                assertEquals(ViewLevelSelect.class, hub.tabController.views.get(hub.tabController.selectedIndex).getClass());
                DressUpRoundTest.tap(hub.collisionSpine, "shopBox");
                step[0] = 2;
            } else if (step[0] == 2 && hub.tabController.canSwitchTab()) {
                ViewShop shop = (ViewShop) hub.tabController.views.get(hub.tabController.selectedIndex);
                // A position of exactly 0 is checked once the switch is allowed, that is, after
                // the slide has ended.
                assertEquals(0, shop.tabPosition, 0);
                // Only the first four characters are compared, so any text after "1.99" is
                // ignored.
                assertEquals("1.99", shop.beginnerItem.priceText.substring(0, 4));
                assertEquals("1000", shop.beginnerItem.coinsText);
                assertEquals("beginnerBundle", shop.beginnerItem.productAttachment.getName());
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

    @Test(timeout = 240_000)
    public void homeTabShowsTheLevelButtonsAndATapOpensTheLevelsPopup() {
        int[] step = new int[1];
        GameRun.run(3000, frame -> {
            if (frame == 0) {
                // Saved before startRound on frame 0, so the unlock is stored before the round and
                // the hub open.
                Storage.save("lastLevelUnlocked_NEW", "1");
            }
            boolean ready = DressUpRoundTest.startRound(frame);
            TabbedViewBase hub = GameManager.currentView instanceof TabbedViewBase ? (TabbedViewBase) GameManager.currentView : null;
            if (step[0] == 0 && ready) {
                Game.pushView(510);
                step[0] = 1;
            } else if (step[0] == 1 && hub != null && !hub.introTimer.isEnabled()) {
                // A new player's level 1 lies between the bars: a tap on a tab there would open that tab.
                ViewLevelSelect home = (ViewLevelSelect) hub.tabController.views.get(hub.tabController.selectedIndex);
                // centre gives the x and y of the button's levelBox, which the check below keeps
                // inside the screen before the tap.
                float[] at = DressUpRoundTest.centre(home.levelButtons[0].collision, "levelBox");
                assertTrue("level 1 is on screen", at[0] > 0 && at[0] < GameManager.screenWidth && at[1] > 0 && at[1] < GameManager.screenHeight);
                GameRun.tap(at[0], at[1]);
                step[0] = 2;
            } else if (step[0] == 2 && ViewLevelSelect.screenStack.size() == 1) {
                ViewLevelSelect home = (ViewLevelSelect) hub.tabController.views.get(hub.tabController.selectedIndex);
                // The first level button opens the popup for level index 0.
                assertEquals(0, home.levelStartPopUp.level.getIndex());
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals("the tapped level's popup opens", 3, step[0]);
    }
}
