package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.taltavik.newgameproject.AssetsBundleManager;

/**
 * Texture loader. textureData, cachedPixmap and lastPixmap are static, so every instance shares
 * them.
 */
public class AtlasPacker {

    public PixmapPacker texture;
    public static Pixmap textureData;

    public static TextureAtlas cachedPixmap;
    public static TextureAtlas lastPixmap;

    public static boolean passThrough(boolean value) {
        return value;
    }

    public static TextureAtlas setLastPixmap(TextureAtlas value) {
        lastPixmap = value;
        return value;
    }

    public static void loadInto(AtlasPacker target, String name, float minBitVal) {
        target.loadTexture(name, minBitVal);
    }

    public final void loadTexture(String name, float minBitVal) {
        String path = name;
        if (!path.endsWith(".png")) path += ".png";
        // When requestBundle returns true the load stops and textureData keeps its previous value.
        if (AssetsBundleManager.requestBundle(path)) return;

        textureData = new Pixmap(AssetsBundleManager.getBundleFile(path));
    }

    public static void disposeAll() {
        textureData = null;
        // Each pixmap is disposed before its reference is cleared.
        if (cachedPixmap != null) cachedPixmap.dispose();
        cachedPixmap = null;

        if (lastPixmap != null) lastPixmap.dispose();
        lastPixmap = null;
    }

    public void dispose() {
        if (texture != null) texture.dispose();
        // lastPixmap is cleared here without dispose; only disposeAll disposes it.
        lastPixmap = null;
        if (textureData != null) textureData.dispose();
        textureData = null;
    }

    public static PixmapPacker getTexture(AtlasPacker target) {
        return target.texture;
    }

}
