/*
 * Each test installs test storage and four fresh levels with lastUnlocked at 1, sets the current
 * level and calls unlockNextLevel. Winning level 0 raises the count to 2 and stores it, while with
 * 3 already unlocked the count stays at 3.
 */
package com.taltavik.gamemanager.levels;

import static org.junit.Assert.assertEquals;

import com.taltavik.newgameproject.TestStorage;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;

import org.junit.Before;
import org.junit.Test;

public class LevelInfoUnlockTest {
    @Before
    public void setUp() {
        TestStorage.install();
        LevelInfo.levels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            LevelInfo.levels.add(new Level(i));
        }
        LevelInfo.lastUnlocked = 1;
    }

    @Test
    public void winningTheLastUnlockedLevelUnlocksTheNextAndSavesIt() {
        LevelInfo.currentLevel = LevelInfo.levels.get(0);
        LevelInfo.unlockNextLevel();
        assertEquals(2, LevelInfo.getLastUnlocked());
        // The stored value is the count written as a string.
        assertEquals("2", Storage.get("lastLevelUnlocked_NEW", null));
    }

    @Test
    public void replayingAnEarlierLevelKeepsTheLevelsAlreadyUnlocked() {
        LevelInfo.lastUnlocked = 3;
        LevelInfo.currentLevel = LevelInfo.levels.get(0);
        LevelInfo.unlockNextLevel();
        assertEquals(3, LevelInfo.getLastUnlocked());
    }
}
