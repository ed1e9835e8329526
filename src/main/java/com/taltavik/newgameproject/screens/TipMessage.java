package com.taltavik.newgameproject.screens;

/**
 * A tip shown while bundles download. It holds no resources of its own.
 */
public class TipMessage {
    public void dispose() {
    }
}
