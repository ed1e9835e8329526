package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.GameplayMissionTest;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameRun;

import org.junit.Test;

/**
 * The game over screen (405) in mission 1, from the start with the debug setting: restart opens
 * the mission again.
 */
public class GameOverScreenTest {

    static boolean top(int id) {
        return ViewGameplay.screenStack.size() > 0 && ViewGameplay.screenStack.get(ViewGameplay.screenStack.size() - 1).id == id;
    }

    @Test(timeout = 240_000)
    public void gameOverRestartOpensTheMissionAgain() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        ViewGameplay[] first = new ViewGameplay[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                // The restaurant's tutorial is done, so its hand takes no touches.
                IdleStorage.saveValue("tutorialStep", "999");
            }
            if (step[0] == 0 && inMission) {
                first[0] = ViewGameplay.getInstance();
                first[0].onLevelFail();
                step[0] = 1;
            } else if (step[0] == 1 && top(405)) {
                ScreenGameOver over = (ScreenGameOver) ViewGameplay.failScreen;
                DressUpRoundTest.tap(over.collisions, "restart_box");
                step[0] = 2;
            } else if (step[0] == 2 && GameManager.currentView instanceof ViewGameplay && ViewGameplay.getInstance() != first[0]) {
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals(3, step[0]);
    }
}
