package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.menu.LevelSelect.ViewLevelSelectDebug;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.GameplayMissionTest;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * The game over screen (405) in mission 4, from the start with the debug setting: its enemy with
 * playerDanceOnDie, killed before the level's goal (100 coins) is met, fails the mission; restart
 * opens the mission again, exit leaves it for the level selection.
 */
public class GameOverScreenTest {

    @Test(timeout = 240_000)
    public void killingTheDancingEnemyShortOfTheGoalFailsRestartAndExitAnswer() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        int[] since = new int[1];
        ViewGameplay[] first = new ViewGameplay[1];
        GameRun.run(6000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                Storage.save("lastLoadedM", "4");
                // The restaurant's tutorial is done, so its hand takes no touches.
                IdleStorage.saveValue("tutorialStep", "999");
            }
            boolean enemyIn = inMission && PolygonMap.waveMap.get("wave1") != null && PolygonMap.waveMap.get("wave1").spawnedCount == 2;
            if ((step[0] == 0 || step[0] == 3 && ViewGameplay.getInstance() != first[0]) && enemyIn && ViewGameplay.isStackEmpty()) {
                // Mission 4's wave has brought in its customer and its enemy.
                if (step[0] == 0) first[0] = ViewGameplay.getInstance();
                since[0] = frame;
                step[0]++;
            } else if ((step[0] == 1 || step[0] == 4) && frame - since[0] == 5) {
                // Two touches kill it: its death tells the player the level is over.
                Entity enemy = PolygonMap.entityMap.get("enemyCustomAnim_1");
                for (int i = 0; i < 2; i++) {
                    GameRun.tap(Utility.toCameraScreenX(enemy.position.x), Utility.toCameraScreenY(enemy.position.y - 40));
                }
                step[0]++;
            } else if (step[0] == 2 && PauseScreenTest.top(405)) {
                DressUpRoundTest.tap(((ScreenGameOver) ViewGameplay.failScreen).collisions, "restart_box");
                step[0] = 3;
            } else if (step[0] == 5 && PauseScreenTest.top(405)) {
                DressUpRoundTest.tap(((ScreenGameOver) ViewGameplay.failScreen).collisions, "exit_box");
                step[0] = 6;
            } else if (step[0] == 6 && GameManager.currentView instanceof ViewLevelSelectDebug) {
                step[0] = 7;
            }
            return step[0] == 7;
        });
        assertEquals(7, step[0]);
    }
}
