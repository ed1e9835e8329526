package com.taltavik.gamemanager.particleEngine;

/**
 * Told when a particle effect it listens to ends (type ParticleEffect.EVENT_COMPLETE).
 */
public interface ParticleEffectEventListener {

    default void particleEffectEvent(int type, int id) {
    }
}
