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
 * The level clear screen (404) in mission 1, from the start with the debug setting: the video
 * button, with no video ever ready, gives nothing; continue leaves the mission.
 */
public class LevelClearScreenTest {

    static boolean top(int id) {
        return ViewGameplay.screenStack.size() > 0 && ViewGameplay.screenStack.get(ViewGameplay.screenStack.size() - 1).id == id;
    }

    @Test(timeout = 240_000)
    public void levelClearOffersTheVideoWithoutOneAndContinueLeavesTheMission() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        double[] coins = new double[1];
        int[] since = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                // The restaurant's tutorial is done, so its hand takes no touches.
                IdleStorage.saveValue("tutorialStep", "999");
            }
            ScreenLevelClear clear = (ScreenLevelClear) ViewGameplay.clearScreen;
            if (step[0] == 0 && inMission) {
                ViewGameplay.getInstance().onLevelClear();
                step[0] = 1;
            } else if (step[0] == 1 && top(404)) {
                coins[0] = com.taltavik.newgameproject.ScoreManager.getTotalCoins();
                // No video is ever ready: the reward is not given.
                DressUpRoundTest.tap(clear.collision, "watchAds_box");
                step[0] = 2;
                since[0] = frame;
            } else if (step[0] == 2 && frame - since[0] == 60) {
                assertEquals(clear.doubleButtonId, clear.skeleton.currentAnimation);
                assertEquals(coins[0], com.taltavik.newgameproject.ScoreManager.getTotalCoins(), 0);
                DressUpRoundTest.tap(clear.collision, "resume_box");
                step[0] = 3;
            } else if (step[0] == 3 && !(GameManager.currentView instanceof ViewGameplay)) {
                step[0] = 4;
            }
            return step[0] == 4;
        });
        assertEquals(4, step[0]);
    }
}
