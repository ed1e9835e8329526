package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AtlasPacker$4 implements Runnable {
    public AtlasPacker packerRef;
    public TextureAtlas pixmap;

    @Override // java.lang.Runnable
    public void run() {
        // Passes pixmap and Texture.TextureFilter.Linear twice to the packer's texture.
        AtlasPacker.getTexture(packerRef).updateTextureAtlas(pixmap, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
        AtlasPacker.passThrough(true);
    }
}
