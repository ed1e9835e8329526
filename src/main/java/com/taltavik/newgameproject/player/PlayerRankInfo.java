/*
 * Loads rank definitions from the internal jsonFiles/ranks.json array into a static array, one
 * Rank per element in file order. Each rank's reward map and item list are then served by 1-based
 * rank number. load must run before getRankRewards or getRewardItems, and clear and unload drop
 * the array.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class PlayerRankInfo {


    public static Rank[] ranks;

    public static void load()
    {
        JsonValue root = new JsonReader().parse(Gdx.files.internal("jsonFiles/ranks.json"));
        // Array index i holds the element at position i, so rank n is read from n-1 whatever its
        // level field says.
        ranks = new Rank[root.size];
        for (int i = 0; i < root.size; i++) {
            JsonValue value = root.get(i);
            Rank rank = ranks[i] = new Rank();
            rank.level = (int) value.getLong("level");
            rank.name = value.getString("name");
            rank.value = value.getFloat("value");
            rank.rewards = new DictionaryKeyValue<>();
            JsonValue rewards = value.get("rewards");
            for (int j = 0; j < rewards.size; j++) {
                // Each child of rewards adds its JSON name as the key and its value as text; for
                // example, {"coins": 500} becomes coins mapped to "500".
                rank.rewards.put(rewards.get(j).name, rewards.get(j).asString());
            }
            JsonValue items = value.get("items");
            rank.items = new String[items.size];
            for (int j = 0; j < rank.items.length; j++) {
                rank.items[j] = items.getString(j);
            }
        }
    }

    public static void clear(){
        ranks = null;

    }
    public static DictionaryKeyValue<String, String> getRankRewards(int rank)
    {
        // Rank 1 reads index 0. A rank of 0, or one past the array length, throws
        // ArrayIndexOutOfBoundsException.
        return ranks[rank-1].rewards;
    }


    public static String[] getRewardItems(int rank)
    {
        return ranks[rank-1].items;
    }

    public static void unload()
    {
        clear();
    }

    public static class Rank
    {
        public int level;
        public String name;
        public float value;
        public DictionaryKeyValue<String, String>  rewards;
        public String[] items;

        @Override
        public String toString() {
            return level + " " +name + " " + value;
        }
    }
}
