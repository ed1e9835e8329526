package com.taltavik.platform.inputmapping;

/**
 * Button codes of an Xbox controller, in the standard controller mapping.
 */
public class XboxConstants {

    public static final int BUTTON_A = 0;
    public static final int BUTTON_B = 1;
    public static final int BUTTON_X = 2;
    public static final int BUTTON_Y = 3;
    public static final int BUTTON_BACK = 4;
    public static final int BUTTON_START = 6;
    public static final int BUTTON_LB = 9;
    public static final int BUTTON_RB = 10;
    public static final int DPAD_UP = 11;
    public static final int DPAD_DOWN = 12;
    public static final int DPAD_LEFT = 13;
    public static final int DPAD_RIGHT = 14;

    public static final String[] NAMES = {"A", "B", "X", "Y", "BACK", "START", "LB", "RB", "DPAD_UP", "DPAD_DOWN", "DPAD_LEFT", "DPAD_RIGHT"};
    public static final int[] CODES = {BUTTON_A, BUTTON_B, BUTTON_X, BUTTON_Y, BUTTON_BACK, BUTTON_START, BUTTON_LB, BUTTON_RB, DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT};

    /**
     * The code of a button by name, in any case; -1 when there is none.
     */
    public static int getKeyCode(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name.trim())) return CODES[i];
        }
        return -1;
    }
}
