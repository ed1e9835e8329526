package com.taltavik.tools;

import com.taltavik.debug.Debug;

/**
 * Keeps track of a recorded gameplay session: gameplay starts one, the level select screens stop
 * recording, and the level's outcome ends the session.
 */
public class GameplayRecorderHandler {
    public enum GameplayState {
        LevelClear, LevelFail, LevelRestart
    }

    private static boolean recording;

    public static void init(boolean record) {
        setRecording(record);
    }

    public static void setRecording(boolean record) {
        recording = record;
    }

    public static void setRecordingEnabled(boolean record) {
        setRecording(record);
    }

    /**
     * Ends the current session with the level's outcome.
     */
    public static void setState(GameplayState state) {
        if (recording) {
            Debug.log("Gameplay recording ended: " + state);
            recording = false;
        }
    }
}
