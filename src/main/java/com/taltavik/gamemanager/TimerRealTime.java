package com.taltavik.gamemanager;

/**
 * Wall-clock countdown: it runs on while the game is closed, so it keeps its end time in epoch
 * milliseconds.
 */
public class TimerRealTime {

    private final float seconds;
    private long endMillis;
    private boolean active;

    public TimerRealTime(float seconds) {
        this.seconds = seconds;
    }

    public void activate() {
        activateUntil(System.currentTimeMillis() + (long) (seconds * 1000));
    }

    public void activateUntil(long endMillis) {
        this.endMillis = endMillis;
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns true once, when the end time has passed; the timer is then inactive.
     */
    public boolean update() {
        if (active && System.currentTimeMillis() >= endMillis) {
            active = false;
            return true;
        }
        return false;
    }

    public int getRemainingSeconds() {
        if (!active) {
            return 0;
        }
        long remaining = endMillis - System.currentTimeMillis();
        return remaining <= 0 ? 0 : (int) ((remaining + 999) / 1000);
    }
}
