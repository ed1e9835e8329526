package com.taltavik.platform;

import java.io.IOException;

/**
 * One frame of a sprite animation. An animation at path is the image path.png: a horizontal strip
 * of square frames, as many as its width holds its height.
 */
public class SpriteFrame {

    public Bitmap image;
    public Bitmap sheet;

    public static SpriteFrame[] loadFrames(String path) throws IOException {
        if (!LoadResources.exists(path + ".png")) throw new IOException("Sprite not found: " + path);
        Bitmap sheet = new Bitmap(path + ".png");
        int size = sheet.getHeight();
        SpriteFrame[] frames = new SpriteFrame[Math.max(1, sheet.getWidth() / size)];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new SpriteFrame();
            frames[i].sheet = sheet;
            frames[i].image = Bitmap.createSubBitmap(sheet, i * size, 0, Math.min(size, sheet.getWidth()), size);
        }
        return frames;
    }

    public static SpriteFrame[] load(String path) throws IOException { return loadFrames(path); }

    public static void disposeAll(SpriteFrame[] frames) {
        if (frames == null) return;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) frames[i].sheet.dispose();
        }
    }
}
