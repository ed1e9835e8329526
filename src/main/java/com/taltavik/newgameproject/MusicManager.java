/*
 * Holds one current music track in static state and plays, stops, pauses, resumes and fades it. A
 * fade sets fadeTarget, a state code and the fading flag. update() must then be called each frame
 * to move the volume by fadeStep toward the target. When the volume arrives, onFadeComplete() acts
 * on the state code and resets the step and state. Starting a new track disposes the previous one
 * first.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Music;

public class MusicManager {

    /**
     * Track stored by setResumeState(); it is played with a fade-in once the fade-out completes,
     * and then these fields are cleared.
     */
    public static float resumeVolume;
    public static String resumeName;
    public static int resumeLoops;

    public static Music currentMusic;
    public static boolean fading;
    public static float fadeTarget;
    public static String pendingName;

    /**
     * State codes read by onFadeComplete(); PLAY_MUSIC and 1001 have no case there, so finishing
     * those fades only resets the step and state.
     */
    private static final int STOP_MUSIC = 1000;
    private static final int RESUME_MUSIC = 1002;
    private static final int PLAY_MUSIC = 1003;
    private static final int RESUME_PREVIOUS_MUSIC = 1004;

    public static int state;

    public static float fadeStep = 0.01f;
    public static float musicVolume;

    /**
     * Starts the current track from volume 0 and fades it up to its base volume; state 1001 has no
     * completion action.
     */
    public static void fadeOutToSilence(){
        if (currentMusic == null) return;
        currentMusic.setVolume(0.0f);
        fadeTarget = currentMusic.getBaseVolume();
        state = 1001;
        fading = true;
        playCurrentMusic();
    }

    /**
     * Fades to 0 under RESUME_MUSIC, so resumeMusic() is called on the track when the fade ends.
     */
    public static void fadeOutStarted(){
        fadeTarget = 0f;
        state = 1002;
        fading = true;
    }

    public static void playCurrentMusic(){
        if(currentMusic != null)currentMusic.play();
    }

    public static void pauseCurrent() {
        if(currentMusic != null) currentMusic.stop();
    }

    /**
     * Stops and disposes the track. If either call throws, the exception is printed and
     * currentMusic keeps its old reference.
     */
    public static void stopCurrent() {
        if(currentMusic == null) return;
        try {
            currentMusic.stop();
            currentMusic.dispose();
            currentMusic = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void update() {
        if (fading && currentMusic != null) {
            currentMusic.setVolume(Utility.approach(currentMusic.getVolume(), fadeTarget, fadeStep));
            // Exact comparison: the fade ends only when the volume equals fadeTarget.
            if (currentMusic.getVolume() == fadeTarget) {
                fading = false;
                onFadeComplete();
            }
        }
    }

    public static void setMusicState(int newState) {
        // Returns without restarting when state 4 is requested while the current file matches
        // pendingName.
        if(currentMusic != null && currentMusic.getFileName().equals(pendingName) && newState == 4) return;
        startState(newState);
        playCurrentMusic();
    }

    public static boolean isPlaying() {
        if(currentMusic != null){
            return currentMusic.isPlaying();
        }
        return false;
    }

    /**
     * Always stops and disposes the current track; only state 1 creates a replacement, so any
     * other state leaves no track.
     */
    public static void startState(int newState) {
        pauseCurrent();
        stopCurrent();
        if (newState == 1){
            currentMusic = createDefaultMusic();
        }
    }

    public static void onFadeComplete() {
        switch (state) {
            case STOP_MUSIC:
                pauseCurrent();
                break;

            case RESUME_MUSIC:
                resumeMusic();
                break;

            case RESUME_PREVIOUS_MUSIC:
                // Starts the stored track with a fade-in, then resets the stored values.
                playMusicWithFade(resumeVolume, resumeName, resumeLoops);
                resumeVolume = -1;
                resumeName = null;
                resumeLoops = -1;
                break;
        }

        // A custom step set by fadeOutWithStep() lasts for one fade only.
        fadeStep = 0.01f;
        state = -999;
    }

    public static void resumeMusic(){
       if(currentMusic != null) currentMusic.resume();
    }

    public static void pauseMusic() {
        if(currentMusic != null) {
            currentMusic.pause();
        }
    }

    public static Music createDefaultMusic() {
        musicVolume = 0.6F;
        return new Music(0.6F, "audio/menu/music1.ogg", -1);
    }

    public static Music createMusic(float volume, String filename, int numLoops) {
        // Records the volume so resumeVolumeAll() can restore it later.
        MusicManager.musicVolume = volume;
        return new Music(volume, filename, numLoops);

    }

    /**
     * Fades the current track out and, when it reaches 0, plays the given track with a fade-in.
     */
    public static void setResumeState(float volume, String filename, int numLoops) {
        fadeTarget = 0f;
        state = RESUME_PREVIOUS_MUSIC;
        fading = true;

        MusicManager.resumeVolume = volume;
        MusicManager.resumeName = filename;
        MusicManager.resumeLoops = numLoops;
    }


    public static void playMusic(final float aVolume, final String sFileName, final int iNumLoops)
    {
        stopCurrent();
        currentMusic = createMusic(aVolume, sFileName, iNumLoops);
        playCurrentMusic();
    }

    /**
     * State 1 is the menu music.
     */
    public static void playMusic(int musicState) {
        setMusicState(musicState);
    }

    public static void playMusic() {
        playCurrentMusic();
    }

    public static void setMusic(int musicState) {
        startState(musicState);
    }

    public static void play(float volume, String fileName, int loops) {
        playMusic(volume, fileName, loops);
    }

    public static void playImmediately(float volume, String fileName, int loops) {
        playMusic(volume, fileName, loops);
    }

    public static void playWithFade(float volume, String fileName, int loops) {
        playMusicWithFade(volume, fileName, loops);
    }

    public static void playVictoryMusic() {
        playMusic(1f, "audio/levelClear/music1.ogg", -1);
    }

    public static String getCurrentTrack() {
        return currentMusic == null ? "" : currentMusic.getFileName();
    }

    public static void stop() {
        stopCurrent();
    }

    public static void stopAll() {
        stopCurrent();
    }

    public static void pause() {
        pauseMusic();
    }

    public static void onPause() {
        pauseMusic();
    }

    public static void resume() {
        resumeMusic();
    }

    public static void resumeCurrent() {
        resumeMusic();
    }

    public static void playMusicWithFade(final float aVolume, final String sFileName, final int iNumLoops){
        stopCurrent();
        currentMusic = createMusic(aVolume, sFileName, iNumLoops);
        playMusicAndFade();
    }

    /**
     * Requires currentMusic to be non-null; the fade target is the track's base volume, and no
     * completion action follows.
     */
    public static void playMusicAndFade(){
        currentMusic.setVolume(0.0f);
        fadeTarget = currentMusic.getBaseVolume();
        state = PLAY_MUSIC;
        currentMusic.play();
        fading = true;
    }

    /**
     * Fades to 0 at the given step, after which pauseCurrent() stops the track.
     */
    public static void fadeOutWithStep(float step) {
        fadeTarget = 0f;
        state = STOP_MUSIC;
        fading = true;
        fadeStep = step;
    }

    public static void setVolume(float value) {
        if(currentMusic != null) currentMusic.setVolume(value);
    }

    public static void resumeVolumeAll(){
        if(currentMusic != null) currentMusic.setVolume(musicVolume);
    }

    /**
     * Only fades the current track out at the default step.
     */
    public static void playDefault() {
        fadeOutWithStep(0.01f);
    }

    /**
     * Stops the track and returns every fade and resume field to its starting value.
     */
    public static void deallocate() {
        state = -999;
        stopCurrent();

        fadeTarget = 1f;
        pendingName = null;
        fading = false;

        resumeVolume = 1f;
        resumeName = null;
        resumeLoops = -1;

        fadeStep = 0.01f;
    }
}
