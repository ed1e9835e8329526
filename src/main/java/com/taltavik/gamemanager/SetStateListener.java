package com.taltavik.gamemanager;

/**
 * Told of each animation an entity is set to, so that it can be recorded and replayed.
 */
public interface SetStateListener {

    void recordAnimation(int animationId, boolean loop, int trackId);
}
