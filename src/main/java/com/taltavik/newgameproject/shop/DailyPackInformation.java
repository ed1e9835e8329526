/*
 * Daily reward pack that stores a Record_<key> entry of days|currency|amountPerDay|timestamp. save
 * writes that record, and loadCache reads it back over the values parsed from JSON. The reward
 * text multiplies the daily amount by the time elapsed since the timestamp, capped at the pack's
 * day count.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class DailyPackInformation extends Information {
    public int days;
    public int amountPerDay;
    public int currency;
    public boolean isClaimable;
    public boolean isRecorded;

    public DailyPackInformation(String itemKey, int typeID, JsonValue recordInfo) {
        super(itemKey, typeID);
        markEnabled();
        JsonValue itemInfo = recordInfo.get("itemInfo");
        days = Integer.parseInt(itemInfo.getString("days"));
        amountPerDay = Integer.parseInt(itemInfo.getString("amountToGiveEachDay"));
        currency = PlayerWallet.getCurrencyType(itemInfo.getString("currency"));
    }

    public String getRewardText() {
        String content = Storage.get("Record_" + itemKey, null);
        String[] parts = Utility.splitByString(content, "\\|");
        // A record with at least four pipe-separated fields must already be stored. Elapsed time
        // is measured in the platform's time unit and caps the days used: 7 days, 3 elapsed and 50
        // per day give 150.
        int timeSinceClaimMs = (int) PlatformService.getElapsedTime(parts[3], PlatformService.getTimeUnit());

        int daysToUse = days;

        if (timeSinceClaimMs <= daysToUse) {
            daysToUse = timeSinceClaimMs;
        }

        // Currency 0 is prefixed with GameFont.separator; any other currency gets only a space.
        if (currency == 0)
            return GameFont.separator + " " + amountPerDay * daysToUse;
        return " " + amountPerDay * daysToUse;
    }

    @Override
    public void loadCache() {
        super.loadCache();
        loadRecord();
    }

    /**
     * Returns with nothing changed when no record is stored. Otherwise the stored fields replace
     * the JSON values, and the pack becomes claimable once the elapsed time is positive.
     */
    public final void loadRecord() {
        String content = Storage.get("Record_" + itemKey, null);
        if (content == null)
            return;
        isRecorded = true;
        String[] parts = Utility.splitByString(content, "\\|");
        days = Integer.parseInt(parts[0]);
        currency = Integer.parseInt(parts[1]);
        amountPerDay = Integer.parseInt(parts[2]);
        int daysSinceClaim = (int) PlatformService.getElapsedTime(parts[3], PlatformService.getTimeUnit());
        if (daysSinceClaim > 0)
            isClaimable = true;
        PlatformService.getElapsedTimeSince(PlatformService.getCurrentTime(), PlatformService.getTimeUnit());
    }

    @Override
    public void save() {
        saveRecord();
    }

    /**
     * Each save sets the pack claimable and restarts the timestamp, so the elapsed time counts
     * from the latest save.
     */
    public void saveRecord() {
        isRecorded = true;
        isClaimable = true;
        PlatformService.getElapsedTimeSince(PlatformService.getCurrentTime(), PlatformService.getTimeUnit());
        String record = days + "|" + currency + "|" + amountPerDay + "|" + PlatformService.getTimeStamp();
        Storage.save("Record_" + itemKey, record);
    }

    @Override
    public void onLoad() {

    }
}
