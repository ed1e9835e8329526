/*
 * Checks when ScreenRateMe.shouldShow asks for a rating. The answer comes from the
 * Game.rateMeConfig rule, the level's number and a stored rated flag. Test storage is installed
 * before each test, so the flag these tests save goes to the test store.
 */
package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.levels.Level;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.TestStorage;
import com.taltavik.platform.Storage;

import org.junit.Before;
import org.junit.Test;

public class ScreenRateMeTest {
    @Before
    public void setUp() {
        TestStorage.install();
    }

    @Test
    public void defaultConfigAsksOnEvenLevelsFromTheFifth() {
        Game.rateMeConfig = "5-even";
        // Level numbers count from 0, so Level(5) is the player's sixth level.
        assertFalse(ScreenRateMe.shouldShow(new Level(3)));
        assertFalse(ScreenRateMe.shouldShow(new Level(4)));
        assertTrue(ScreenRateMe.shouldShow(new Level(5)));
        assertTrue(ScreenRateMe.shouldShow(new Level(9)));
    }

    @Test
    public void stepConfigAndBrokenConfig() {
        // From Level(3), the fourth level, every third: Level(6) is asked and Level(4), between
        // them, is not.
        Game.rateMeConfig = "4-3";
        assertTrue(ScreenRateMe.shouldShow(new Level(3)));
        assertFalse(ScreenRateMe.shouldShow(new Level(4)));
        assertTrue(ScreenRateMe.shouldShow(new Level(6)));
        // A rule that does not parse asks on no level.
        Game.rateMeConfig = "never";
        assertFalse(ScreenRateMe.shouldShow(new Level(6)));
    }

    @Test
    public void notAskedAgainOnceRated() {
        Game.rateMeConfig = "1";
        assertTrue(ScreenRateMe.shouldShow(new Level(2)));
        // Once the rated key holds "true", a level that matched the rule is no longer asked.
        Storage.save(ScreenRateMe.RATED_KEY, "true");
        assertFalse(ScreenRateMe.shouldShow(new Level(2)));
    }
}
