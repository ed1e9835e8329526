package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.GameplayMissionTest;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * The golden egg pop-up in mission 1, from the start with the debug setting, opened as a broken
 * golden egg opens it: the first time it is the tutorial, taps crack the egg and fill the bar, and
 * when its clock runs out it closes and pays coins for the fill.
 */
public class GoldenEggTest {

    @Test(timeout = 240_000)
    public void tapsCrackTheEggAndItsTimeOutPaysForTheFill() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        double[] coins = new double[1];
        GameRun.run(6000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            ScreenGoldenEggPopUp egg = (ScreenGoldenEggPopUp) ViewGameplay.overlayScreen;
            if (step[0] == 0 && inMission) {
                Storage.remove("goldenEggTutorialShow");
                ViewGameplay.replaceScreen(ViewGameplay.overlayScreen);
                step[0] = 1;
            } else if (step[0] == 1 && PauseScreenTest.top(egg.id) && egg.popUp.state == 1) {
                assertTrue(egg.popUp.tutorialMode);
                coins[0] = ScoreManager.getTotalCoins();
                step[0] = 2;
            } else if (step[0] == 2 && egg.popUp.state != 4) {
                if (frame % 4 == 0) {
                    DressUpRoundTest.tap(egg.popUp.collision, "boundingbox");
                }
            } else if (step[0] == 2 && ViewGameplay.isStackEmpty()) {
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals(3, step[0]);
        assertTrue(ScoreManager.getTotalCoins() > coins[0]);
        assertEquals("true", Storage.get("goldenEggTutorialShow", null));
    }
}
