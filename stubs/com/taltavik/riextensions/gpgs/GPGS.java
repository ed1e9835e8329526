// Stand-in for the extension library's games sign-in service (achievements and leaderboards). No
// such service is here: the player stays signed out and nothing is submitted.
package com.taltavik.riextensions.gpgs;

public class GPGS {
    /**
     * Returns the sign-in status code; -1 is no code of the service: not connected.
     */
    public static int connect() {
        return -1;
    }

    public static void unlockAchievement(String achievementId) {
    }

    public static void submitScore(String leaderboardId, int score) {
    }
}
