package com.taltavik.gamemanager;

/**
 * The one owner of effects drawn in screen space above the GUI: effects spawned for it take its
 * position (the screen origin) as their reference.
 */
public class AboveGUIEntitiy extends Entity {

    private static AboveGUIEntitiy instance;

    /**
     * viewLayer -2 is what VFX reads: its effects hand themselves to the map's overlay pass, drawn
     * after the screens at the screen origin.
     */
    public AboveGUIEntitiy() {
        viewLayer = -2;
    }

    public static Entity getInstance() {
        if (instance == null) instance = new AboveGUIEntitiy();
        return instance;
    }
}
