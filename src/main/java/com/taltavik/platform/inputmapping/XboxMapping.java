package com.taltavik.platform.inputmapping;

/**
 * Axes of an Xbox controller, in the standard controller mapping.
 */
public class XboxMapping {

    public enum AxisInput {
        LEFT_X, LEFT_Y, RIGHT_X, RIGHT_Y, LEFT_TRIGGER, RIGHT_TRIGGER;

        /**
         * The axis code by name, in any case; -1 when there is none.
         */
        public static int getAxisCode(String name) {
            for (AxisInput axis : values()) {
                if (axis.name().equalsIgnoreCase(name.trim())) return axis.ordinal();
            }
            return -1;
        }
    }
}
