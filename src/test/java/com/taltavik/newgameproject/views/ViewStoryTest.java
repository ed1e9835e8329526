/*
 * Opens ViewStory at start by its class name and switches to the last level on frame 0. The same
 * frame sends a tap near the bottom-right corner and a Back press, then checks the page is still
 * 0. On later frames, while the story is current and its next button active, each frame counts one
 * page and taps next. The run ends when the credits are current.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.platform.GameRun;

import org.junit.After;
import org.junit.Test;

/**
 * The story, opened by its class through the start setting: "next" waits for its page's event, turns
 * the page, and on the last page of the last level completes the level and opens the credits (502).
 */
public class ViewStoryTest {

    @After
    public void clearSetting() {
        System.clearProperty("game.startView");
    }

    /**
     * Sends Escape down, then up, to the current input processor, as a Back press.
     */
    static void back() {
        Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
        Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
    }

    @Test(timeout = 240_000)
    public void storyOfTheLastLevelEndsInTheCredits() {
        System.setProperty("game.startView", ViewStory.class.getName());
        ViewStory[] story = new ViewStory[1];
        int[] pages = new int[1];
        GameRun.run(3000, frame -> {
            if (frame == 0) {
                story[0] = (ViewStory) GameManager.currentView;
                // Opened before any page turns, so the story's end runs against the last level.
                LevelInfo.openLevel(LevelInfo.lastLevelIndex);
                GameRun.tap(GameManager.screenWidth - 150, GameManager.screenHeight - 60);
                back();
                assertEquals("next waits for the page's event", 0, story[0].storyIndex);
            } else if (GameManager.currentView == story[0] && story[0].nextButton.active) {
                pages[0]++;
                GameRun.tap(story[0].nextButton.getX(), story[0].nextButton.getY());
            }
            return GameManager.currentView instanceof ViewCredits;
        });
        assertTrue(GameManager.currentView instanceof ViewCredits);
        assertEquals("next turns the first page, then leaves", 2, pages[0]);
        assertTrue(LevelInfo.getCurrentLevel().isCompleted());
    }
}
