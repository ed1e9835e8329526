package com.taltavik.newgameproject.shop;

import com.taltavik.platform.PlatformService;

/**
 * Time texts of the shop and events. Durations are in milliseconds.
 */
public class Time {
    /**
     * "hh:mm:ss"; the hours are not wrapped at a day. A negative time shows as zero.
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return pad(seconds / 3600) + ":" + pad(seconds / 60 % 60) + ":" + pad(seconds % 60);
    }

    /**
     * The two largest units, for example "2d 5h", "3h 10m" or "4m 0s".
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        long hours = seconds / 3600 % 24;
        long minutes = seconds / 60 % 60;
        if (days > 0) {
            return days + "d " + hours + "h";
        }
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        return minutes + "m " + seconds % 60 + "s";
    }

    /**
     * Reads "h:m:s", "m:s" or plain seconds; a missing text is no time.
     */
    public static long parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        long seconds = 0;
        String[] parts = text.trim().split(":");
        for (int i = 0; i < parts.length; i++) {
            seconds = seconds * 60 + Long.parseLong(parts[i].trim());
        }
        return seconds * 1000;
    }

    public static String getCurrentTime() {
        return "" + PlatformService.currentTimeMillis();
    }

    public static String pad(long value) {
        return value < 10 ? "0" + value : "" + value;
    }
}
