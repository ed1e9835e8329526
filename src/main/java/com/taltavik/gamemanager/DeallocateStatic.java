package com.taltavik.gamemanager;

import com.taltavik.newgameproject.BitmapCacher;

/**
 * Teardown of the engine's shared static state when a view closes.
 */
public class DeallocateStatic {

    public static void deallocateAll() {
        GameManager.reset();
        // The closing view has disposed its images; the cache's loaders load them again.
        BitmapCacher.deallocate();
        BitmapCacher.resetAll();
    }

    public static void releaseAll() {
        deallocateAll();
    }
}
