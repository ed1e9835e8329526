package com.taltavik.gamemanager.cinematic;

/**
 * Told when a cinematic that drives it starts and ends.
 */
public interface CinematicEventListener {

    void onCinematicStarted(Cinematic cinematic);

    void onCinematicEnd(Cinematic cinematic);
}
