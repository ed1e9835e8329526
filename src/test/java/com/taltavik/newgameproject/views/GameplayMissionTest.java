package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.idle.IdleDeliveryTutorial;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.idle.Lift;
import com.taltavik.newgameproject.menu.LevelSelect.ViewLevelSelectDebug;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

import javax.swing.JOptionPane;

/**
 * The gameplay view (506) from the start with the debug level select: Back in the round opens the
 * debug picker, START opens mission 1, whose restaurant is built from its map and runs.
 */
public class GameplayMissionTest {

    /**
     * A tap dy world units below the entity's position (a placeholder stands on its position).
     */
    static void tapEntity(String name, float dy) {
        Entity entity = PolygonMap.entityMap.get(name);
        GameRun.tap(Utility.toCameraScreenX(entity.position.x), Utility.toCameraScreenY(entity.position.y + dy));
    }

    /**
     * From the start with the debug setting (set before the game starts): Back in the round, START
     * in the debug picker. True
     * once mission 1 runs with no screen over it; reach[0] holds the step.
     */
    public static boolean reachMission(int frame, int[] reach) {
        if (frame == 0) {
            Storage.save("lastLoadedM", "1");
            Storage.save("lastLoadedA", "1");
            for (String key : Storage.loadAll().keySet()) {
                if (key.startsWith(IdleStorage.keyPrefix + "_")) {
                    Storage.remove(key);
                }
            }
        }
        boolean roundReady = DressUpRoundTest.startRound(frame);
        if (reach[0] == 0 && roundReady) {
            Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
            Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
            reach[0] = 1;
        } else if (reach[0] == 1 && startInPicker()) {
            reach[0] = 2;
        } else if (reach[0] == 2 && GameManager.currentView instanceof ViewGameplay && ViewGameplay.isStackEmpty()) {
            reach[0] = 3;
        }
        return reach[0] == 3;
    }

    /**
     * Taps START when the debug picker is the current view; false while it is not.
     */
    public static boolean startInPicker() {
        if (!(GameManager.currentView instanceof ViewLevelSelectDebug)) {
            return false;
        }
        ViewLevelSelectDebug debug = (ViewLevelSelectDebug) GameManager.currentView;
        GameRun.tap(debug.startButton.getCenterX(), debug.startButton.getCenterY());
        return true;
    }

    /**
     * Asks to quit the running mission as the platform does (event 2006) and answers "Yes". True
     * once the debug picker shows; quit[0] holds the step.
     */
    public static boolean quitToPicker(int[] quit) {
        JOptionPane dialog = GameRun.dialog("Quit?");
        if (quit[0] == 0) {
            GameManager.currentView.onEvent(2006, 0, null);
            quit[0] = 1;
        } else if (quit[0] == 1 && dialog != null) {
            GameRun.press(dialog, "Yes");
            quit[0] = 2;
        }
        return quit[0] == 2 && GameManager.currentView instanceof ViewLevelSelectDebug;
    }

    @Test(timeout = 240_000)
    public void debugLevelSelectStartsMissionOneAndItsRestaurantRuns() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] step = new int[1];
        int[] since = new int[1];
        double[] coins = new double[1];
        int[] reach = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = reachMission(frame, reach);
            if (step[0] == 0 && inMission) {
                // The prologue has faded out: the map's restaurant is built.
                for (int number : new int[]{0, 1, 2, 30}) {
                    assertNotNull("floor " + number, Floor.floorsByNumber.get(number));
                }
                assertNotNull(Lift.instance);
                assertEquals(0, IdleStorage.getLatestFloorUnlocked());
                // A tap on nothing and Back are harmless.
                GameRun.tap(20, GameManager.screenHeight - 20);
                Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
                Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
                coins[0] = ScoreManager.getTotalCoins();
                tapEntity("Unlockbutton.009", 0);
                step[0] = 3;
                since[0] = frame;
            } else if (step[0] == 3 && frame - since[0] == 50) {
                // Floor 1 is open; the tutorial hand moves to its waiter, who carries food to the
                // container, the lift guy brings it down, the delivery person sells it.
                assertEquals(1, IdleStorage.getLatestFloorUnlocked());
                assertTrue(ScoreManager.getTotalCoins() < coins[0]);
                tapEntity("IdleWaiter", -20);
                step[0] = 4;
            } else if (step[0] == 4 && IdleDeliveryTutorial.tutorialStep == 3) {
                assertTrue(Floor.floorsByNumber.get(1).waiters.get(0).foodContainer.getCollectedCoins() > 0);
                tapEntity("liftGuy", -20);
                step[0] = 5;
            } else if (step[0] == 5 && IdleDeliveryTutorial.tutorialStep == 4) {
                coins[0] = ScoreManager.getTotalCoins();
                tapEntity("IdleDeliveryPerson", -20);
                step[0] = 6;
            } else if (step[0] == 6 && IdleDeliveryTutorial.tutorialStep == 5) {
                // The tutorial points at floor 1's upgrade button, which opens the floor's panel.
                tapEntity("IdleButton", 0);
                step[0] = 7;
            } else if (step[0] == 7 && ViewGameplay.hasScreenById(426)) {
                assertSame(Floor.floorsByNumber.get(1), ViewGameplay.floorLevelUpScreen.floor);
                step[0] = 8;
            }
            return step[0] == 8;
        });
        assertEquals(8, step[0]);
        assertTrue("the delivery sold the food", ScoreManager.getTotalCoins() > coins[0]);
        assertEquals("each waiter joins its floor once", 1, Floor.floorsByNumber.get(1).waiters.size());
    }

    /**
     * At tutorial step 9 the hand shows no hint (it waits for the manager's price): a tap on floor
     * 1's waiter reaches it, and the waiter carries food to its container, whose coins rise.
     */
    @Test(timeout = 240_000)
    public void atTutorialStepNineAWaiterTapStartsIt() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        boolean[] tapped = new boolean[1];
        GameRun.run(4000, frame -> {
            boolean inMission = reachMission(frame, reach);
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "9");
                IdleStorage.setLatestFloorUnlocked(1);
            }
            if (inMission && !tapped[0]) {
                assertEquals(9, IdleDeliveryTutorial.tutorialStep);
                tapEntity("IdleWaiter", -20);
                tapped[0] = true;
            }
            return tapped[0] && Floor.floorsByNumber.get(1).waiters.get(0).foodContainer.getCollectedCoins() > 0;
        });
        assertTrue("the tap started the waiter", Floor.floorsByNumber.get(1).waiters.get(0).foodContainer.getCollectedCoins() > 0);
    }
}
