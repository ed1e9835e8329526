package com.taltavik.gamemanager.particleEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Loads each effect file once and runs the effects made from it: update() advances them and drops
 * the finished ones, render() draws them.
 */
public class ParticleEffectManager {

    public static ParticleEffectManager instance;

    public DictionaryKeyValue<String, com.badlogic.gdx.graphics.g2d.ParticleEffect> templates = new DictionaryKeyValue<>();
    public ArrayList<ParticleEffect> active = new ArrayList<>();

    public static ParticleEffectManager getInstance() {
        if (instance == null) instance = new ParticleEffectManager();
        return instance;
    }

    /**
     * The effect file of a folder, named with or without its closing "/", is "effect.p" in it; any
     * other path names the file itself.
     */
    public static String effectFile(String path) {
        if (!path.endsWith("/") && Gdx.files.internal(path + "/effect.p").exists()) path += "/";
        return path.endsWith("/") ? path + "effect.p" : path;
    }

    public void loadEffect(String path) {
        if (templates.get(path) == null) {
            templates.put(path, ParticleEffect.load(effectFile(path)));
        }
    }

    /**
     * Starts an effect of a loaded folder (name is a file inside it) at x, y, turned by angle,
     * running for durationMs (-1: as the file says); a paused one waits for restart().
     */
    public ParticleEffect createEffect(String folder, String name, int x, int y, int angle, int durationMs, int scaleX,
                                       int scaleY, Object collision, boolean paused, ParticleEffectEventListener listener) {
        String path = folder + name;
        com.badlogic.gdx.graphics.g2d.ParticleEffect template = templates.get(path);
        if (template == null) {
            template = ParticleEffect.load(effectFile(path));
            templates.put(path, template);
        }
        ParticleEffect effect = new ParticleEffect(template, path, durationMs);
        effect.effect.scaleEffect(scaleX, scaleY);
        effect.setPosition(x, y);
        effect.setRotation(angle);
        effect.collision = collision;
        effect.setListener(listener);
        effect.playing = !paused;
        active.add(effect);
        return effect;
    }

    public static void update() {
        if (instance == null) return;
        ArrayList<ParticleEffect> effects = instance.active;
        for (int i = effects.size() - 1; i >= 0; i--) {
            ParticleEffect effect = effects.get(i);
            effect.update();
            if (effect.isComplete()) effects.removeAt(i);
        }
    }

    public static void render(PolygonSpriteBatch g, Point cameraPos) {
        if (instance == null) return;
        for (int i = 0; i < instance.active.size(); i++) {
            instance.active.get(i).paint(g, cameraPos);
        }
    }
}
