package com.taltavik.debug;

import com.taltavik.gamemanager.Entity;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.LinkedDictionaryKeyValue;

/**
 * What the debug display shows: named values and lines for the current frame, timed messages, and
 * the entities the map painted this frame. The map clears the entity lists at the start of each
 * paint; refresh() runs once a frame and drops the frame's values and the expired messages.
 */
public class DebugScreenDisplay {
    public static int entityCount;
    public static ArrayList<String> entityLines = new ArrayList<>();
    public static ArrayList<Entity> entityRows = new ArrayList<>();

    private static LinkedDictionaryKeyValue<String, String> values = new LinkedDictionaryKeyValue<>();
    private static ArrayList<String> messages = new ArrayList<>();
    private static ArrayList<Long> messageEndTimes = new ArrayList<>();

    public static void addLine(String label, String value) {
        values.put(label, value);
    }

    public static void addValue(String label, Object value) {
        addLine(label, "" + value);
    }

    public static void addDebugValue(String label, Object value) {
        addValue(label, value);
    }

    public static void addText(String label, String value) {
        addLine(label, value);
    }

    public static void showValue(Object owner, int value) {
        addValue("" + owner, value);
    }

    /**
     * Shows the message for the given number of milliseconds.
     */
    public static void addText(String message, int durationMillis) {
        messages.add(message);
        messageEndTimes.add(System.currentTimeMillis() + durationMillis);
    }

    public static void addDebugText(String message, int durationMillis) {
        addText(message, durationMillis);
    }

    /**
     * Entities that the map added to its visible or painted lists this frame.
     */
    public static void addEntity(Entity entity) {
        entityRows.add(entity);
    }

    /**
     * One line for each entity that the map painted this frame.
     */
    public static void trackEntity(Entity entity) {
        entityLines.add(entityCount + ": " + entity);
    }

    public static void refresh() {
        values.clear();
        long now = System.currentTimeMillis();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messageEndTimes.get(i) <= now) {
                messages.removeAt(i);
                messageEndTimes.removeAt(i);
            }
        }
    }
}
