/*
 * Loads the kill count from Storage once, then each melee kill raises it and writes it back at
 * once as a decimal string.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Storage;

/**
 * Achievement counters kept in Storage.
 */
public class AchievementsStorageClass {
    public static int meleeKills;

    public static void load() {
        meleeKills = Integer.parseInt(Storage.get("meleeKills", "0"));
    }

    public static void onMeleeKill() {
        meleeKills++;
        Storage.save("meleeKills", meleeKills + "");
    }
}
