package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;

import b.b.a.q.b_2;
import b.b.a.q.e_2;

import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.GameplayMissionTest;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * The pause screen (401) in mission 1, from the start with the debug setting, opened by a controller
 * disconnecting: its sound toggle is saved, resume returns to the mission, exit plays its animation and then leaves for the hub (510).
 * Quitting the mission leaves it for the level selection.
 */
public class PauseScreenTest {

    static boolean top(int id) {
        return ViewGameplay.screenStack.size() > 0 && ViewGameplay.screenStack.get(ViewGameplay.screenStack.size() - 1).id == id;
    }

    @Test(timeout = 240_000)
    public void pauseTogglesAreSavedResumeReturnsToTheMissionExitHeadsForTheHub() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        boolean[] sound = new boolean[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            ScreenPause pause = (ScreenPause) ViewGameplay.pauseScreen;
            if (step[0] == 0 && inMission) {
                // A controller disconnecting in a mission opens the pause screen.
                for (b_2 listener : e_2.c()) listener.b(null);
                step[0] = 1;
            } else if (step[0] == 1 && top(401)) {
                sound[0] = PlayerProfile.isSfxOn();
                DressUpRoundTest.tap(pause.buttonCollision, "sound_box");
                step[0] = 2;
            } else if (step[0] == 2 && PlayerProfile.isSfxOn() != sound[0]) {
                assertEquals("" + !sound[0], Storage.get("storageSFX", null));
                DressUpRoundTest.tap(pause.buttonCollision, "sound_box");
                step[0] = 3;
            } else if (step[0] == 3 && PlayerProfile.isSfxOn() == sound[0]) {
                DressUpRoundTest.tap(pause.buttonCollision, "resume_box");
                step[0] = 4;
            } else if (step[0] == 4 && ViewGameplay.isStackEmpty()) {
                ViewGameplay.restoreResumeScreen();
                step[0] = 5;
            } else if (step[0] == 5 && top(401) && pause.pauseSkeleton.currentAnimation != -1) {
                DressUpRoundTest.tap(pause.buttonCollision, "exit_box");
                step[0] = 6;
            } else if (step[0] == 6 && pause.exitRequested) {
                // The exit animation has played: the hub (510) is requested on the next updates.
                assertEquals(1, pause.pendingAction);
                step[0] = 7;
            }
            return step[0] == 7;
        });
        assertEquals(7, step[0]);
    }

    /**
     * The platform's request to quit the mission (event 2006) asks first; "Yes" leaves the mission
     * for the level selection (517), here the debug picker.
     */
    @Test(timeout = 240_000)
    public void yesToQuittingTheMissionOpensTheLevelSelection() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] quit = new int[1];
        int[] step = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "999");
            }
            if (step[0] == 0 && inMission) {
                step[0] = 1;
            } else if (step[0] == 1 && GameplayMissionTest.quitToPicker(quit)) {
                step[0] = 2;
            }
            return step[0] == 2;
        });
        assertEquals(2, step[0]);
    }
}
