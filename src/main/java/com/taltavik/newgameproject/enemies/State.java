package com.taltavik.newgameproject.enemies;

/**
 * A state of the enemy state machine, known by its id. The owner calls onExit on the state it
 * leaves and onEnter on the one it enters.
 */
public abstract class State {
    public int id;

    public void onEnter() {
    }

    public void onExit() {
    }

    public void release() {
    }

    public void deallocate() {
        release();
    }
}
