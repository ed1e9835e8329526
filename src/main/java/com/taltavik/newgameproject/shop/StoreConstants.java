/*
 * Holds the shop's fixed names, ids and reward amounts, plus the category table that is filled
 * from outside.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * Fixed ids, item keys and amounts of the shop. categoryItems lists the item keys of each shop
 * category; InformationCenter fills it from the shop catalogue.
 */
public class StoreConstants {
    /**
     * Maps a shop category to its item keys; it starts empty, and load adds nothing to it.
     */
    public static DictionaryKeyValue<String, String[]> categoryItems = new DictionaryKeyValue<>();

    /**
     * The constants are fixed in code, so there is nothing to read.
     */
    public static void load() {
    }

    public static class Gadgets {
        /**
         * Not final, unlike the other names: the two selected gadgets can be changed while running
         * and start as adrenaline and airstrike.
         */
        public static String primary = "adrenaline";
        public static String secondary = "airstrike";
        public static final String LIFE = "life";
        public static final String GUN_UNLOCK = "gunUnlock";
        public static final String ENERGY_DRINK = "energyDrink";

        public static class Adrenaline {
            public static final String NAME = "adrenaline";
            /**
             * Each gadget id is computed from its NAME when its nested class is first initialised.
             */
            public static final int id = PlatformService.getIdFromName(NAME);
        }

        public static class AirStrike {
            public static final String NAME = "airstrike";
            public static final int id = PlatformService.getIdFromName(NAME);
        }

        public static class MachineGunDrone {
            public static final String NAME = "machineGunDrone";
            public static final int id = PlatformService.getIdFromName(NAME);
        }

        public static class ChaserDrone {
            public static final String NAME = "chaserDrone";
            public static final int id = PlatformService.getIdFromName(NAME);
        }

        public static class HeavyDrone {
            public static final String NAME = "heavyDrone";
            public static final int id = PlatformService.getIdFromName(NAME);
        }
    }

    public static class FreePremiumCurrency {
        public static final String firstRewardId = "freePremiumCurrency1";
        public static final String secondRewardId = "freePremiumCurrency2";
        public static final String thirdRewardId = "freePremiumCurrency3";
        /**
         * Amount granted by each of the three free premium currency rewards.
         */
        public static final int rewardAmount = 5;
    }

    public static class RewardsOnAdReturn {
        /**
         * Keys and amounts of the rewards given back after an ad: five premium currency or five
         * stamina.
         */
        public static final String premiumCurrencyKey = "premiumCurrencyOnAd";
        public static final int premiumCurrencyAmount = 5;
        public static final String staminaKey = "staminaOnAd";
        public static final int staminaAmount = 5;
    }
}
