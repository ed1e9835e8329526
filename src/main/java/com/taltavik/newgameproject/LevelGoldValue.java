package com.taltavik.newgameproject;

import com.taltavik.gamemanager.levels.LevelInfo;

/**
 * Coin reward of each level, by level number, built once the levels are loaded.
 */
public class LevelGoldValue {
    public static int[] values;

    public static void init() {
        values = new int[LevelInfo.levels.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = LevelInfo.levels.get(i).getCoinReward();
        }
    }
}
