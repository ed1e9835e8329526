package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.idle.Manager;
import com.taltavik.newgameproject.idle.ManagerSlot;
import com.taltavik.newgameproject.screens.ScreenManagerAssignment;
import com.taltavik.platform.GameRun;

import org.junit.Before;
import org.junit.Test;

/**
 * Mission 1 from the start with the debug level select, for a player past the delivery tutorial
 * with floor 1 open at level 5: floor 1's manager slot opens the assignment panel, whose hire box hires a
 * floor manager for coins into the empty slot, priced from the stored count of managers bought;
 * unassigned, the manager waits in the panel's list until its assign box puts it back, or its sell
 * box opens the sell panel, which sells it for half its price.
 */
public class ManagerTest {

    /**
     * Each case reaches mission 1 through the debug level select.
     */
    @Before
    public void startWithTheDebugLevelSelect() {
        System.setProperty("game.debugLevelSelect", "true");
    }

    @Test(timeout = 240_000)
    public void aManagerIsHiredAssignedSavedAndSold() {
        int[] reach = new int[1];
        int[] step = new int[1];
        double[] coins = new double[1];
        Manager[] hired = new Manager[1];
        int[] since = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "999");
                IdleStorage.setLatestFloorUnlocked(1);
                // Manager slots open once floor 1 reaches level 5.
                IdleStorage.saveValue("floor1_level", "5");
                // Two floor managers bought before: the count is read from storage on a new start.
                IdleStorage.saveValue("noOfFloorManagersBought", "2");
                ScoreManager.addCash(100000);
            }
            if (step[0] == 0 && inMission) {
                assertEquals(1, Manager.floorManagers.size());
                assertNull(Floor.floorsByNumber.get(1).manager);
                Entity slot = PolygonMap.entityMap.get("ManagerSlot");
                GameRun.tap(Utility.toCameraScreenX(slot.position.x), Utility.toCameraScreenY(slot.position.y));
                step[0] = 1;
            } else if (step[0] == 1 && settled(panelIdle(), frame, since)) {
                assertEquals("the third hire's price, not the first's 5500", 15500, ViewGameplay.managerAssignmentScreen.getHireCost(), 0);
                coins[0] = ScoreManager.getTotalCoins();
                IdleRestaurantTest.tapBone(ViewGameplay.managerAssignmentScreen.hireButton);
                step[0] = 2;
                since[0] = 0;
            } else if (step[0] == 2 && settled(Floor.floorsByNumber.get(1).manager != null && panelIdle(), frame, since)) {
                hired[0] = Floor.floorsByNumber.get(1).manager;
                assertTrue("hiring cost coins", ScoreManager.getTotalCoins() < coins[0]);
                IdleRestaurantTest.tapBone(ViewGameplay.managerAssignmentScreen.skeleton.skeleton.findBone("unassign"));
                step[0] = 3;
                since[0] = 0;
            } else if (step[0] == 3 && settled(Floor.floorsByNumber.get(1).manager == null
                    && ViewGameplay.managerAssignmentScreen.slabs.size() == 1, frame, since)) {
                assertEquals("---", IdleStorage.loadValue("assignedManagerManagerSlot", null));
                IdleRestaurantTest.tapBone(ViewGameplay.managerAssignmentScreen.slabs.get(0).skeleton.skeleton.findBone("assign"));
                step[0] = 4;
                since[0] = 0;
            } else if (step[0] == 4 && Floor.floorsByNumber.get(1).manager != null) {
                assertSame(hired[0], Floor.floorsByNumber.get(1).manager);
                assertEquals(hired[0].name, IdleStorage.loadValue("assignedManagerManagerSlot", null));
                assertNotNull(IdleStorage.loadValue(hired[0].uniqueId + "_hiredCost", null));
                assertEquals("3", IdleStorage.loadValue("noOfFloorManagersBought", null));
                step[0] = 5;
            } else if (step[0] == 5 && settled(panelIdle(), frame, since)) {
                // With the one floor manager hired, hire takes no coins and hires no one.
                coins[0] = ScoreManager.getTotalCoins();
                IdleRestaurantTest.tapBone(ViewGameplay.managerAssignmentScreen.hireButton);
                step[0] = 6;
                since[0] = 0;
            } else if (step[0] == 6 && settled(panelIdle(), frame, since)) {
                assertTrue("no coins spent", ScoreManager.getTotalCoins() >= coins[0]);
                assertEquals("3", IdleStorage.loadValue("noOfFloorManagersBought", null));
                // Unassigned again, the manager is sold from its slab for half its price.
                IdleRestaurantTest.tapBone(ViewGameplay.managerAssignmentScreen.skeleton.skeleton.findBone("unassign"));
                step[0] = 7;
                since[0] = 0;
            } else if (step[0] == 7 && settled(ViewGameplay.managerAssignmentScreen.slabs.size() == 1, frame, since)) {
                IdleRestaurantTest.tapBone(ViewGameplay.managerAssignmentScreen.slabs.get(0).skeleton.skeleton.findBone("sell"));
                step[0] = 8;
                since[0] = 0;
            } else if (step[0] == 8 && settled(ViewGameplay.hasScreenById(430), frame, since)) {
                coins[0] = ScoreManager.getTotalCoins();
                IdleRestaurantTest.tapBone(ViewGameplay.managerSellScreen.skeleton.skeleton.findBone("sell50"));
                step[0] = 9;
            } else if (step[0] == 9 && !hired[0].hired) {
                step[0] = 10;
            }
            return step[0] == 10;
        });
        assertEquals(10, step[0]);
        assertEquals(0, ViewGameplay.managerAssignmentScreen.slabs.size());
        assertTrue("the sale paid coins", ScoreManager.getTotalCoins() > coins[0]);
        assertEquals("0", IdleStorage.loadValue(hired[0].uniqueId + "_hiredCost", null));
    }

    /**
     * A tap on an assigned manager's boost button, drawn beside its slot, starts its boost, which is
     * stored with its start time (the notification for its end is scheduled with it), and hides the
     * button until the cooldown ends.
     */
    @Test(timeout = 240_000)
    public void aManagersBoostTapStartsItsBoost() {
        int[] reach = new int[1];
        int[] step = new int[1];
        int[] since = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                seedAssignedManager();
            }
            Manager manager = inMission ? (Manager) PolygonMap.entityMap.get("Manager_Ada") : null;
            if (step[0] == 0 && settled(inMission, frame, since)) {
                assertSame(manager, Floor.floorsByNumber.get(1).manager);
                assertEquals("this run's one floor manager", 1, Manager.floorManagers.size());
                assertTrue(!manager.isBoostActive() && !manager.boostButton.hidden);
                tapBoost(PolygonMap.entityMap.get("ManagerSlot"));
                assertTrue("the tap boosts the manager", manager.isBoostActive());
                assertTrue(manager.effectTimer.isActive());
                assertNotNull(IdleStorage.loadValue(manager.uniqueId + "_effectStartTime", null));
                assertTrue("no panel opened", ViewGameplay.isStackEmpty());
                step[0] = 1;
                since[0] = 0;
            } else if (step[0] == 1 && settled(manager.boostButton.hidden, frame, since)) {
                step[0] = 2;
            }
            return step[0] == 2;
        });
        assertEquals(2, step[0]);
    }

    /**
     * The slot draws its countdown at its time bone with alpha 0 during the boost (no timer shows)
     * and 255 during the cooldown: read back from the frame, the text's place holds no white or
     * cyan pixel while the boost runs, and some once the cooldown runs.
     */
    @Test(timeout = 240_000)
    public void theSlotDrawsNoTimerDuringTheBoostAndOneDuringTheCooldown() {
        int[] reach = new int[1];
        int[] step = new int[1];
        int[] since = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                seedAssignedManager();
            }
            Manager manager = inMission ? (Manager) PolygonMap.entityMap.get("Manager_Ada") : null;
            ManagerSlot slot = inMission ? (ManagerSlot) PolygonMap.entityMap.get("ManagerSlot") : null;
            if (step[0] == 0 && settled(inMission, frame, since)) {
                tapBoost(slot);
                step[0] = 1;
                since[0] = 0;
            } else if (step[0] == 1 && settled(manager.isBoostActive(), frame, since)) {
                assertEquals("no timer during the boost", 0, timerPixels(slot));
                // The boost ends now: the manager's own update starts the cooldown.
                manager.effectTimer.activateUntil(System.currentTimeMillis());
                step[0] = 2;
                since[0] = 0;
            } else if (step[0] == 2 && settled(manager.isCooldownRunning(), frame, since)) {
                assertTrue("the cooldown's timer is drawn", timerPixels(slot) > 0);
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals(3, step[0]);
    }

    /**
     * Manager_Ada assigned to floor 1's slot (open once the floor reaches level 5), the tutorials
     * done.
     */
    static void seedAssignedManager() {
        IdleStorage.saveValue("tutorialStep", "999");
        IdleStorage.setLatestFloorUnlocked(1);
        IdleStorage.saveValue("floor1_level", "5");
        IdleStorage.saveValue("assignedManagerManagerSlot", "Manager_Ada");
    }

    /**
     * A tap on the BOOST, drawn 70 px right of its slot (the button bone of its skeleton).
     */
    static void tapBoost(Entity slot) {
        GameRun.tap(Utility.toCameraScreenX(slot.position.x + 70), Utility.toCameraScreenY(slot.position.y));
    }

    /**
     * White or cyan pixels of this frame where the slot's timer text is centred (the left part of
     * the text, clear of the boost button's place and the tap's mark), read before the frame shows.
     */
    static int timerPixels(ManagerSlot slot) {
        int x = (int) Utility.toCameraScreenX(slot.timeBone.getWorldX()), y = (int) Utility.toCameraScreenY(slot.timeBone.getWorldY());
        return GameRun.countPixels(x - 70, y - 7, 100, 14, rgba -> (rgba >>> 16 & 0xff) > 200 && (rgba >>> 8 & 0xff) > 200);
    }

    /**
     * True once the condition has held for ten frames, so a panel that has just changed has been
     * posed and hit-tested since.
     */
    static boolean settled(boolean condition, int frame, int[] since) {
        if (!condition) {
            since[0] = 0;
            return false;
        }
        if (since[0] == 0) since[0] = frame;
        return frame - since[0] >= 10;
    }

    static boolean panelIdle() {
        return ViewGameplay.hasScreenById(429)
                && ViewGameplay.managerAssignmentScreen.skeleton.currentAnimation == ScreenManagerAssignment.idleEventId;
    }
}
