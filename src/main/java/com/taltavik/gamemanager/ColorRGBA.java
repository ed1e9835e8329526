package com.taltavik.gamemanager;

/**
 * Debug marker colours as {r, g, b, alpha}.
 */
public class ColorRGBA {

    public static final int[] debugColor = {255, 0, 0, 255};
    public static final int[] markerColor = {255, 255, 0, 255};
    public static final int[] pointColor = {0, 255, 0, 255};
    public static final int[] foodItemColor = {0, 255, 255, 255};
    public static final int[] foodOrderColor = {255, 0, 255, 255};
}
