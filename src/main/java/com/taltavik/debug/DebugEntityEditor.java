package com.taltavik.debug;

/**
 * While an entity is being edited, the map stops updating entities and cinematics and skips their
 * debug drawing.
 */
public class DebugEntityEditor {
    public static boolean editing;
}
