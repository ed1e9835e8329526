package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

import java.util.concurrent.locks.LockSupport;

/**
 * Judging (435) after "submit": the cards give the stars, a win credits the level's reward for its
 * stars and two tickets once, stores the stars and unlocks the next level; play goes on to the
 * next level's round (500), with the game's text still drawn, home to the level map (505).
 */
public class ResultsTest {

    @Test(timeout = 480_000)
    public void aWinPaysStoresAndUnlocksThenPlayAndHomeLeadOn() {
        int[] step = new int[1];
        double[] wallet = new double[2];
        ViewGamePlayDressUp[] firstRound = new ViewGamePlayDressUp[1];
        GameRun.run(6000, frame -> {
            if (frame == 0) {
                Storage.save("lastLevelUnlocked_NEW", "1");
                Storage.remove("LEVEL0_stars");
            }
            boolean roundReady = DressUpRoundTest.startRound(frame);
            if (step[0] == 0 && roundReady) {
                assertEquals(0, LevelInfo.getCurrentLevel().getIndex());
                firstRound[0] = ViewGamePlayDressUp.instance;
                // The player puts on the AI's outfit too, so the player's points reach the AI's on every card.
                for (int i = 0; i < ApparelManager.aiApparels.size(); i++) {
                    firstRound[0].dressUpModel.wearApparel(ApparelManager.aiApparels.get(i), true);
                }
                wallet[0] = ScoreManager.getCoins();
                wallet[1] = ScoreManager.getTickets();
                DressUpRoundTest.tap(PanelManager.current.categoryPanel.collision, "submitBox");
                step[0] = 1;
            } else if (step[0] == 1 && ViewGamePlayDressUp.hasScreenOfType(435)) {
                ScreenDressUpComplete results = ViewGamePlayDressUp.dressUpCompleteScreen;
                // Slow frames, 20 a second at most: each card's CARD_IDLE loop (3 s) ends before its
                // 2 s timer (120 frames), which then may not send the card out and pay again.
                LockSupport.parkNanos(50_000_000);
                if (results.skeleton.currentAnimation == ScreenDressUpComplete.POPUP_IDLE && results.coins.size() == 0
                        && !results.resultTimer.isActive()) {
                    int stars = results.playerStars;
                    assertTrue("the player wins at least one card", stars >= 1);
                    assertEquals(3, stars + results.aiStars);
                    // The first level's reward is 100: half of it for one star, 80% for two.
                    assertEquals(new int[]{0, 50, 80, 100}[stars], ScoreManager.getCoins() - wallet[0], 0);
                    assertEquals(wallet[1] + 2, ScoreManager.getTickets(), 0);
                    assertEquals("" + stars, Storage.get("LEVEL0_stars", null));
                    assertEquals("2", Storage.get("lastLevelUnlocked_NEW", null));
                    GameRun.tap(results.leftButton.posX, results.leftButton.posY);
                    step[0] = 2;
                }
            } else if (step[0] == 2 && roundReady && ViewGamePlayDressUp.instance != firstRound[0]) {
                assertEquals("play opens the next level's round", 1, LevelInfo.getCurrentLevel().getIndex());
                assertNotNull("the fonts outlive the round they were drawn in", Game.fontSet1.sheet.texture);
                DressUpRoundTest.tap(PanelManager.current.categoryPanel.collision, "submitBox");
                step[0] = 3;
            } else if (step[0] == 3 && ViewGamePlayDressUp.hasScreenOfType(435)) {
                DressUpRoundTest.tap(ViewGamePlayDressUp.dressUpCompleteScreen.collision, "homeBox");
                step[0] = 4;
            }
            return step[0] == 4 && GameManager.currentView instanceof ViewLevelSelect;
        });
        assertEquals("home leads to the level map", 4, step[0]);
        assertTrue(GameManager.currentView instanceof ViewLevelSelect);
    }
}
