package com.taltavik.debug;

/**
 * Reports a content or state error that the game steps over: it is logged, and play goes on.
 */
public class GameError {
    public static void report(String message) {
        Debug.error("GameError: " + message);
    }

    public static void report(String message, int level) {
        report(message);
    }

    public static void show(String message, int level) {
        report(message);
    }

    public static void showError(String message) {
        report(message);
    }
}
