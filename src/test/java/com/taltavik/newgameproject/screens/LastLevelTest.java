/*
 * Plays the last level's round. On frame 0 it unlocks level 100 and clears that level's stars and
 * the rated key. A step counter then dresses the model in the AI's apparel and submits, closes the
 * rating screen (433), and waits for the results popup to settle before checking the stored stars
 * and tapping its left button. The run ends when the level map view is current.
 */
package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * The hundredth and last level: a win asks for a rating (433, the default rule asks on even levels
 * from the fifth), stores the stars, and play goes on to the level map (505).
 */
public class LastLevelTest {

    @Test(timeout = 480_000)
    public void theLastLevelIsWonAndAsksForARating() {
        int[] step = new int[1];
        GameRun.run(6000, frame -> {
            if (frame == 0) {
                // Unlocking "100" makes startRound open the level with index 99, as the first step
                // asserts.
                Storage.save("lastLevelUnlocked_NEW", "100");
                // Removing the stars first means the later check can only match what this win
                // stored.
                Storage.remove("LEVEL99_stars");
                Storage.remove(ScreenRateMe.RATED_KEY);
            }
            boolean roundReady = DressUpRoundTest.startRound(frame);
            if (step[0] == 0 && roundReady) {
                assertEquals(99, LevelInfo.getCurrentLevel().getIndex());
                // Wearing each of the AI's apparels gives the model the AI's outfit before submit.
                for (int i = 0; i < ApparelManager.aiApparels.size(); i++) {
                    ViewGamePlayDressUp.instance.dressUpModel.wearApparel(ApparelManager.aiApparels.get(i), true);
                }
                DressUpRoundTest.tap(PanelManager.current.categoryPanel.collision, "submitBox");
                step[0] = 1;
            } else if (step[0] == 1 && ViewGamePlayDressUp.hasScreenOfType(433)) {
                ViewGamePlayDressUp.instance.rateMeScreen.close();
                step[0] = 2;
            } else if (step[0] == 2 && !ViewGamePlayDressUp.hasScreenOfType(433)) {
                ScreenDressUpComplete results = ViewGamePlayDressUp.dressUpCompleteScreen;
                // The stars are read only once the popup is idle and its coin list is empty, so
                // the results have finished playing.
                if (results.skeleton.currentAnimation == ScreenDressUpComplete.POPUP_IDLE && results.coins.size() == 0) {
                    assertEquals("" + results.playerStars, Storage.get("LEVEL99_stars", null));
                    GameRun.tap(results.leftButton.posX, results.leftButton.posY);
                    step[0] = 3;
                }
            }
            // Both conditions together end the run only after the tap has led to the level map.
            return step[0] == 3 && GameManager.currentView instanceof ViewLevelSelect;
        });
        assertEquals("a rating was asked, and play went on", 3, step[0]);
        assertTrue("after the last level play leads to the level map", GameManager.currentView instanceof ViewLevelSelect);
    }
}
