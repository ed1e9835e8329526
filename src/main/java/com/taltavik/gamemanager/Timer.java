package com.taltavik.gamemanager;

/**
 * Countdown in seconds of game time. A frame counts 1/60 s. An owner either drives the timer with
 * update(scale), where scale is its time scale (1 is one normal frame), or only starts it and asks
 * hasFinished(): then the timer follows GameManager.frameCount. While active and looping (the
 * default), update returns true once per elapsed duration; a timer set not to loop stops when it
 * fires.
 */
public class Timer {

    public static final float FRAME = 1f / 60f;
    /**
     * Sums of frame times fall a little short of whole durations; this much short still counts.
     */
    private static final float EPSILON = 1e-4f;

    private float duration;
    private float elapsed;
    private boolean active;
    private boolean paused;
    private boolean looping = true;
    private int count;
    private long syncedFrame;

    public Timer(float duration) {
        this.duration = duration;
    }

    public static float framesToSeconds(int frames) {
        return frames * FRAME;
    }

    public static float secondsToFrames(float seconds) {
        return seconds / FRAME;
    }

    public void activate() {
        active = true;
        paused = false;
        elapsed = 0;
        count = 0;
        syncedFrame = GameManager.frameCount;
    }

    public void start() {
        activate();
    }

    public void start(boolean looping) {
        this.looping = looping;
        activate();
    }

    public void activateFor(float duration) {
        this.duration = duration;
        activate();
    }

    public void restart() {
        activate();
    }

    public void deactivate() {
        active = false;
    }

    public void deactivate(boolean reset) {
        deactivate();
        if (reset) {
            reset();
        }
    }

    public void stop() {
        deactivate();
    }

    /**
     * Rewinds and stops the timer; start() runs it again.
     */
    public void reset() {
        active = false;
        elapsed = 0;
        count = 0;
        syncedFrame = GameManager.frameCount;
    }

    public void pause() {
        sync();
        paused = true;
    }

    public void resume() {
        syncedFrame = GameManager.frameCount;
        paused = false;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setTime(float duration) {
        setDuration(duration);
    }

    public boolean update() {
        return update(1f);
    }

    /**
     * Advances by one frame times scale. Returns true on the update that reaches the duration.
     */
    public boolean update(float scale) {
        syncedFrame = GameManager.frameCount;
        if (!active || paused) {
            return false;
        }
        count++;
        elapsed += scale * FRAME;
        if (elapsed < duration - EPSILON) {
            return false;
        }
        if (looping) {
            elapsed = duration > 0 ? elapsed - duration : 0;
        } else {
            active = false;
        }
        return true;
    }

    public boolean tick() {
        return update();
    }

    public boolean tick(float scale) {
        return update(scale);
    }

    public void advance(int frames) {
        elapsed += frames * FRAME;
    }

    /**
     * A timer that nobody updates follows the frame counter since the last update or query.
     */
    private void sync() {
        if (active && !paused) {
            elapsed += (GameManager.frameCount - syncedFrame) * FRAME;
        }
        syncedFrame = GameManager.frameCount;
    }

    public boolean hasFinished() {
        return hasFinished(duration);
    }

    public boolean hasFinished(float seconds) {
        sync();
        return active && elapsed >= seconds - EPSILON;
    }

    public boolean isFinished() {
        return hasFinished();
    }

    public boolean isExpired() {
        return hasFinished();
    }

    public boolean hasElapsed() {
        return hasFinished();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return isActive();
    }

    public boolean isRunning() {
        return isActive();
    }

    public float getElapsed() {
        sync();
        return elapsed;
    }

    public float getElapsedTime() {
        return getElapsed();
    }

    public float getCurrentTime() {
        return getElapsed();
    }

    public float getValue() {
        return getElapsed();
    }

    public int getElapsedSeconds() {
        return (int) getElapsed();
    }

    public float getDuration() {
        return duration;
    }

    public float getDurationInSeconds() {
        return getDuration();
    }

    public float getTotal() {
        return getDuration();
    }

    public float getTotalTime() {
        return getDuration();
    }

    public float getTime() {
        return getDuration();
    }

    public float getInterval() {
        return getDuration();
    }

    /**
     * Updates since the timer was started or reset.
     */
    public int getCount() {
        return count;
    }

    public void deallocate() {
        active = false;
    }

    public void dispose() {
        deallocate();
    }

    public void release() {
        deallocate();
    }

    public void releaseResources() {
        deallocate();
    }
}
