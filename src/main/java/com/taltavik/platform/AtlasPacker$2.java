package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;

public class AtlasPacker$2 implements Runnable {
    public AtlasPacker packer;

    @Override // java.lang.Runnable
    public void run() {
        // Stores the texture call's result as the shared lastPixmap, replacing any earlier one.
        AtlasPacker.setLastPixmap(AtlasPacker.getTexture(packer).generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false));
        AtlasPacker.passThrough(true);
    }
}
