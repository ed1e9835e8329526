package com.taltavik.gamemanager;

/**
 * Teardown of the engine's shared static state when a view closes.
 */
public class DeallocateStatic {

    public static void deallocateAll() {
        GameManager.reset();
    }

    public static void releaseAll() {
        deallocateAll();
    }
}
