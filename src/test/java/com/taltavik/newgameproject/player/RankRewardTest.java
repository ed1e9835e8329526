/*
 * Runs the game for up to 3000 frames and stores pending rank rewards on the first frame. Once a
 * dress-up round is ready, it presses Escape once, and the run ends when the debug level select is
 * the current view. Afterwards it checks the coin total and that the pending list is empty.
 */
package com.taltavik.newgameproject.player;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.menu.LevelSelect.ViewLevelSelectDebug;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * Rank rewards left pending are granted when the debug level select opens, and then cleared.
 */
public class RankRewardTest {

    @Test(timeout = 240_000)
    public void pendingRankRewardsAreGrantedAndCleared() {
        System.setProperty("game.debugLevelSelect", "true");
        // It is a one-element array because the lambda can only capture effectively final locals,
        // but the flag must change across frames.
        boolean[] back = new boolean[1];
        GameRun.run(3000, frame -> {
            boolean ready = DressUpRoundTest.startRound(frame);
            if (frame == 0) {
                // It is saved on frame 0, so the pending ranks are in storage before the level
                // select opens.
                Storage.save("rankRewardsPending", "2,3");
            }
            if (ready && !back[0]) {
                // keyDown and then keyUp on the input processor act as one press of Escape; the
                // back flag keeps it to a single press.
                Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
                Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
                back[0] = true;
            }
            return GameManager.currentView instanceof ViewLevelSelectDebug;
        });
        // Ranks 2 and 3 of jsonFiles/ranks.json give 100 and 200 coins.
        assertEquals(1300, ScoreManager.getTotalCoins(), 0);
        // The empty string is what a cleared pending list reads as.
        assertEquals("", Storage.getValue("rankRewardsPending", null));
    }
}
