/*
 * Starts a scores server with port 0 and its data folder, reads its address back, and seeds it
 * with another player's 500. It then points the game at that address and opens view 531 at start.
 * Frame 0 keeps the view and taps near the top middle. Once scores are ready, and while the view
 * is still shown, the frame copies six table fields and taps near the bottom-left corner. The run
 * stops when the level map is current.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;
import com.taltavik.server.StandInServer;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/**
 * The scores view (531) with no live event running posts the player's top score to the scores
 * server (the stand-in) and shows the table it answers, a better player above, the player's rank
 * below; back leaves for the level map.
 */
public class ViewScoresTest {
    StandInServer server;

    @After
    public void stop() {
        System.clearProperty("game.startView");
        // server stays null if start threw, so stop is skipped then.
        if (server != null) server.stop();
    }

    @Test(timeout = 240_000)
    public void topScoreIsPostedAndTheTableShown() throws Exception {
        server = StandInServer.start(0, new File("stubs/com/taltavik/server/data"));
        // Opening and closing the stream sends the GET, so Ann's entry exists before the game asks
        // for the table.
        new URL(server.address() + "/scores/StuntExtreme.php?UUID=other&fname=Ann&score=500").openStream().close();
        System.setProperty("game.server", server.address());
        System.setProperty("game.startView", "531");
        ViewScores[] scores = new ViewScores[1];
        // Slots: first name, first score, second score, third name, rank, and the view's own score
        // string.
        String[] table = new String[6];
        // With no frame limit, only the switch to the level map or the 240 s timeout ends the run.
        GameRun.run(Integer.MAX_VALUE, frame -> {
            if (frame == 0) {
                scores[0] = (ViewScores) GameManager.currentView;
                assertEquals(null, LiveEventManager.currentEvent);
                GameRun.tap(GameManager.screenWidth / 2f, 5);
            } else if (scores[0].scoresReady && GameManager.currentView == scores[0]) {
                table[0] = scores[0].playerNames[0];
                table[1] = scores[0].playerScores[0];
                table[2] = scores[0].playerScores[1];
                table[3] = scores[0].playerNames[2];
                table[4] = scores[0].playerRank;
                table[5] = scores[0].scoreString;
                GameRun.tap(5, GameManager.screenHeight - 5);
            }
            return GameManager.currentView instanceof ViewLevelSelect;
        });
        assertEquals("Ann", table[0]);
        assertEquals("500", table[1]);
        // The second score equal to scoreString, with rank 2, places the player right below Ann.
        assertEquals("the player's top score, posted", table[5], table[2]);
        assertEquals("", table[3]);
        assertEquals("2", table[4]);
    }
}
