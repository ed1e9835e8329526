/*
 * Counts calls to Timer.update until one returns true. At scale 1 each call adds Timer.FRAME, and
 * the 30 calls for half a second put that at 1/60 second. GameManager.frameCount is static and
 * only grows here, so the tests add to it rather than set it.
 */
package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimerTest {

    private static int updatesUntilFired(Timer timer, float scale) {
        // Gives up after 1000 calls and answers -1, so a timer that never fires fails the
        // assertion instead of hanging.
        for (int i = 1; i <= 1000; i++) {
            if (timer.update(scale)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void firesOnceAfterItsDurationAndRepeats() {
        Timer timer = new Timer(0.5f);
        assertFalse(timer.update());
        timer.activate();
        assertEquals(30, updatesUntilFired(timer, 1f));
        assertTrue(timer.isActive());
        assertEquals(30, updatesUntilFired(timer, 1f));
    }

    @Test
    public void timeScaleStretchesTheDuration() {
        Timer timer = new Timer(0.5f);
        timer.start();
        // Scale 0.5 halves each step, so half a second takes 60 calls.
        assertEquals(60, updatesUntilFired(timer, 0.5f));
    }

    // A one-shot timer stops when it fires, so owners that test isActive see it end.
    @Test
    public void oneShotTimerStopsWhenItFires() {
        Timer timer = new Timer(0.1f);
        timer.start(false);
        assertEquals(6, updatesUntilFired(timer, 1f));
        assertFalse(timer.isActive());
        assertFalse(timer.update());
    }

    // Idle waiters and lifts only start a timer and ask hasFinished(): it follows the frames.
    @Test
    public void unUpdatedTimerFollowsTheFrameCounter() {
        Timer timer = new Timer(0.5f);
        timer.start();
        // A started timer that is never updated reads the frame counter instead: 29 frames are one
        // short of the 30 in half a second.
        GameManager.frameCount += 29;
        assertFalse(timer.hasFinished());
        GameManager.frameCount += 1;
        assertTrue(timer.hasFinished());
        timer.reset();
        assertFalse(timer.hasFinished());
    }

    @Test
    public void pausedTimerHoldsItsTime() {
        Timer timer = new Timer(1f);
        timer.start();
        timer.update();
        timer.pause();
        GameManager.frameCount += 100;
        assertFalse(timer.update());
        assertEquals(Timer.FRAME, timer.getElapsed(), 1e-6f);
    }
}
