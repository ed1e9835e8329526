package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenLevelPopUp;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

import javax.swing.JOptionPane;

/**
 * The level map (505), reached by Back from the round: the level to play next is a full-size
 * button, a locked level only says so (a message, closed by its OK), an unlocked one opens its
 * popup (428), which a tap on nothing closes and whose start button opens that level's round (500).
 */
public class LevelSelectTest {

    @Test(timeout = 240_000)
    public void unlockedLevelOpensItsPopupAndStartsItsRoundLockedLevelDoesNot() {
        int[] step = new int[1];
        GameRun.run(4000, frame -> {
            if (frame == 0) {
                Storage.save("lastLevelUnlocked_NEW", "3");
            }
            boolean roundReady = DressUpRoundTest.startRound(frame);
            ViewLevelSelect map = GameManager.currentView instanceof ViewLevelSelect ? (ViewLevelSelect) GameManager.currentView : null;
            JOptionPane locked = GameRun.dialog("Level Locked");
            if (step[0] == 0 && roundReady) {
                assertEquals(2, LevelInfo.getCurrentLevel().getIndex());
                Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
                Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
                step[0] = 1;
            } else if (step[0] == 1 && map != null) {
                // Level 4 lies past the last unlocked level (3).
                DressUpRoundTest.tap(map.levelButtons[3].collision, "levelBox");
                step[0] = 2;
            } else if (step[0] == 2 && locked != null) {
                assertEquals("a locked level opens no popup", 0, ViewLevelSelect.screenStack.size());
                GameRun.press(locked, "OK");
                step[0] = 3;
            } else if (step[0] == 3 && locked == null) {
                // The level to play next is a full-size button (its 120-unit box) where it is drawn.
                GUIObjectAnimated current = map.levelButtons[LevelInfo.getLastUnlocked() - 1];
                float[] at = DressUpRoundTest.centre(current.collision, "levelBox");
                assertEquals(120, current.collision.getBoundsWidth(), 1);
                assertEquals(current.getX(), at[0], 1);
                assertEquals(current.getY(), at[1], 1);
                DressUpRoundTest.tap(map.levelButtons[0].collision, "levelBox");
                step[0] = 4;
            } else if (step[0] == 4 && ViewLevelSelect.screenStack.size() == 1) {
                if (map.levelStartPopUp.skeleton.currentAnimation == map.levelStartPopUp.animIdle) {
                    // A tap on nothing closes the popup.
                    GameRun.tap(2, 2);
                    step[0] = 5;
                }
            } else if (step[0] == 5 && ViewLevelSelect.screenStack.size() == 0) {
                DressUpRoundTest.tap(map.levelButtons[0].collision, "levelBox");
                step[0] = 6;
            } else if (step[0] == 6 && ViewLevelSelect.screenStack.size() == 1) {
                ScreenLevelPopUp popUp = map.levelStartPopUp;
                assertEquals(0, popUp.level.getIndex());
                if (popUp.skeleton.currentAnimation == popUp.animIdle) {
                    DressUpRoundTest.tap(popUp.collision, "homeBox");
                    step[0] = 7;
                }
            } else if (step[0] == 7 && roundReady && GameManager.currentView instanceof ViewGamePlayDressUp) {
                step[0] = 8;
            }
            return step[0] == 8;
        });
        assertEquals("the popup's start opens the round", 8, step[0]);
        assertEquals("the round is the tapped level's", 0, LevelInfo.getCurrentLevel().getIndex());
    }
}
