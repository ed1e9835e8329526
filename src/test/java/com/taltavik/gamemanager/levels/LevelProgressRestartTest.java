/*
 * Backs Storage with preferences kept in a temporary file and plays a two-star win on level 1. It
 * then builds new preferences on the same file and reloads the levels to stand for a restart.
 */
package com.taltavik.gamemanager.levels;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.platform.Storage;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What a won level leaves (its stars and the unlocked count) is what the next session's boot,
 * LevelInfo.selectMode(1) over jsonFiles/levelInfo.json, gives the level map.
 */
public class LevelProgressRestartTest {
    private File file;

    @Before
    public void freshProfile() throws Exception {
        file = File.createTempFile("progress", ".xml");
        // createTempFile leaves an empty file behind; deleting it lets the first session start
        // with no saved progress.
        file.delete();
        Gdx.files = new Lwjgl3Files();
        Storage.preferences = new Lwjgl3Preferences(new FileHandle(file));
    }

    @After
    public void forget() {
        // Cleared so that no later test writes into the deleted file.
        Storage.preferences = null;
        file.delete();
    }

    @Test
    public void starsAndUnlockedLevelsComeBackAfterARestart() {
        LevelInfo.selectMode(1);
        assertEquals(1, LevelInfo.getLastUnlocked());
        assertEquals(0, LevelInfo.getLevel(1).getStars());
        int themes = DressUpTheme.themes.size();

        // A two-star win on level 1, as the results screen records it.
        LevelInfo.currentLevel = LevelInfo.getLevel(1);
        LevelInfo.currentLevel.setBestScore(2);
        LevelInfo.unlockNextLevel();
        int unlocked = LevelInfo.getLastUnlocked();

        // The new preferences read the file again, so what follows sees only what reached the
        // file, not values held in memory.
        Storage.preferences = new Lwjgl3Preferences(new FileHandle(file));
        LevelInfo.reset();
        LevelInfo.selectMode(1);
        assertEquals(unlocked, LevelInfo.getLastUnlocked());
        assertEquals(2, LevelInfo.getLevel(1).getStars());
        assertEquals(0, LevelInfo.getLevel(2).getStars());
        // Reloading must not add the themes a second time.
        assertEquals(themes, DressUpTheme.themes.size());
        assertEquals("Garden Party", LevelInfo.getLevel(1).theme.displayName);
    }
}
