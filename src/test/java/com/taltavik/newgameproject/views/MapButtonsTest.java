/*
 * One JUnit case walks the level map's mode buttons in a fixed order through GameRun.run, with
 * step[0] advancing on each frame whose condition holds. DressUpRoundTest.startRound starts the
 * round and Back leaves it for the map. Each later step taps a collision box on the map and reads
 * the result from PlayerProfile, GameManager.currentView, the Swing coin dialog or IAP's result
 * code. Frame 0 stores zero tickets so the first Vote & Win tap finds none.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The level map's mode buttons (505), each at its own place.
 */
public class MapButtonsTest {

    /**
     * Sends Escape down then up straight to the current input processor, so the view receives it
     * as one Back key press.
     */
    static void back() {
        Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
        Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
    }

    /**
     * Each mode button does its own thing: the music box toggles the music; Vote & Win without a
     * ticket only alerts; the coin button offers a pack at its price, and the answer goes to
     * billing, which answers unpaid; with a ticket Vote & Win opens (1212).
     */
    @Test(timeout = 240_000)
    public void modeButtonsEachDoTheirOwnThing() {
        int[] step = new int[1];
        // Here since holds wall-clock milliseconds, not a frame number, for the 1500 ms wait after
        // the Vote tap.
        long[] since = new long[1];
        double[] coins = new double[1];
        GameRun.run(20000, frame -> {
            if (frame == 0) {
                Storage.save("noOfTicketsCollected", "0");
            }
            boolean roundReady = DressUpRoundTest.startRound(frame);
            ViewLevelSelect map = GameManager.currentView instanceof ViewLevelSelect ? (ViewLevelSelect) GameManager.currentView : null;
            JOptionPane offer = GameRun.dialog("Add coins");
            if (step[0] == 0 && roundReady) {
                back();
                step[0] = 1;
            } else if (step[0] == 1 && map != null && map.musicBoxSkeleton.currentAnimation == ViewLevelSelect.musicIdleAnimId) {
                boolean music = PlayerProfile.isMusicOn();
                DressUpRoundTest.tap(map.musicBoxCollision, "musicBox");
                assertEquals(!music, PlayerProfile.isMusicOn());
                DressUpRoundTest.tap(map.voteButton.collision, "voteBox");
                step[0] = 2;
                since[0] = System.currentTimeMillis();
            } else if (step[0] == 2 && System.currentTimeMillis() - since[0] > 1500) {
                assertSame("without a ticket Vote & Win only alerts", map, GameManager.currentView);
                assertNull("only the coin button offers coins", offer);
                DressUpRoundTest.tap(map.coinButton.collision, "coinBox");
                step[0] = 3;
            } else if (step[0] == 3 && offer != null) {
                assertEquals("Add 1500 Coins?", offer.getMessage());
                assertEquals("1.99 $", offer.getOptions()[0]);
                coins[0] = ScoreManager.getCoins();
                GameRun.press(offer, "1.99 $");
                step[0] = 4;
            } else if (step[0] == 4 && IAP.getResultCode() != 0) {
                assertEquals("billing answers unpaid", 105, IAP.getResultCode());
                assertEquals("nothing is granted", coins[0], ScoreManager.getCoins(), 0);
                // With one ticket added, the same Vote tap now switches the view to Vote & Win.
                ScoreManager.addTickets(1);
                DressUpRoundTest.tap(map.voteButton.collision, "voteBox");
                step[0] = 5;
            } else if (step[0] == 5 && GameManager.currentView instanceof ViewGamePlayVoteNWin) {
                step[0] = 6;
            }
            return step[0] == 6;
        });
        assertEquals("with a ticket Vote & Win opens", 6, step[0]);
    }
}
