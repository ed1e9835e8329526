/*
 * Three JUnit cases drive mission 1 frame by frame through GameRun.run. Each lambda returns true
 * once its last step is reached, which ends the run. Progress lives in one-element arrays (step,
 * reach, since, coins) because the lambda can change captured locals only through arrays. step
 * moves forward by one on each frame whose branch condition holds, so the branches run strictly in
 * order. Storage is seeded on frame 0, and each case asserts the final step after the run, so an
 * unfinished sequence fails.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.Bone;

import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.idle.IdleDeliveryPerson;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.idle.Lift;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.PlatformService;

import org.junit.Test;

/**
 * Mission 1 from the start with the debug level select, for a player past the delivery tutorial
 * with floor 1 open at level 9: a level button opens its panel, whose upgrade box raises the level
 * for coins and saves it, and whose close box closes it. Floor 1 at level 10 opens the lift's
 * and the warehouse's.
 */
public class IdleRestaurantTest {

    /**
     * Uses the bone's world position directly as the tap point, with no camera conversion as in
     * ManagerTest's map taps; ManagerTest also calls this for its panel buttons.
     */
    static void tapBone(Bone bone) {
        GameRun.tap(bone.getWorldX(), bone.getWorldY());
    }

    @Test(timeout = 240_000)
    public void theFloorLiftAndWarehouseAreUpgradedAndTheirLevelsSaved() {
        System.setProperty("game.debugLevelSelect", "true");
        // reach is the state that GameplayMissionTest.reachMission keeps across frames. since
        // holds the frame at which the current wait condition first held, and ManagerTest.settled
        // resets it to 0 whenever the condition fails.
        int[] reach = new int[1];
        int[] step = new int[1];
        // coins[0] is the total before the floor upgrade and coins[1] the total before the lift
        // upgrade; each is compared with the total after its own upgrade.
        double[] coins = new double[2];
        int[] since = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "999");
                IdleStorage.setLatestFloorUnlocked(1);
                // One level short of the ten that open the lift's and warehouse's level buttons.
                IdleStorage.saveValue("floor1_level", "9");
                ScoreManager.addCash(100000);
            }
            if (step[0] == 0 && inMission) {
                assertTrue(Floor.floorsByNumber.get(1).unlocked);
                assertEquals(9, Floor.floorsByNumber.get(1).level);
                assertEquals(1, Lift.instance.level);
                coins[0] = ScoreManager.getTotalCoins();
                GameplayMissionTest.tapEntity("IdleButton", 0);
                step[0] = 1;
            } else if (step[0] == 1 && ManagerTest.settled(ViewGameplay.hasScreenById(426), frame, since)) {
                tapBone(ViewGameplay.floorLevelUpScreen.upgradeButton);
                step[0] = 2;
            } else if (step[0] == 2 && ManagerTest.settled(Floor.floorsByNumber.get(1).level == 10, frame, since)) {
                assertTrue("the upgrade cost coins", ScoreManager.getTotalCoins() < coins[0]);
                tapBone(ViewGameplay.floorLevelUpScreen.closePoint);
                step[0] = 3;
            } else if (step[0] == 3 && ViewGameplay.isStackEmpty()) {
                coins[1] = ScoreManager.getTotalCoins();
                GameplayMissionTest.tapEntity("Button_liftUpgrade", 0);
                step[0] = 4;
            } else if (step[0] == 4 && ManagerTest.settled(ViewGameplay.hasScreenById(427), frame, since)) {
                // The lift panel (427) is reached through its Spine skeleton, and the tap targets
                // the bone found by the name "upgrade".
                tapBone(ViewGameplay.liftLevelUpScreen.skeleton.skeleton.findBone("upgrade"));
                step[0] = 5;
            } else if (step[0] == 5 && ManagerTest.settled(Lift.instance.level == 2, frame, since)) {
                tapBone(ViewGameplay.liftLevelUpScreen.skeleton.skeleton.findBone("close"));
                step[0] = 6;
            } else if (step[0] == 6 && ViewGameplay.isStackEmpty()) {
                GameplayMissionTest.tapEntity("Button_warehouseUpgrade", 0);
                step[0] = 7;
            } else if (step[0] == 7 && ManagerTest.settled(ViewGameplay.hasScreenById(428), frame, since)) {
                tapBone(ViewGameplay.warehouseLevelUpScreen.skeleton.skeleton.findBone("upgrade"));
                step[0] = 8;
            } else if (step[0] == 8 && IdleDeliveryPerson.warehouseLevel == 2) {
                step[0] = 9;
            }
            return step[0] == 9;
        });
        assertEquals(9, step[0]);
        // Each level is read back from storage as a string, which shows the upgrade was saved and
        // not only set on the object.
        assertEquals("2", IdleStorage.loadValue("warehouse_level", null));
        assertEquals("10", IdleStorage.loadValue("floor1_level", null));
        assertEquals("2", IdleStorage.loadValue("lift_level", null));
        // coins[1] was taken after the floor upgrade, so only the lift's cost can account for this
        // drop.
        assertTrue("the lift's upgrade cost coins", ScoreManager.getTotalCoins() < coins[1]);
    }

    @Test(timeout = 240_000)
    public void cashEarnedWhileAwayIsCollectedOnReturn() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        double[] coins = new double[2];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "999");
                IdleStorage.setLatestFloorUnlocked(1);
            }
            if (step[0] == 0 && inMission) {
                // The game goes to the background, which saves the close time, and comes back two
                // minutes later.
                GameGDX.instance.pause();
                assertTrue(Long.parseLong(IdleStorage.loadValue("closeTime", "0")) > 0);
                // Pause must first have saved a nonzero close time, which is then replaced by one
                // 120000 ms earlier; that two-minute gap is what resume reads as time away.
                IdleStorage.saveValue("closeTime", "" + (PlatformService.currentTimeMillis() - 120000));
                GameGDX.instance.resume();
                step[0] = 1;
            } else if (step[0] == 1 && ViewGameplay.hasScreenById(431)
                    && ViewGameplay.cashGainScreen.skeleton.currentAnimation == ViewGameplay.cashGainScreen.loopAnim) {
                assertTrue(ViewGameplay.cashGainScreen.cashAmount > 0);
                coins[0] = ScoreManager.getTotalCoins();
                // The shown amount is kept so the final check can expect the earlier total plus
                // exactly this amount.
                coins[1] = ViewGameplay.cashGainScreen.cashAmount;
                tapBone(ViewGameplay.cashGainScreen.skeleton.skeleton.findBone("collectButton"));
                step[0] = 2;
            } else if (step[0] == 2 && ViewGameplay.cashGainScreen.skeleton.currentAnimation == ViewGameplay.cashGainScreen.closeAnim) {
                // Back while the panel closes collects nothing more.
                ViewTitleTest.back();
                step[0] = 3;
            } else if (step[0] == 3 && ViewGameplay.isStackEmpty()) {
                step[0] = 4;
            }
            return step[0] == 4;
        });
        assertEquals(4, step[0]);
        // The 0.01 tolerance allows for floating-point error in the double totals, and a second
        // credit from the Back step would break the equality.
        assertEquals(coins[0] + coins[1], ScoreManager.getTotalCoins(), 0.01);
    }

    /**
     * An upgrade in floor 1's panel plays LEVEL UP at the panel's next-level point, which the map
     * draws over the panel: read back from the frame after the tap, the point is orange.
     */
    @Test(timeout = 240_000)
    public void aFloorUpgradeDrawsLevelUpOverItsPanel() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        int[] since = new int[1];
        int[] orange = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "999");
                IdleStorage.setLatestFloorUnlocked(1);
                ScoreManager.addCash(100000);
            }
            if (step[0] == 0 && inMission) {
                GameplayMissionTest.tapEntity("IdleButton", 0);
                step[0] = 1;
            } else if (step[0] == 1 && ManagerTest.settled(ViewGameplay.hasScreenById(426), frame, since)) {
                tapBone(ViewGameplay.floorLevelUpScreen.upgradeButton);
                step[0] = 2;
            } else if (step[0] == 2) {
                Bone point = ViewGameplay.floorLevelUpScreen.nextLevelPoint;
                // Counts pixels in a 40 by 10 box centred on the point. rgba packs red in the top
                // byte, so the test reads red above 200, green between 100 and 200, and blue below
                // 60; >>> 24 needs no mask because the unsigned shift leaves only that byte.
                orange[0] = GameRun.countPixels((int) point.getWorldX() - 20, (int) point.getWorldY() - 5, 40, 10,
                        rgba -> (rgba >>> 24) > 200 && (rgba >>> 16 & 0xff) > 100 && (rgba >>> 16 & 0xff) < 200 && (rgba >>> 8 & 0xff) < 60);
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals(3, step[0]);
        assertTrue("LEVEL UP is drawn at the next-level point", orange[0] > 0);
    }
}
