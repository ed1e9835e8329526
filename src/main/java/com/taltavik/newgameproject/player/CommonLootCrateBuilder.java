/*
 * Keeps the time a free common crate becomes due, in epoch milliseconds, and persists it in
 * Storage under "commonlootCrateRechargeDestTime".
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class CommonLootCrateBuilder {

    public static long rechargeDestTime;


    public static void clearCrateState(){
        return;
    }


    public static void resetRechargeTime() {
        rechargeDestTime = 0;
    }

    public static void loadRechargeTime() {
        // defaults to two hours from now
        String t = Storage.getValue("commonlootCrateRechargeDestTime", (PlatformService.getCurrentTimeMillis() + 7200000L) + "");
        // A stored "-1" leaves rechargeDestTime unchanged; otherwise the stored or default time is
        // used. The value is written back when the player holds no common crates.
        if (!t.equals("-1")) {
            rechargeDestTime = Long.parseLong(t);
        }
        if (PlayerProfile.getCommonCrates() < 1)
            Storage.saveValue("commonlootCrateRechargeDestTime", rechargeDestTime + "");
    }

    /**
     * Grants a common crate once its recharge time has passed and starts the next two hours.
     */
    public static void initialize() {
        long now = PlatformService.getCurrentTimeMillis();
        // A value of zero means no recharge is pending. Each call grants one crate however late it
        // is: with the due time five hours past, one crate is added and the next is due two hours
        // from now.
        if (rechargeDestTime > 0 && now >= rechargeDestTime) {
            PlayerProfile.addCommonCrates(1);
            rechargeDestTime = now + 7200000L;
            Storage.saveValue("commonlootCrateRechargeDestTime", rechargeDestTime + "");
        }
    }

}
