package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;

import org.junit.Test;

/**
 * Starts the real game as the launcher does, and lets it run from the splash until the dress-up
 * round is open with the player's model built and the loading screen has given way to the panel.
 */
public class GameStartTest {

    @Test(timeout = 240_000)
    public void gameGoesFromTheSplashToTheDressUpRound() {
        ViewGamePlayDressUp[] reached = new ViewGamePlayDressUp[1];
        GameRun.run(3000, frame -> {
            if (GameManager.currentView instanceof ViewGamePlayDressUp
                    && ViewGamePlayDressUp.screenStack.contains(ViewGamePlayDressUp.panelScreen)) {
                reached[0] = (ViewGamePlayDressUp) GameManager.currentView;
            }
            return reached[0] != null;
        });
        assertNotNull("the dress-up view (500) opens its wardrobe panel", reached[0]);
        assertEquals(1, ViewGamePlayDressUp.screenStack.size());
        assertTrue(reached[0].dressUpModel.spineSkeleton.skeleton.findBone("vfx") != null);
    }
}
