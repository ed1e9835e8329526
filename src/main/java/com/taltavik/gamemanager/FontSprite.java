package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

/**
 * One glyph of a GameFont. TAB stands for a tab character.
 */
public class FontSprite {

    public static final FontSprite TAB = new FontSprite();

    public Bitmap bitmap;
    public float advance;
    public float yOffset;
}
