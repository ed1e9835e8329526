/*
 * Checks two result rules of ScreenDressUpComplete: the coin reward for a star count and whether
 * the player wins, which also depends on the static LevelInfo.isPVP flag. Each test works on a
 * bare instance built with no constructor call, and the PvP flag is cleared before and after each
 * one so no test leaks versus mode into another.
 */
package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class ScreenDressUpCompleteTest {
    private ScreenDressUpComplete screen;

    // The results screen loads its skeletons in its constructor; the rules tested here read no
    // view state, so the screen is made without running it.
    @Before
    public void setUp() throws Exception {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        screen = (ScreenDressUpComplete) ((Unsafe) field.get(null)).allocateInstance(ScreenDressUpComplete.class);
        // isPVP is static, so a value left by an earlier test would change the winner rule here.
        LevelInfo.isPVP = false;
    }

    @After
    public void tearDown() {
        LevelInfo.isPVP = false;
    }

    @Test
    public void coinRewardGrowsWithStars() {
        Level level = new Level(3);
        level.coinReward = 15;
        // A 15-coin level pays 0, 7, 12 and then the full 15 as stars go from zero to three.
        assertEquals(0, screen.calculateReward(0, level));
        assertEquals(7, screen.calculateReward(1, level));
        assertEquals(12, screen.calculateReward(2, level));
        assertEquals(15, screen.calculateReward(3, level));
    }

    @Test
    public void oneStarWinsALevelButAVersusRoundNeedsTwo() {
        // Outside PvP one star is enough to win; in a versus round the same star loses and two are
        // needed.
        screen.playerStars = 1;
        assertTrue(screen.isPlayerWinner());
        LevelInfo.isPVP = true;
        assertFalse(screen.isPlayerWinner());
        screen.playerStars = 2;
        assertTrue(screen.isPlayerWinner());
        // Zero stars lose even outside PvP; the flag is also put back here for the next test.
        screen.playerStars = 0;
        LevelInfo.isPVP = false;
        assertFalse(screen.isPlayerWinner());
    }
}
