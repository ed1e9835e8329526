package com.taltavik;

import com.taltavik.debug.Debug;

/**
 * A way to play the levels, known by its id (1001 is the normal mode). LevelInfo keeps the modes
 * and calls onSelect on the one chosen.
 */
public class GameMode {
    public int id;

    public GameMode(int id) {
        this.id = id;
    }

    public void onSelect() {
        Debug.log("Game mode selected: " + id);
    }
}
