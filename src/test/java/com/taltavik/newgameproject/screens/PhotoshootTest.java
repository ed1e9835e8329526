package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.Smiley;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.GameRun;

import org.junit.Test;

/**
 * The photoshoot (439) opened from the wardrobe's photoshoot button: the model's photoshoot
 * animation raises the event that starts the smileys, likes and dislikes, a tapped smiley gives
 * its coins once and goes, and the play button shows the results (435).
 */
public class PhotoshootTest {

    @Test(timeout = 480_000)
    public void photoshootSpawnsSmileysAndATappedSmileyGivesItsCoins() {
        double[] coins = new double[1];
        Smiley[] tapped = new Smiley[1];
        boolean[] paid = new boolean[1];
        int[] playAt = new int[1];
        GameRun.run(4000, frame -> {
            if (!ViewGamePlayDressUp.hasScreenOfType(439)) {
                if (DressUpRoundTest.startRound(frame) && frame % 30 == 0) {
                    DressUpRoundTest.tap(PanelManager.current.categoryPanel.collision, "photoshootBox");
                }
                return false;
            }
            ScreenPhotoshoot shoot = (ScreenPhotoshoot) ViewGamePlayDressUp.photoshootScreen;
            if (paid[0]) {
                return ViewGamePlayDressUp.hasScreenOfType(435) || frame > playAt[0] + 60;
            }
            if (tapped[0] != null) {
                paid[0] = ScoreManager.getCoins() == Math.max(0, coins[0] + tapped[0].scoreDelta);
                if (paid[0]) {
                    assertFalse("a paid smiley is gone", shoot.entities.contains(tapped[0]));
                    DressUpRoundTest.tap(shoot.playButton.collision, "playBox");
                    playAt[0] = frame;
                }
                return false;
            }
            // Smileys move a step a frame while their animations run on the clock: the phone's
            // frame rate keeps the two in step.
            Gdx.graphics.setForegroundFPS(60);
            for (int i = 0; i < shoot.entities.size() && tapped[0] == null; i++) {
                Smiley smiley = (Smiley) shoot.entities.get(i);
                // Tapped near the top of its flight, where it hardly moves between frames.
                if (Math.abs(smiley.velocity.y) < 3) {
                    tapped[0] = smiley;
                    coins[0] = ScoreManager.getCoins();
                    float[] at = DressUpRoundTest.centre((CollisionSpine) smiley.collider, "smileyBox");
                    GameRun.tap(at[0], at[1]);
                }
            }
            return false;
        });
        assertTrue("a smiley spawned and was tapped", tapped[0] != null);
        assertTrue("the tapped smiley's coins reach the wallet", paid[0]);
        assertTrue("play shows the results", ViewGamePlayDressUp.hasScreenOfType(435));
        boolean dislike = false;
        for (int i = 0; i < 200 && !dislike; i++) {
            tapped[0].randomizeEmoji();
            dislike = tapped[0].scoreDelta < 0;
        }
        assertTrue("a smiley may also be a dislike, worth -10", dislike);
    }
}
