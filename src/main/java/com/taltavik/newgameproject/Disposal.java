/*
 * Static helper that passes an array of sprite frames to SpriteFrame.disposeAll to free them.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.SpriteFrame;

/**
 * Releases cached resources.
 */
public class Disposal {

    public static void dispose(SpriteFrame[] frames) {
        SpriteFrame.disposeAll(frames);
    }
}
