/*
 * Groups three nested classes that have no members.
 */
package com.taltavik.newgameproject.shop;

public class LootCrateStats {

    public static class LootCratePercentages {

    }

    public static class LootCrateItems {

    }

    public static class LootCrateItemUnit {

    }
}
