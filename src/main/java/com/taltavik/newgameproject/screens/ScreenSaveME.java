package com.taltavik.newgameproject.screens;

/**
 * The offer to continue a run after dying. Nothing shows it, so the cost it is given is kept
 * nowhere.
 */
public class ScreenSaveME {
    public static void setSaveCost(int cost) {
    }
}
