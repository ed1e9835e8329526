package com.taltavik.newgameproject.player;

import b.b.a.w.q;
import b.b.a.w.r;
import com.taltavik.platform.DictionaryKeyValue;

import com.badlogic.gdx.Gdx;

public class PlayerRankInfo {


    public static Rank[] ranks;

    public static void load()
    {
        r root = new q().a(Gdx.files.internal("jsonFiles/ranks.json"));
        ranks = new Rank[root.j];
        for (int i = 0; i < root.j; i++) {
            r value = root.get(i);
            Rank rank = ranks[i] = new Rank();
            rank.level = (int) value.f("level");
            rank.name = value.g("name");
            rank.value = value.d("value");
            rank.rewards = new DictionaryKeyValue<>();
            r rewards = value.a("rewards");
            for (int j = 0; j < rewards.j; j++) {
                rank.rewards.put(rewards.get(j).e, rewards.get(j).j());
            }
            r items = value.a("items");
            rank.items = new String[items.j];
            for (int j = 0; j < rank.items.length; j++) {
                rank.items[j] = items.p(j);
            }
        }
    }

    public static void clear(){
        ranks = null;

    }
    /**
     * rank is 1-based, so rank 1 reads ranks[0]. ranks must be loaded; clear sets it to null.
     */
    public static DictionaryKeyValue<String, String> getRankRewards(int rank)
    {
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

    /**
     * One entry per rank. rewards maps each reward key to a count string that giveReward parses.
     */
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
