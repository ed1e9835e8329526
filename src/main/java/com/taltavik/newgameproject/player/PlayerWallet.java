package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.Storage;

/**
 * The player's two currencies: 0 is the premium one (tickets), 1 the regular one (coins). The
 * balances are ScoreManager's, saved in Storage on every change; a new or reset profile holds
 * 3000 coins and 3 tickets.
 */
public class PlayerWallet {
    public static final int PREMIUM = 0;
    public static final int REGULAR = 1;
    public static final double DEFAULT_COINS = 3000;
    public static final int DEFAULT_TICKETS = 3;

    public static void load() {
        ScoreManager.totalCoins = Double.parseDouble(Storage.get("TotalCoinsCollected", "" + (int) DEFAULT_COINS));
        ScoreManager.ticketCount = Integer.parseInt(Storage.get("noOfTicketsCollected", "" + DEFAULT_TICKETS));
    }

    public static void reset() {
        ScoreManager.setTotalCoins(DEFAULT_COINS);
        ScoreManager.ticketCount = 0;
        ScoreManager.addTickets(DEFAULT_TICKETS);
    }

    public static double getBalance(int currencyType) {
        if (currencyType == PREMIUM) return ScoreManager.getTicketCount();
        if (currencyType == REGULAR) return ScoreManager.getTotalCoins();
        return 0;
    }

    /**
     * A negative amount spends; coins never go below zero.
     */
    public static void addCurrency(float amount, int currencyType) {
        if (currencyType == PREMIUM) {
            ScoreManager.addTickets((int) amount);
        } else if (currencyType == REGULAR) {
            ScoreManager.addCoins(amount);
        }
    }

    public static void add(float amount, int currencyType) {
        addCurrency(amount, currencyType);
    }

    public static boolean canAfford(float cost, int currencyType) {
        return currencyType == 2 || getBalance(currencyType) >= cost;
    }

    /**
     * "PremiumCurrency" (or any name with "premium" or "ticket") is 0, every other name 1.
     */
    public static int getCurrencyType(String name) {
        String lowerName = name == null ? "" : name.toLowerCase();
        return lowerName.contains("premium") || lowerName.contains("ticket") ? PREMIUM : REGULAR;
    }
}
