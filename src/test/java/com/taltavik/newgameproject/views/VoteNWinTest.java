/*
 * Runs a step machine once per frame. It starts a dress-up round, dresses the model in every AI
 * apparel and submits. It waits for results screen 435 to settle and taps its left button. In Vote
 * & Win it picks the left side and checks the bonus, the wallet and the tickets against values
 * read just before the pick. It then closes the loading vote and closes the next level's tips.
 * Each step fires only when its condition holds, and the frame returns true at step 7.
 */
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
 * the voters split, the bonus of the player's side reaches the wallet and the round costs a ticket;
 * the next level's round opens with its tips (437), which START closes.
 */
public class VoteNWinTest {

    @Test(timeout = 480_000)
    public void winOnAVoteLevelLeadsToTheVoteAndAPickPaysItsBonus() {
        int[] step = new int[1];
        double[] wallet = new double[1];
        int[] tickets = new int[1];
        ViewGamePlayVoteNWin[] vote = new ViewGamePlayVoteNWin[1];
        GameRun.run(6000, frame -> {
            if (frame == 0) {
                // Saved on frame 0, ahead of the round's start. Step 0 then checks that the
                // current level asks for Vote & Win.
                Storage.save("lastLevelUnlocked_NEW", "2");
            }
            boolean roundReady = DressUpRoundTest.startRound(frame);
            if (step[0] == 0 && roundReady) {
                assertTrue(LevelInfo.getCurrentLevel().showVoteNWinAfterLevel);
                // Goes through the AI's apparels in list order and puts each one on the player's
                // model.
                for (int i = 0; i < ApparelManager.aiApparels.size(); i++) {
                    ViewGamePlayDressUp.instance.dressUpModel.wearApparel(ApparelManager.aiApparels.get(i), true);
                }
                DressUpRoundTest.tap(PanelManager.current.categoryPanel.collision, "submitBox");
                step[0] = 1;
            } else if (step[0] == 1 && ViewGamePlayDressUp.hasScreenOfType(435)) {
                ScreenDressUpComplete results = ViewGamePlayDressUp.dressUpCompleteScreen;
                // The tap waits for the idle pop-up and an empty coin list, so it lands after the
                // pop-up and its coins have settled.
                if (results.skeleton.currentAnimation == ScreenDressUpComplete.POPUP_IDLE && results.coins.size() == 0) {
                    GameRun.tap(results.leftButton.posX, results.leftButton.posY);
                    step[0] = 2;
                }
            } else if (step[0] == 2 && GameManager.currentView instanceof ViewGamePlayVoteNWin
                    && ViewGamePlayVoteNWin.currentState == ViewGamePlayVoteNWin.STATE_SELECTION) {
                vote[0] = (ViewGamePlayVoteNWin) GameManager.currentView;
                // Baselines taken in the selection state, before the pick, for the checks at step
                // 3.
                wallet[0] = ScoreManager.getCoins();
                tickets[0] = ScoreManager.getTickets();
                DressUpRoundTest.tap(vote[0].collisions, "leftWinnerBox");
                step[0] = 3;
            } else if (step[0] == 3 && vote[0].bonusScore > 0 && vote[0].coins.size() == 0) {
                assertTrue("the player's pick joins the left side", vote[0].winnerModel == vote[0].leftModel && vote[0].leftTeam.contains(vote[0].characters[0]));
                // Ten coins per voter on the left side: a team of 4 gives a bonus of 40.
                assertEquals(vote[0].leftTeam.size() * 10, vote[0].bonusScore);
                assertEquals("the bonus reaches the wallet", wallet[0] + vote[0].bonusScore, ScoreManager.getCoins(), 0);
                assertEquals("the round spent a ticket", tickets[0] - 1, ScoreManager.getTickets());
                step[0] = 4;
            } else if (step[0] == 4 && ViewGamePlayVoteNWin.currentState == ViewGamePlayVoteNWin.STATE_LOAD) {
                // With tickets left the next round loads; its close button goes on to the next level.
                DressUpRoundTest.tap(vote[0].collisions, "closeButtonBox");
                step[0] = 5;
            } else if (step[0] == 5 && GameManager.currentView instanceof ViewGamePlayDressUp && ViewGamePlayDressUp.tipsScreen != null
                    && ViewGamePlayDressUp.tipsScreen.skeleton.currentAnimation == ViewGamePlayDressUp.tipsScreen.popupIdleAnim) {
                // The next level's round opens with its tips, and START closes them.
                DressUpRoundTest.tap(ViewGamePlayDressUp.tipsScreen.collision, "homeBox");
                // The START tap switches the tips to their out animation in the same frame.
                assertEquals(ViewGamePlayDressUp.tipsScreen.popupOutAnim, ViewGamePlayDressUp.tipsScreen.skeleton.currentAnimation);
                step[0] = 6;
            } else if (step[0] == 6 && !ViewGamePlayDressUp.hasScreenOfType(437)) {
                step[0] = 7;
            }
            return step[0] == 7;
        });
        assertEquals("the vote round ran to its result, then to the next level's tips", 7, step[0]);
    }
}
