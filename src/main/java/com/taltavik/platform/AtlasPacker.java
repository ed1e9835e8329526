package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.taltavik.newgameproject.AssetsBundleManager;

/**
 * Texture loader. textureData, cachedAtlas and lastAtlas are static, so every instance shares
 * them.
 */
public class AtlasPacker {

    public PixmapPacker packer;
    public static Pixmap textureData;

    public static TextureAtlas cachedAtlas;
    public static TextureAtlas lastAtlas;

    public static boolean passThrough(boolean value) {
        return value;
    }

    public static TextureAtlas setLastAtlas(TextureAtlas value) {
        lastAtlas = value;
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
        // Each atlas is disposed before its reference is cleared.
        if (cachedAtlas != null) cachedAtlas.dispose();
        cachedAtlas = null;

        if (lastAtlas != null) lastAtlas.dispose();
        lastAtlas = null;
    }

    public void dispose() {
        if (packer != null) packer.dispose();
        // lastAtlas is cleared here without dispose; only disposeAll disposes it.
        lastAtlas = null;
        if (textureData != null) textureData.dispose();
        textureData = null;
    }

    public static PixmapPacker getPacker(AtlasPacker target) {
        return target.packer;
    }

    public static class AtlasGenerator implements Runnable {
        public AtlasPacker packer;

        @Override // java.lang.Runnable
        public void run() {
            // Stores the packer's generated atlas as the shared lastAtlas, replacing any earlier one.
            AtlasPacker.setLastAtlas(AtlasPacker.getPacker(packer).generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false));
            AtlasPacker.passThrough(true);
        }
    }

    public static class AtlasUpdater implements Runnable {
        public AtlasPacker packer;
        public TextureAtlas atlas;

        @Override // java.lang.Runnable
        public void run() {
            // Updates atlas from the packer, with Texture.TextureFilter.Linear for both filters.
            AtlasPacker.getPacker(packer).updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
            AtlasPacker.passThrough(true);
        }
    }

}
