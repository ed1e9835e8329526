package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.platform.GameRun;

import org.junit.Test;

/**
 * Mission 1 from the start with the debug level select, for a player past the delivery tutorial
 * with floor 1 open: its level button opens the floor's panel, whose upgrade box raises the
 * floor's level for coins and saves it.
 */
public class IdleRestaurantTest {

    @Test(timeout = 240_000)
    public void aFloorIsUpgradedAndItsLevelSaved() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        double[] coins = new double[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "999");
                IdleStorage.setLatestFloorUnlocked(1);
            }
            if (step[0] == 0 && inMission) {
                Floor floor = Floor.floorsByNumber.get(1);
                assertTrue(floor.unlocked);
                assertEquals(0, floor.level);
                coins[0] = ScoreManager.getTotalCoins();
                Entity button = PolygonMap.entityMap.get("IdleButton");
                GameRun.tap(Utility.toCameraScreenX(button.position.x), Utility.toCameraScreenY(button.position.y));
                step[0] = 1;
            } else if (step[0] == 1 && ViewGameplay.hasScreenById(426) && frame % 30 == 0) {
                // The panel has entered; its upgrade box is pressed.
                GameRun.tap(ViewGameplay.floorLevelUpScreen.upgradeButton.o(), ViewGameplay.floorLevelUpScreen.upgradeButton.p());
                step[0] = 2;
            } else if (step[0] == 2 && Floor.floorsByNumber.get(1).level == 1) {
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals(3, step[0]);
        assertEquals("1", IdleStorage.loadValue("floor1_level", null));
        assertTrue("the upgrade cost coins", ScoreManager.getTotalCoins() < coins[0]);
        assertFalse(ScoreManager.getTotalCoins() < 0);
    }
}
