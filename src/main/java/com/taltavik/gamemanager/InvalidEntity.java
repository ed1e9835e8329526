package com.taltavik.gamemanager;

/**
 * The entity that stands for "no target": it is never in a map, so it does and shows nothing.
 */
public class InvalidEntity extends Entity {

    private static InvalidEntity instance;

    public static Entity getInstance() {
        if (instance == null) {
            instance = new InvalidEntity();
        }
        return instance;
    }
}
