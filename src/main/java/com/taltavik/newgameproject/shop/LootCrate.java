/*
 * Declares rarity levels for items and crates, and an item record whose text form reads like
 * "Epic: 3 Gems".
 */
package com.taltavik.newgameproject.shop;

public class LootCrate {

    public enum ItemRarity {
        Common,
        Rare,
        Epic,
        Legendary;
    }

    public enum CrateRarity {
        Common,
        Rare,
        Legendary;
    }

    public static class Item {
        public String name;
        public ItemRarity rarity;
        public int count;

        @Override
        public String toString() {
            return this.rarity + ": " + this.count + " " + this.name;
        }

    }


}
