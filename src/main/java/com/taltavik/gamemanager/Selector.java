package com.taltavik.gamemanager;

/**
 * Whether keyboard or controller focus selection is on; views turn it off where they take the
 * keys themselves.
 */
public class Selector {

    public static boolean active;
    public static boolean enabled;
    public static boolean isActive;

    public static void initialize() {
        active = true;
        enabled = true;
        isActive = true;
    }
}
