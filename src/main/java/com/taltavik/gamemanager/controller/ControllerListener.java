package com.taltavik.gamemanager.controller;

import com.taltavik.platform.inputmapping.AG2Action;

/**
 * Receives the game actions that ControllerManager reads from keys, pads and touches.
 */
public interface ControllerListener {

    void onActionPressed(AG2Action action);

    void onActionReleased(AG2Action action);
}
