package com.taltavik.newgameproject;

import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * The last checkpoint reached: where the player respawns and which switches it turns on. A new
 * one replaces the previous one in ViewGameplay.checkpointInfo.
 */
public class CheckpointInfo {
    public String[] switchNamesToActivate;
    public float x;
    public float y;

    public CheckpointInfo(String[] switchNamesToActivate, float x, float y) {
        this.switchNamesToActivate = switchNamesToActivate;
        this.x = x;
        this.y = y;
        ViewGameplay.checkpointInfo = this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
