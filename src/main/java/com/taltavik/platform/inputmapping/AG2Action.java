package com.taltavik.platform.inputmapping;

/**
 * The actions a player can bind to keys and controller buttons.
 */
public enum AG2Action {
    LEFT, RIGHT, UP, DOWN, JUMP, SHOOT, PAUSE;

    /**
     * The action with this name, in any case; null when there is none.
     */
    public static AG2Action fromName(String name) {
        for (AG2Action action : values()) {
            if (action.name().equalsIgnoreCase(name.trim())) return action;
        }
        return null;
    }
}
