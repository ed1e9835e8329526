package com.taltavik.gamemanager.particleEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;

/**
 * A particle effect loaded from an effect file (libGDX particle format; the images sit beside
 * it). It emits for the given duration in milliseconds (-1: as long as the file says), advances
 * one frame per update() at the shared frame rate, and tells its listener when it has ended.
 */
public class ParticleEffect {

    public static final int EVENT_COMPLETE = 0;
    public static float frameRate = 60f;
    private static int nextId;

    public final int id = nextId++;
    public com.badlogic.gdx.graphics.g2d.ParticleEffect effect;
    public String path;
    public int durationMs;
    public float elapsedMs;
    public float x, y;
    public int angle;
    public Object collision;
    public boolean playing;
    public ParticleEffectEventListener listener;

    public ParticleEffect(String path, int durationMs) {
        this.path = path;
        this.durationMs = durationMs;
        effect = load(path);
        restart();
    }

    public ParticleEffect(com.badlogic.gdx.graphics.g2d.ParticleEffect template, String path, int durationMs) {
        this.path = path;
        this.durationMs = durationMs;
        effect = new com.badlogic.gdx.graphics.g2d.ParticleEffect(template);
        restart();
    }

    /**
     * Reads an effect file; a missing file throws a RuntimeException.
     */
    public static com.badlogic.gdx.graphics.g2d.ParticleEffect load(String path) {
        FileHandle file = Gdx.files.internal(path);
        if (!file.exists() || file.isDirectory()) {
            throw new RuntimeException("Particle effect not found: " + path);
        }
        com.badlogic.gdx.graphics.g2d.ParticleEffect template = new com.badlogic.gdx.graphics.g2d.ParticleEffect();
        template.load(file, file.parent());
        return template;
    }

    public static void setFrameRate(float fps) {
        frameRate = fps;
    }

    public void setListener(ParticleEffectEventListener listener) {
        this.listener = listener;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setRotation(float degrees) {
        angle = (int) degrees;
    }

    /**
     * Plays the effect again; the name picks nothing more, an effect file holds one effect.
     */
    public void play(String name) {
        restart();
    }

    public void restart() {
        elapsedMs = 0;
        effect.reset();
        effect.start();
        playing = true;
    }

    /**
     * Stops emitting; the particles already out finish their lives.
     */
    public void stop() {
        effect.allowCompletion();
    }

    public void update() {
        if (!playing) return;
        float delta = 1f / frameRate;
        elapsedMs += delta * 1000f;
        if (durationMs >= 0 && elapsedMs >= durationMs) {
            effect.allowCompletion();
        }
        effect.setPosition(x, y);
        effect.update(delta);
        if (effect.isComplete()) {
            playing = false;
            if (listener != null) listener.particleEffectEvent(EVENT_COMPLETE, id);
        }
    }

    public boolean isComplete() {
        return effect.isComplete();
    }

    public void paint(PolygonSpriteBatch g, Point cameraPos) {
        effect.setPosition(x - cameraPos.x, y - cameraPos.y);
        effect.draw(g);
        effect.setPosition(x, y);
    }

    public void deallocate() {
        playing = false;
        listener = null;
        effect.dispose();
    }
}
