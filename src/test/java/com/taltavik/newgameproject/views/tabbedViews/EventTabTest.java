/*
 * Runs on the "missionEvent" data set. Each frame recomputes hub, which is the current view if it
 * is tabbed, and events, which is tab 2's view while that tab is selected. The step machine pushes
 * hub 510 once the round is ready and exactly one event has loaded. After the intro it taps
 * raidBox and then the first slab. It taps play once the prompt shows progress, and it ends when
 * the event's level select is current.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewLevelSelectEvent;
import com.taltavik.platform.GameRun;

import org.junit.Test;

/**
 * With the stand-in's combo event (data folder missionEvent), the hub's event tab lists the event
 * as a slab; a tap on it opens the event's info screen, whose prompt shows the objective, the time
 * left and the milestone bar, and whose PLAY starts the event in its level select (499).
 */
public class EventTabTest {

    @Test(timeout = 240_000)
    public void eventTabsSlabOpensTheEventsInfoWhosePlayStartsTheEvent() throws Exception {
        int[] step = new int[1];
        GameRun.runOnStandIn("missionEvent", 3000, frame -> {
            boolean ready = DressUpRoundTest.startRound(frame);
            TabbedViewBase hub = GameManager.currentView instanceof TabbedViewBase ? (TabbedViewBase) GameManager.currentView : null;
            // events is non-null only at index 2, so the raidBox tap must select that tab before
            // step 2 can fire.
            ViewLiveEvents events = hub != null && hub.tabController.selectedIndex == 2 ? (ViewLiveEvents) hub.tabController.views.get(2) : null;
            // An events list of exactly one ties the first slab below to that event.
            if (step[0] == 0 && ready && LiveEventManager.events != null && LiveEventManager.events.size() == 1) {
                Game.pushView(510);
                step[0] = 1;
            } else if (step[0] == 1 && hub != null && !hub.introTimer.isEnabled()) {
                DressUpRoundTest.tap(hub.collisionSpine, "raidBox");
                step[0] = 2;
            } else if (step[0] == 2 && events != null && hub.tabController.canSwitchTab()) {
                assertEquals(events.slabsScreen, events.activeScreen);
                assertEquals("combo1", events.slabsScreen.slabs.get(0).event.info.eventId);
                DressUpRoundTest.tap(events.slabsScreen.slabs.get(0).mainCollision, "boundingbox");
                step[0] = 3;
            } else if (step[0] == 3 && events.activeScreen == events.infoScreen && events.infoScreen.eventPrompt.showProgress) {
                LiveEventPrompt prompt = events.infoScreen.eventPrompt;
                assertTrue("objective and time left", prompt.showObjective && prompt.showEndsIn);
                DressUpRoundTest.tap(prompt.collision, "play");
                step[0] = 4;
            } else if (step[0] == 4 && GameManager.currentView instanceof ViewLevelSelectEvent) {
                step[0] = 5;
            }
            return step[0] == 5;
        });
        assertEquals("the event's level select opens", 5, step[0]);
    }
}
