package com.taltavik.platform.inputmapping;

import com.taltavik.newgameproject.screens.InputDevice;

/**
 * Which keys and controller buttons play each action. Nothing reads the input switches or the
 * players' devices, so their setters keep nothing.
 */
public class InputToGameMapper {

    public static void setEnabled(boolean value) {
    }

    public static void setActive(boolean value) {
    }

    public static void setUIMode(boolean value) {
    }

    public void setPlayerDevices(InputDevice[] devices) {
    }

    /**
     * The key names (as Input.Keys.valueOf reads them) bound to the action, comma separated.
     */
    public String getKeyboardKey(AG2Action action) {
        switch (action) {
            case LEFT: return "Left,A";
            case RIGHT: return "Right,D";
            case UP: return "Up,W";
            case DOWN: return "Down,S";
            case JUMP: return "Space";
            case SHOOT: return "X";
            default: return "Escape";
        }
    }

    /**
     * The controller buttons or axes (as XboxConstants and XboxMapping name them) bound to the
     * action, comma separated.
     */
    public String getControllerKey(AG2Action action) {
        switch (action) {
            case LEFT: return "DPAD_LEFT,LEFT_X";
            case RIGHT: return "DPAD_RIGHT,LEFT_X";
            case UP: return "DPAD_UP,LEFT_Y";
            case DOWN: return "DPAD_DOWN,LEFT_Y";
            case JUMP: return "A";
            case SHOOT: return "X";
            default: return "START";
        }
    }
}
