package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.platform.GameRun;

import org.junit.After;
import org.junit.Test;

/**
 * The title of the build that shows its play button (build type 1): a tap on nothing and Back leave
 * it; play plays the button's animation, which ends in the first round (level 0, view 500).
 */
public class ViewTitleTest {

    @After
    public void clearSetting() {
        System.clearProperty("game.startView");
        GameManager.buildType = 0;
    }

    static void back() {
        Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
        Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
    }

    @Test(timeout = 240_000)
    public void titlePlayOpensTheFirstRound() {
        System.setProperty("game.startView", "540");
        GameManager.buildType = 1;
        ViewTitle[] title = new ViewTitle[1];
        GameRun.run(3000, frame -> {
            if (frame == 0) {
                title[0] = (ViewTitle) GameManager.currentView;
                GameRun.tap(5, 5);
                back();
            } else if (frame == 5) {
                assertEquals("a tap on nothing and Back leave the title", title[0], GameManager.currentView);
                DressUpRoundTest.tap(title[0].collision, "play_Box");
            }
            return GameManager.currentView instanceof ViewGamePlayDressUp;
        });
        assertTrue(GameManager.currentView instanceof ViewGamePlayDressUp);
        assertEquals(0, LevelInfo.getCurrentLevel().getLevelIndex());
    }
}
