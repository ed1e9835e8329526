package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.GameRun;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;

import org.junit.Test;

/**
 * With no remote or dynamic configuration from a server, the started game runs on its own
 * defaults: rate-me "5-even", no interstitial gating, the levels of jsonFiles/levelInfo.json, and a
 * dynamic-config client that waits for offers.
 */
public class RemoteConfigDefaultsTest {

    @Test(timeout = 240_000)
    public void startedGameKeepsItsDefaults() {
        boolean[] reached = new boolean[1];
        GameRun.run(3000, frame -> {
            reached[0] = GameManager.currentView instanceof ViewGamePlayDressUp
                    && ViewGamePlayDressUp.screenStack.contains(ViewGamePlayDressUp.panelScreen);
            return reached[0];
        });
        assertTrue(reached[0]);
        assertEquals("5-even", Game.rateMeConfig);
        assertFalse("the first level asks for no rating",
                ViewGamePlayDressUp.dressUpCompleteScreen.shouldShowRateMe());
        assertEquals(-1, Game.interstitialCountThreshold);
        assertEquals(-1, Game.interstitialMissionThreshold);
        assertTrue(Game.shouldShowInterstitial());
        assertNull(LevelInfo.storyJson);
        assertEquals(150, LevelInfo.getLevel(1).getCoinReward());
        assertTrue(DynamicConfigManager.listener instanceof DynamicConfigClient);
    }
}
