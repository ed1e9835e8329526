/*
 * Wraps one libGDX streamed track loaded through LoadResources; the constructor sets looping and a
 * completion listener, play restarts the loop count, and pause and resume keep it.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

/**
 * Streamed music. numLoops -1 loops for ever; otherwise the track plays numLoops times (at least
 * once).
 */
public class Music {

    public com.badlogic.gdx.audio.Music music;
    public String fileName;
    /**
     * The volume given to the constructor; setVolume changes volume but never this.
     */
    public float baseVolume;
    public float volume;
    public int loopsLeft;
    private int numLoops;

    public Music(float volume, String fileName, int numLoops) {
        this.fileName = fileName;
        this.baseVolume = volume;
        music = Gdx.audio.newMusic(LoadResources.file(fileName));
        music.setLooping(numLoops == -1);
        this.numLoops = numLoops;
        loopsLeft = numLoops;
        music.setOnCompletionListener(new com.badlogic.gdx.audio.Music.OnCompletionListener() {
            @Override
            public void onCompletion(com.badlogic.gdx.audio.Music completed) {
                // Counts plays down: with numLoops 3, completions leave 2 and 1, replaying each
                // time, then 0 stops, three plays in all; 0 or 1 plays once.
                if (--loopsLeft > 0) completed.play();
            }
        });
        setVolume(volume);
    }

    public void play() {
        loopsLeft = numLoops;
        music.play();
    }

    public void stop() {
        music.stop();
    }

    public void pause() {
        music.pause();
    }

    public void resume() {
        // Unlike play, leaves loopsLeft as it was, so a resumed track keeps its remaining plays.
        music.play();
    }

    public void dispose() {
        music.dispose();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        music.setVolume(volume);
    }

    public float getVolume() {
        return volume;
    }

    public float getBaseVolume() {
        return baseVolume;
    }

    public boolean isPlaying() {
        return music.isPlaying();
    }

    public String getFileName() {
        return fileName;
    }
}
