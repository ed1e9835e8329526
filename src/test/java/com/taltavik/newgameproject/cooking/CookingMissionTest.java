package com.taltavik.newgameproject.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.views.GameplayMissionTest;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * Mission 2 from the start with the debug level select: a customer comes in with an order for a
 * drink, a tap on the drinks counter makes one and serves it, and the served customer leaves.
 */
public class CookingMissionTest {

    @Test(timeout = 240_000)
    public void aTapOnTheCounterServesTheCustomer() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        Customer[] customer = new Customer[1];
        GameRun.run(4000, frame -> {
            boolean inMission = reachMission2(frame, reach);
            if (step[0] == 0 && inMission
                    && Customer.activeCustomers != null && Customer.activeCustomers.size() == 1) {
                // The customer has come in at its spawn point and shows its order.
                customer[0] = Customer.activeCustomers.get(0);
                assertEquals(1, customer[0].orders.size());
                CustomContainer drinks = (CustomContainer) PolygonMap.entityMap.get("CustomContainer_drinks");
                ContainerSlot slot = drinks.slots.get(0);
                tap(slot);
                assertNull("the drink left the counter for the order", slot.foodItem);
                assertEquals(FoodOrder.STATE_ARRIVED, customer[0].orders.get(0).state);
                step[0] = 1;
            } else if (step[0] == 1 && customer[0].remainingOrders == 0) {
                assertEquals(1, customer[0].servedOrders.size());
                assertFalse("a served customer takes no more items", Customer.activeCustomers.contains(customer[0]));
                step[0] = 2;
            } else if (step[0] == 2 && customer[0].isRemovedForSteam()) {
                // Happy, it walks out and frees its spawn point.
                assertTrue(customer[0].spawnPoint.isAvailable);
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals("the customer was served and left", 3, step[0]);
    }

    /**
     * A customer served after 70% of its wait, when it has turned angry, turns happy and leaves at
     * once rather than when its wait runs out.
     */
    @Test(timeout = 240_000)
    public void aCustomerServedLateLeavesHappy() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        int[] since = new int[1];
        Customer[] customer = new Customer[1];
        GameRun.run(4000, frame -> {
            boolean inMission = reachMission2(frame, reach);
            if (step[0] == 0 && inMission && Customer.activeCustomers != null && Customer.activeCustomers.size() == 1
                    && Customer.activeCustomers.get(0).waitTimer.isActive()) {
                // 22 s of its 30 s wait.
                customer[0] = Customer.activeCustomers.get(0);
                customer[0].waitTimer.advance(22 * 60);
                step[0] = 1;
                since[0] = frame;
            } else if (step[0] == 1 && frame - since[0] == 3) {
                assertEquals(customer[0].angryAnimId, customer[0].animation.currentAnimation);
                tap(((CustomContainer) PolygonMap.entityMap.get("CustomContainer_drinks")).slots.get(0));
                step[0] = 2;
            } else if (step[0] == 2 && customer[0].remainingOrders == 0) {
                step[0] = 3;
                since[0] = frame;
            } else if (step[0] == 3 && frame - since[0] == 2) {
                assertEquals(customer[0].happyAnimId, customer[0].animation.currentAnimation);
                step[0] = 4;
            } else if (step[0] == 4 && customer[0].isRemovedForSteam()) {
                assertTrue("left before its wait ran out", frame - since[0] < 6 * 60);
                step[0] = 5;
            }
            return step[0] == 5;
        });
        assertEquals(5, step[0]);
    }

    /**
     * Mission 2 through the debug level select, for a player past the delivery tutorial.
     */
    static boolean reachMission2(int frame, int[] reach) {
        boolean inMission = GameplayMissionTest.reachMission(frame, reach);
        if (frame == 0) {
            Storage.save("lastLoadedM", "2");
            IdleStorage.saveValue("tutorialStep", "999");
        }
        return inMission;
    }

    static void tap(ContainerSlot slot) {
        GameRun.tap(Utility.toCameraScreenX(slot.position.getWorldX()), Utility.toCameraScreenY(slot.position.getWorldY()));
    }
}
