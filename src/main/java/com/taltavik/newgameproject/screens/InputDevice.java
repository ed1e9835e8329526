package com.taltavik.newgameproject.screens;

import b.b.a.q.a_2;

/**
 * One input source a player can take: the keyboard and touch of this device, or a controller.
 */
public class InputDevice {
    public boolean local;
    public a_2 controller;

    public InputDevice(boolean local) {
        this.local = local;
    }

    public InputDevice(a_2 controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        return controller == null ? "Keyboard" : "Controller";
    }
}
