/*
 * Checks StaminaRecharger's two time functions on fixed inputs in the order (stamina, maximum, due
 * time, now). Each time is written in multiples of RECHARGE_INTERVAL, so the cases hold for any
 * interval.
 */
package com.taltavik.newgameproject.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StaminaRechargerTest {
    private static final long STEP = StaminaRecharger.RECHARGE_INTERVAL;

    @Test
    public void onePointPerIntervalSinceTheDueTime() {
        assertEquals(3, StaminaRecharger.rechargedStamina(3, 10, 1000, 999));
        assertEquals(4, StaminaRecharger.rechargedStamina(3, 10, 1000, 1000));
        // Trace: points come at 1000, 1000 + STEP and 1000 + 2·STEP; the extra half interval adds
        // none, so 3 + 3 = 6.
        assertEquals(6, StaminaRecharger.rechargedStamina(3, 10, 1000, 1000 + 2 * STEP + STEP / 2));
    }

    @Test
    public void neverAboveTheMaximum() {
        // Trace: 51 points are due, but 8 + 51 is capped at 10.
        assertEquals(10, StaminaRecharger.rechargedStamina(8, 10, 1000, 1000 + 50 * STEP));
        assertEquals(10, StaminaRecharger.rechargedStamina(10, 10, 1000, 1000 + 5 * STEP));
    }

    @Test
    public void nothingIsDueWithoutAStoredTime() {
        // -1 as the due time means none is stored, so however late it is, stamina is unchanged.
        assertEquals(2, StaminaRecharger.rechargedStamina(2, 10, -1, 1000000));
    }

    @Test
    public void theCountdownKeepsItsPhase() {
        // The points fell at 1000, 1000 + STEP and 1000 + 2·STEP, so the next one is 1000 + 3·STEP
        // and not now + STEP.
        assertEquals(1000 + 3 * STEP, StaminaRecharger.nextRechargeTime(5, 10, 1000, 1000 + 2 * STEP + STEP / 2));
        assertEquals(1000, StaminaRecharger.nextRechargeTime(5, 10, 1000, 500));
    }

    @Test
    public void aFullOrNewCountdownStartsFromNow() {
        // Full stamina or a missing due time both restart the countdown: 7000 + STEP.
        assertEquals(7000 + STEP, StaminaRecharger.nextRechargeTime(10, 10, 1000, 7000));
        assertEquals(7000 + STEP, StaminaRecharger.nextRechargeTime(4, 10, -1, 7000));
    }
}
