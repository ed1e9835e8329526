package com.taltavik.gamemanager.cinematic;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;

/**
 * Runs the map's cinematics: starts the automatic ones once the map is built, advances the running
 * ones every frame and lets a tap or a key skip a skippable one.
 */
public class CinematicManager {

    public static ArrayList<Cinematic> cinematics = new ArrayList<>();

    public static void addCinematic(Cinematic cinematic) {
        cinematics.add(cinematic);
    }

    /**
     * Clears the previous map's cinematics before a new map adds its own.
     */
    public static void resetState() {
        for (int i = 0; i < cinematics.size(); i++) {
            if (cinematics.get(i).active) cinematics.get(i).deactivate();
        }
    }

    public static void initState() {
        cinematics.clear();
    }

    public static void updateState() {
        for (int i = 0; i < cinematics.size(); i++) {
            Cinematic cinematic = cinematics.get(i);
            if (!cinematic.started && cinematic.autoStart) {
                cinematic.activate();
            }
            if (cinematic.active) {
                cinematic.step();
            }
        }
    }

    public static boolean skip() {
        boolean skipped = false;
        for (int i = 0; i < cinematics.size(); i++) {
            Cinematic cinematic = cinematics.get(i);
            if (cinematic.active && cinematic.skippable) {
                cinematic.deactivate();
                skipped = true;
            }
        }
        return skipped;
    }

    public static void onTouchDown(int x, int y, int pointer) {
        skip();
    }

    public static void onKeyPressed(int keyCode) {
        skip();
    }

    public static void render(PolygonSpriteBatch g, Point cameraPos) {
    }

    public static void renderOverlay(PolygonSpriteBatch g, Point cameraPos) {
    }
}
