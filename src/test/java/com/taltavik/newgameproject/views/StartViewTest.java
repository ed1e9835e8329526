package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.menu.HtmlSupportView;
import com.taltavik.platform.GameRun;

import org.junit.After;
import org.junit.Test;

/**
 * The start setting game.startView opens a view that nothing in the game opens, here by its view
 * code, with the game set up as the splash sets it up.
 */
public class StartViewTest {

    @After
    public void clearSetting() {
        System.clearProperty("game.startView");
    }

    @Test(timeout = 240_000)
    public void viewCodeOpensTheSupportViewOnASetUpGame() {
        System.setProperty("game.startView", "530");
        GameView[] seen = new GameView[2];
        GameRun.run(600, frame -> {
            if (frame == 0) {
                seen[0] = GameManager.currentView;
                assertNotNull("the splash's set-up opened a level", LevelInfo.getCurrentLevel());
                GameRun.tap(5, 5);
            }
            seen[1] = GameManager.currentView;
            return seen[1] instanceof ViewLevelSelect;
        });
        assertTrue(seen[0] instanceof HtmlSupportView);
        assertTrue("a tap leaves the support page for the level map", seen[1] instanceof ViewLevelSelect);
    }
}
