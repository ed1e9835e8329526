package com.taltavik.debug;

/**
 * Static logging and the debug switches that the update and draw paths read. Every switch starts
 * off, so a normal run draws no debug output.
 */
public class Debug {
    public static boolean enabled;
    public static boolean debugMode;
    public static boolean debugDraw;
    public static boolean isDebugDrawEnabled;
    public static boolean showDebugInfo;
    public static boolean showDebugText;
    public static boolean showBoundingBoxes;
    public static boolean showPositions;
    public static boolean drawPositions;
    public static boolean drawEntityInfo;
    public static boolean showLabels;
    public static boolean showNames;
    public static boolean showGrid;
    public static boolean showBones;
    public static boolean showAnimationInfo;
    public static boolean showNodeBounds;
    public static boolean showOnlyDecorations;
    public static boolean showBulletOwner;
    public static boolean fastBullets;
    public static boolean logImpactShakes;

    public static int menuMode;

    /**
     * The game calls this only when ads are off, which makes it a debug build: the debug display
     * and the debug drawing switch on.
     */
    public static void init() {
        enabled = true;
    }

    public static void print(String message) {
        System.out.println(message);
    }

    /**
     * The level (1, 2, 4, 64 at the call sites) only tags the line.
     */
    public static void print(String message, short level) {
        print("[" + level + "] " + message);
    }

    public static void log(String message) {
        print(message);
    }

    public static void log(String message, short level) {
        print(message, level);
    }

    public static void printLevel(String message, short level) {
        print(message, level);
    }

    public static void printVerbose(String message) {
        print(message);
    }

    /**
     * The two colours are terminal escape codes (foreground, background); the line resets them.
     */
    public static void printColored(String message, short level, String foreground, String background) {
        print(foreground + background + message + "\u001b[0m", level);
    }

    public static void error(String message) {
        System.err.println(message);
    }

    public static void logError(String message) {
        error(message);
    }
}
