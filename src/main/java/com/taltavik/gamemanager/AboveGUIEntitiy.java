package com.taltavik.gamemanager;

/**
 * The one owner of effects drawn in screen space above the GUI: effects spawned for it take its
 * position (the screen origin) as their reference.
 */
public class AboveGUIEntitiy extends Entity {

    private static AboveGUIEntitiy instance;

    public static Entity getInstance() {
        if (instance == null) instance = new AboveGUIEntitiy();
        return instance;
    }
}
