package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.screens.ScreenDressUpComplete;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * Vote & Win (1212) as a level that asks for it leads there after a win: the player picks a side,
 * the voters split, and the bonus of the player's side reaches the wallet.
 */
public class VoteNWinTest {

    @Test(timeout = 240_000)
    public void winOnAVoteLevelLeadsToTheVoteAndAPickPaysItsBonus() {
        int[] step = new int[1];
        double[] wallet = new double[1];
        ViewGamePlayVoteNWin[] vote = new ViewGamePlayVoteNWin[1];
        GameRun.run(6000, frame -> {
            if (frame == 0) {
                Storage.save("lastLevelUnlocked_NEW", "2");
            }
            boolean roundReady = DressUpRoundTest.startRound(frame);
            if (step[0] == 0 && roundReady) {
                assertTrue(LevelInfo.getCurrentLevel().showVoteNWinAfterLevel);
                for (int i = 0; i < ApparelManager.aiApparels.size(); i++) {
                    ViewGamePlayDressUp.instance.dressUpModel.wearApparel(ApparelManager.aiApparels.get(i), true);
                }
                DressUpRoundTest.tap(PanelManager.current.categoryPanel.collision, "submitBox");
                step[0] = 1;
            } else if (step[0] == 1 && ViewGamePlayDressUp.hasScreenOfType(435)) {
                ScreenDressUpComplete results = ViewGamePlayDressUp.dressUpCompleteScreen;
                if (results.skeleton.currentAnimation == ScreenDressUpComplete.POPUP_IDLE && results.coins.size() == 0) {
                    GameRun.tap(results.leftButton.posX, results.leftButton.posY);
                    step[0] = 2;
                }
            } else if (step[0] == 2 && GameManager.currentView instanceof ViewGamePlayVoteNWin
                    && ViewGamePlayVoteNWin.currentState == ViewGamePlayVoteNWin.STATE_SELECTION) {
                vote[0] = (ViewGamePlayVoteNWin) GameManager.currentView;
                wallet[0] = ScoreManager.getCoins();
                DressUpRoundTest.tap(vote[0].collisions, "leftWinnerBox");
                step[0] = 3;
            } else if (step[0] == 3 && vote[0].bonusScore > 0 && vote[0].coins.size() == 0) {
                step[0] = 4;
            }
            return step[0] == 4;
        });
        assertEquals("the vote round ran to its result", 4, step[0]);
        assertTrue("the player's pick joins the left side", vote[0].winnerModel == vote[0].leftModel && vote[0].leftTeam.contains(vote[0].characters[0]));
        assertEquals(vote[0].leftTeam.size() * 10, vote[0].bonusScore);
        assertEquals("the bonus reaches the wallet", wallet[0] + vote[0].bonusScore, ScoreManager.getCoins(), 0);
    }
}
