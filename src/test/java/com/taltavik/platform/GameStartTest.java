package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;

import org.junit.Test;

/**
 * Starts the real game in an LWJGL3 window (run under xvfb-run) as the launcher does, and lets it run
 * from the splash until the dress-up round is open with the player's model built and the loading
 * screen has given way to the wardrobe panel.
 */
public class GameStartTest {

    @Test(timeout = 240_000)
    public void gameGoesFromTheSplashToTheDressUpRound() {
        GameGDX game = new GameGDX();
        ViewGamePlayDressUp[] reached = new ViewGamePlayDressUp[1];
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(640, 360);
        config.setForegroundFPS(0);
        new Lwjgl3Application(new ApplicationAdapter() {
            int frames;

            @Override
            public void create() {
                game.create();
            }

            @Override
            public void render() {
                game.render();
                if (GameManager.currentView instanceof ViewGamePlayDressUp
                        && ViewGamePlayDressUp.screenStack.contains(ViewGamePlayDressUp.panelScreen)) {
                    reached[0] = (ViewGamePlayDressUp) GameManager.currentView;
                }
                if (reached[0] != null || ++frames == 3000) {
                    Gdx.app.exit();
                }
            }

            @Override
            public void dispose() {
                game.dispose();
            }
        }, config);
        assertNotNull("the dress-up view (500) opens its wardrobe panel", reached[0]);
        assertEquals(1, ViewGamePlayDressUp.screenStack.size());
        assertTrue(reached[0].dressUpModel.spineSkeleton.skeleton.findBone("vfx") != null);
    }
}
