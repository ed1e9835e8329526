package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Rare counterpart of CommonLootCrateBuilder: a rare crate recharges every 24 hours. The time it
 * is next due is kept in Storage.
 */
public class RareLootCrateBuilder {
    public static final long RECHARGE_DURATION = 24 * 3600000L;
    public static long rechargeDestTime;

    public static void loadRechargeTime() {
        String t = Storage.getValue("rarelootCrateRechargeDestTime", (PlatformService.getCurrentTimeMillis() + RECHARGE_DURATION) + "");
        if (!t.equals("-1")) {
            rechargeDestTime = Long.parseLong(t);
        }
        if (PlayerProfile.getRareCrates() < 1)
            Storage.saveValue("rarelootCrateRechargeDestTime", rechargeDestTime + "");
    }

    /**
     * Grants the crate once its recharge time has passed and starts the next recharge.
     */
    public static void initialize() {
        long now = PlatformService.getCurrentTimeMillis();
        if (rechargeDestTime > 0 && now >= rechargeDestTime) {
            PlayerProfile.addRareCrates(1);
            rechargeDestTime = now + RECHARGE_DURATION;
            Storage.saveValue("rarelootCrateRechargeDestTime", rechargeDestTime + "");
        }
    }
}
