/*
 * Keeps game-wide score and currency state in static fields: per-level counters such as score,
 * kills and combo hits, plus coin and ticket totals that are written to Storage whenever they
 * change. resetLevel must run before the combo timer is used, since it creates that timer and
 * reloads both totals from storage. The many one-line methods near the end are alternate names
 * that delegate to the core ones. The string-taking addCoins and addScore overloads only send an
 * analytics event without changing any total.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScoreManager {
    /**
     * pickupCount, like collectedCoins, keeps its value across resetLevel; only setCollectedCoins
     * or its aliases clear the coin count.
     */
    public static int levelScore, killCount, perfectHits, bonusCount, comboHits, pickupCount, ticketCount;
    public static double totalCoins;
    public static Timer comboTimer;
    public static int collectedCoins;
    public static void update() {
    }

    public static void incrementKills() {
        killCount++;
    }

    public static void onLevelReset() {
        // Does nothing until resetLevel has made the timer, or when its interval is zero;
        // otherwise it restarts it as a one-shot.
        if (comboTimer == null || comboTimer.getInterval() == 0) return;
        comboTimer.start();
        comboTimer.setLooping(false);
    }


    public static void onObjectAdded(GameObject object, Entity entity) {

    }

    public static void incrementPerfectHits() {
        perfectHits++;
    }

    public static void updateCombo() {
        ComboManager.updateCombo();
        // The level completes, with false, only once the view stack is empty and the combo timer
        // has finished.
        if(ViewGameplay.isStackEmpty() && comboTimer != null && comboTimer.hasFinished()){
            ViewGameplay.getPlayer().onLevelComplete(false);
        }
    }

    public static void resetLevel(){
        levelScore = 0;
        perfectHits = 0;
        comboTimer = new Timer(1);
        // Totals come back from storage as strings; with nothing saved the defaults give 3000
        // coins and 3 tickets.
        totalCoins = Double.parseDouble(Storage.get("TotalCoinsCollected", "" + 3000));
        bonusCount = 0;
        killCount = 0;
        comboHits = 0;
        ticketCount = Integer.parseInt(Storage.get("noOfTicketsCollected", "3"));
    }

    public static void addCollectedCoins(int amount){
        collectedCoins+=amount;
    }

    public static void incrementComboHits() {
        comboHits++;
    }

    public static void addScore(int amount) {
        levelScore += amount;
    }

    public static void registerCombo(PolygonSpriteBatch polygonSpriteBatch) {
        ComboManager.renderCombo(polygonSpriteBatch);
    }

    public static void spendTickets(int amount){
        // Clamped at zero before saving: 2 tickets minus 5 saves "0".
        ticketCount -= amount;
        if(ticketCount < 0) ticketCount = 0;
        Storage.save("noOfTicketsCollected", ticketCount + "");
    }

    public static void incrementBonus() {
        bonusCount++;
    }

    public static int getCollectedCoins(){
        return collectedCoins;
    }
    public static void setCollectedCoins(int amount){
        collectedCoins = amount;
    }

    public static void incrementPickups() {
        pickupCount++;
    }

    public static void setTotalCoins(double amount){
        totalCoins = amount;
        Storage.save("TotalCoinsCollected", getTotalCoins() + "");
    }

    /**
     * A negative amount works as a deduction clamped at zero, so 100 plus -150 stores 0; the
     * double is saved in its string form, such as "3000.0", which resetLevel parses back.
     */
    public static void addCoins(double amount){
        totalCoins+=amount;
        if(totalCoins < 0) totalCoins = 0;
        Storage.save("TotalCoinsCollected", getTotalCoins() + "");

    }
    public static int getPerfectHits(){
        return perfectHits;
    }

    public static int getComboHits(){
        return comboHits;
    }
    public static int getPickupCount(){
        return pickupCount;
    }

    public static double getTotalCoins(){
        return totalCoins;
    }
    public static int getTicketCount(){
        return ticketCount;
    }


    public static void addTickets(int amount){
        ticketCount += amount;
        Storage.save("noOfTicketsCollected", ticketCount + "");
    }
    public static void spendCoins(double amount){
        totalCoins-=amount;
        if(totalCoins < 0) totalCoins = 0;
        Storage.save("TotalCoinsCollected", getTotalCoins() + "");
    }

    /**
     * Sends one event whose place, count, level and currency are strings; an exception is printed
     * and swallowed, so a failed report does not reach the caller.
     */
    public static void reportCurrencySource(String currencySource, int value, String level){
        try{
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("place", currencySource);
            data.put("count", value + "");
            data.put("level", level);
            data.put("currency", "Regular");
            AnalyticsManager.logEvent("currencySource", data, false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reportCurrencySink(String currencySink, int value, String level){
        try{
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("place", currencySink);
            data.put("level", level);
            data.put("count", value + "");
            data.put("currency", "Regular");
            AnalyticsManager.logEvent("currencySink", data, false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static double getCoins() { return getTotalCoins(); }

    public static int getTickets() { return getTicketCount(); }

    public static int getLevelCoins() { return getCollectedCoins(); }

    public static void setLevelCoins(int amount) { setCollectedCoins(amount); }

    public static int getCoinsEarned() { return getCollectedCoins(); }

    public static void setCoinsEarned(int amount) { setCollectedCoins(amount); }

    public static double getTotalCash() { return getTotalCoins(); }

    public static void setTotalCash(double amount) { setTotalCoins(amount); }

    public static void addCash(double amount) { addCoins(amount); }

    public static void deductCoins(double amount) { spendCoins(amount); }

    public static int getDishesServed() { return getPickupCount(); }

    public static void reset() { resetLevel(); }

    public static void reset(int mode) { resetLevel(); }

    public static void restartComboTimer() { onLevelReset(); }

    public static void paint(PolygonSpriteBatch polygonSpriteBatch) { registerCombo(polygonSpriteBatch); }

    /**
     * These overloads report to analytics only and leave totalCoins and levelScore unchanged.
     */
    public static void addCoins(String currencySource, int value, String level) { reportCurrencySource(currencySource, value, level); }

    public static void addScore(String currencySource, int value, String level) { reportCurrencySource(currencySource, value, level); }

    public static void logCoinsEarned(String currencySource, int value, String level) { reportCurrencySource(currencySource, value, level); }

    public static void recordEarning(String currencySource, int value, int level) { reportCurrencySource(currencySource, value, "" + level); }

    /**
     * Each call counts one kill and one point of score.
     */
    public static void addKillScore(Enemy enemy, Entity killer) {
        incrementKills();
        addScore(1);
    }

    public static void debugAddScore() {
        addScore(1000);
    }

    /**
     * Nothing counts burned dishes yet; served ones are the pickups.
     */
    public static void onDishBurned() {
    }

    public static class AccuracyTracker {

    }
}
