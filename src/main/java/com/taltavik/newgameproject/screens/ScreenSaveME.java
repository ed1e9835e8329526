package com.taltavik.newgameproject.screens;

/**
 * The offer to continue a run after dying; saveCost is what the continue costs.
 */
public class ScreenSaveME {
    public static int saveCost;

    public static void setSaveCost(int cost) {
        saveCost = cost;
    }
}
