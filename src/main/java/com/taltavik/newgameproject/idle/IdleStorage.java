package com.taltavik.newgameproject.idle;

/**
 * Every key is stored as prefix + '_' + key, for example "CAFE_tutorialStep".
 */
public class IdleStorage {
    public static String keyPrefix = "CAFE";
    public static int latestFloorUnlocked;

    public static int getLatestFloorUnlocked() {
        return latestFloorUnlocked;
    }

    public static void loadLatestFloorUnlocked() {
        String saved = loadValue("latestFloorUnlocked", "0");
        // A non-numeric saved value throws NumberFormatException.
        latestFloorUnlocked = Integer.parseInt(saved);
    }

    /**
     * @brief Sets latest floor unlocked index and persists.
     * @param latestFloorUnlockedNumber Latest floor index.
     */
    public static void setLatestFloorUnlocked(int latestFloorUnlockedNumber) {
        latestFloorUnlocked = latestFloorUnlockedNumber;
        saveValue("latestFloorUnlocked", "" + latestFloorUnlocked);
    }

    /**
     * @brief Save key/value into Storage using prefix.
     * @param key Logical key.
     * @param value Record string.
     */
    public static void saveValue(String key, String value) {
        // Changing keyPrefix leaves all previously saved values unreachable.
        com.taltavik.platform.Storage.saveData(keyPrefix + '_' + key, value);
    }

    /**
     * @brief Load value by key using prefix; supply default if missing.
     * @param key Logical key.
     * @param defaultValue Default record string.
     * @return String Record or default.
     */
    public static String loadValue(String key, String defaultValue) {
        return com.taltavik.platform.Storage.loadData(keyPrefix + '_' + key, defaultValue);
    }

    public static int getFloorCount() {
        return getLatestFloorUnlocked();
    }

    public static void reset() {
        loadLatestFloorUnlocked();
    }
}
