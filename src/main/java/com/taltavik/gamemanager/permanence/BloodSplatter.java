package com.taltavik.gamemanager.permanence;

import com.taltavik.platform.ArrayList;

/**
 * The marks left on the level (x, y and angle of each), oldest dropped first beyond MAX_SPLATS.
 * reset() clears them when a level is left.
 */
public class BloodSplatter {

    public static final int MAX_SPLATS = 64;
    public static ArrayList<float[]> splats = new ArrayList<>();

    public static void spawn(float x, float y, float angle) {
        if (splats.size() >= MAX_SPLATS) splats.removeAt(0);
        splats.add(new float[]{x, y, angle});
    }

    public static void reset() {
        splats.clear();
    }
}
