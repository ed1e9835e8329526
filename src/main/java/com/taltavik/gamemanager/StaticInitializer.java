package com.taltavik.gamemanager;

/**
 * Teardown hook for statics that map loading sets up; none of the engine's own need it, so a
 * call changes nothing.
 */
public class StaticInitializer {

    public static void deallocateAll() {
    }
}
