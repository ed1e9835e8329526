package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.GameRun;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The quit dialog (2011) of the level map, shown on the desktop and answered on the game's thread.
 */
public class QuitDialogTest {

    /**
     * Back on the map asks to quit: "No" keeps the map, "Yes" ends the program.
     */
    @Test(timeout = 240_000)
    public void backOnTheMapAsksToQuitAndYesEndsTheProgram() {
        int[] step = new int[1];
        int[] answered = new int[1];
        GameRun.run(20000, frame -> {
            boolean roundReady = DressUpRoundTest.startRound(frame);
            JOptionPane quit = GameRun.dialog("Quit?");
            if (step[0] == 0 && roundReady) {
                MapButtonsTest.back();
                step[0] = 1;
            } else if (step[0] == 1 && GameManager.currentView instanceof ViewLevelSelect) {
                MapButtonsTest.back();
                step[0] = 2;
            } else if (step[0] == 2 && quit != null) {
                GameRun.press(quit, "No");
                step[0] = 3;
            } else if (step[0] == 3 && quit == null) {
                MapButtonsTest.back();
                step[0] = 4;
            } else if (step[0] == 4 && quit != null) {
                assertTrue("No keeps the map", GameManager.currentView instanceof ViewLevelSelect);
                GameRun.press(quit, "Yes");
                step[0] = 5;
                answered[0] = frame;
            }
            assertTrue("the program ends soon after Yes", step[0] < 5 || frame - answered[0] < 600);
            return false;
        });
        assertEquals(5, step[0]);
    }
}
