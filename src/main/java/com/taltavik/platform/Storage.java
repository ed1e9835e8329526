/*
 * Keeps string settings in one libGDX Preferences store named NAME, opened on first use, so
 * Gdx.app must exist before any call. Reads return the given default for a missing key, and the
 * many alias methods all route to get, save, remove or loadAll.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Persistent String key/value storage on libGDX Preferences. Every write is flushed at once, so it
 * survives a restart.
 */
public class Storage {

    public static final String NAME = "com.taltavik.storage";

    public static Preferences preferences;

    /**
     * Cached after the first call, so every method shares one Preferences object.
     */
    public static Preferences preferences() {
        if (preferences == null) {
            preferences = Gdx.app.getPreferences(NAME);
        }
        return preferences;
    }

    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) { return get(key, defaultValue); }

    public static String getValue(String key, String defaultValue) { return get(key, defaultValue); }

    public static String load(String key, String defaultValue) { return get(key, defaultValue); }

    public static String loadData(String key, String defaultValue) { return get(key, defaultValue); }

    public static void save(String key, String value) {
        Preferences prefs = preferences();
        // A null value deletes the key, so a later get returns its default.
        if (value == null) {
            prefs.remove(key);
        } else {
            prefs.putString(key, value);
        }
        prefs.flush();
    }

    public static void saveValue(String key, String value) { save(key, value); }

    public static void saveString(String key, String value) { save(key, value); }

    public static void saveData(String key, String value) { save(key, value); }

    public static void setValue(String key, String value) { save(key, value); }

    public static void store(String key, String value) { save(key, value); }

    public static void remove(String key) {
        Preferences prefs = preferences();
        prefs.remove(key);
        prefs.flush();
    }

    public static Map<String, String> loadAll() {
        Map<String, String> all = new HashMap<>();
        // Values stored as numbers or booleans come back as their text form through
        // String.valueOf.
        for (Map.Entry<String, ?> entry : preferences().get().entrySet()) {
            all.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return all;
    }

    public static Map<String, String> getAll() { return loadAll(); }
}
