package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.audio.OpenALSound;

import java.util.HashMap;
import java.util.Map;

/**
 * A short sound effect. Each play returns a playback id, which stays playing until the sound's
 * length has passed (at its pitch), or until stopped if it loops.
 */
public class Sound {

    public static long lastSoundTime;
    /**
     * Every sound object, so that update() can drop finished playbacks.
     */
    public static java.util.ArrayList<Sound> all = new java.util.ArrayList<>();

    public com.badlogic.gdx.audio.Sound sound;
    public String name;
    public float minPitch = 1;
    public float maxPitch = 1;
    /**
     * Playback id to the time it ends in milliseconds; Long.MAX_VALUE while looping.
     */
    public Map<Long, Long> playing = new HashMap<>();

    public Sound(String name, int format) {
        this.name = name;
        sound = Gdx.audio.newSound(LoadResources.file(name));
        all.add(this);
    }

    public long play(boolean loop) {
        return playWithVolume(1, loop, null);
    }

    public long playWithVolume(float volume, boolean loop, String tag) {
        float pitch = PlatformService.randomFloatBetween(minPitch, maxPitch);
        long id = loop ? sound.loop(volume, pitch, 0) : sound.play(volume, pitch, 0);
        if (id == -1) return -1;
        long now = PlatformService.currentTimeMillis();
        float seconds = sound instanceof OpenALSound ? ((OpenALSound) sound).duration() : 0;
        playing.put(id, loop ? Long.MAX_VALUE : now + (long) (seconds * 1000 / pitch));
        lastSoundTime = now;
        return id;
    }

    public boolean isPlaying(long id) {
        Long end = playing.get(id);
        return end != null && end > PlatformService.currentTimeMillis();
    }

    public void setVolume(long id, float volume) {
        sound.setVolume(id, volume);
    }

    public void stop() {
        sound.stop();
        playing.clear();
    }

    public void pause() {
        sound.pause();
    }

    public void resume() {
        sound.resume();
    }

    /**
     * A sound effect can't seek: it always plays from the start.
     */
    public void setPosition(long milliseconds) {
    }

    public void dispose() {
        sound.dispose();
        playing.clear();
        all.remove(this);
    }

    /**
     * Drops the playbacks that have ended; called once a frame.
     */
    public static void update() {
        long now = PlatformService.currentTimeMillis();
        for (int i = 0; i < all.size(); i++) {
            all.get(i).playing.values().removeIf(end -> end <= now);
        }
    }
}
