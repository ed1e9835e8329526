package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Gives back one stamina point every RECHARGE_INTERVAL while stamina is below the maximum. The
 * time the next point is due is kept in Storage, so points also come back while the game is
 * closed; they are credited on load.
 */
public class StaminaRecharger {
    public static final long RECHARGE_INTERVAL = 30 * 60000L;
    public static long nextRechargeTime = -1;

    public static void load() {
        nextRechargeTime = Long.parseLong(Storage.getValue("staminaRechargeDestTime", "-1"));
        long now = PlatformService.getCurrentTimeMillis();
        int stamina = rechargedStamina(PlayerProfile.stamina, PlayerProfile.maxStamina, nextRechargeTime, now);
        if (stamina != PlayerProfile.stamina) {
            PlayerProfile.addStamina(stamina - PlayerProfile.stamina);
        }
        nextRechargeTime = nextRechargeTime(PlayerProfile.stamina, PlayerProfile.maxStamina, nextRechargeTime, now);
        Storage.save("staminaRechargeDestTime", nextRechargeTime + "");
    }

    /**
     * Stamina after the points due by now are added (never above max). No time stored (-1) means
     * nothing is due.
     */
    public static int rechargedStamina(int stamina, int max, long next, long now) {
        if (next < 0 || now < next || stamina >= max) return stamina;
        long due = 1 + (now - next) / RECHARGE_INTERVAL;
        return (int) Math.min(max, stamina + due);
    }

    /**
     * When the next point is due: the countdown keeps its phase while stamina is short, and starts
     * again from now when there was none or stamina is full.
     */
    public static long nextRechargeTime(int stamina, int max, long next, long now) {
        if (stamina >= max || next < 0) return now + RECHARGE_INTERVAL;
        if (now < next) return next;
        return next + (1 + (now - next) / RECHARGE_INTERVAL) * RECHARGE_INTERVAL;
    }

    public static void resetTimer() {
        nextRechargeTime = PlatformService.getCurrentTimeMillis() + RECHARGE_INTERVAL;
        Storage.save("staminaRechargeDestTime", nextRechargeTime + "");
    }
}
