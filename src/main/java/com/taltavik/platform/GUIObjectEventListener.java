package com.taltavik.platform;

import com.taltavik.gamemanager.GUIObject;

/**
 * Receives what a GUIObject does. GUIObjects call guiObjectClicked when a click completes,
 * onGUIObjectPressed when a press starts and guiObjectAnimationFinished when a button's closing
 * animation ends.
 */
public interface GUIObjectEventListener {

    default void guiObjectClicked(GUIObject object) {
        onGUIObjectClicked(object);
        onButtonClicked(object);
        onClick(object);
        onGUIObjectReleased(object);
    }

    default boolean onGUIObjectPressed(GUIObject object) {
        boolean handled = onButtonPressed(object);
        return onPress(object) || handled;
    }

    default void guiObjectAnimationFinished(GUIObject object) {}

    default boolean onGUIObjectClicked(GUIObject object) { return false; }

    default boolean onButtonClicked(GUIObject object) { return false; }

    default boolean onClick(GUIObject object) { return false; }

    default boolean onGUIObjectReleased(GUIObject object) { return false; }

    default boolean onButtonPressed(GUIObject object) { return false; }

    default boolean onPress(GUIObject object) { return false; }

    default void handlePromptEvent(String eventName) {}
}
