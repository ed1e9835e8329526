package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

public class PlayerRankInfo {


    public static Rank[] ranks;

    public static void load()
    {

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
