/*
 * Writes a remote-config JSON file to a temp file and points the game.remoteConfig property at it.
 * It then runs the game until the dress-up gameplay view has its panel screen on the stack, and
 * checks that the rate-me rule, both interstitial thresholds and a level's coin reward come from
 * the file.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.GameRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A remote-config file named by game.remoteConfig, as a server would send it, reaches the game's
 * listener: its rate-me rule, interstitial thresholds and level data replace the defaults.
 */
public class RemoteConfigTest {

    @Test(timeout = 240_000)
    public void remoteValuesReplaceTheDefaults() throws Exception {
        File file = File.createTempFile("remoteConfig", ".json");
        file.deleteOnExit();
        // "2-3" for interstitialThresh splits into the count threshold 2 and the mission threshold
        // 3. The single story entry's coinReward of 999 is read back through
        // LevelInfo.getLevel(1).
        Files.write(file.toPath(), ("{\"remoteConfig\": {\"rateMe\": \"1\", \"interstitialThresh\": \"2-3\", \"levelInfo\":"
                + " {\"story\": [{\"name\": \"LEVEL 2\", \"displayName\": \"Level 2\", \"area\": \"1\", \"Mission\": \"02\", \"coinReward\": \"999\"}]}}}").getBytes("UTF-8"));
        // The property is set before the run so the file is in place when the game starts.
        System.setProperty("game.remoteConfig", file.getPath());
        // A one-element array, because the lambda can only capture effectively final locals.
        boolean[] reached = new boolean[1];
        // The callback returns true to stop the run once the panel screen shows, and reached keeps
        // that result for the assertion after the run.
        GameRun.run(3000, frame -> {
            reached[0] = GameManager.currentView instanceof ViewGamePlayDressUp
                    && ViewGamePlayDressUp.screenStack.contains(ViewGamePlayDressUp.panelScreen);
            return reached[0];
        });
        assertTrue(reached[0]);
        assertEquals("1", Game.rateMeConfig);
        assertTrue("every level from the first asks for a rating", ViewGamePlayDressUp.dressUpCompleteScreen.shouldShowRateMe());
        assertEquals(2, Game.interstitialCountThreshold);
        assertEquals(3, Game.interstitialMissionThreshold);
        assertEquals(999, LevelInfo.getLevel(1).getCoinReward());
    }
}
