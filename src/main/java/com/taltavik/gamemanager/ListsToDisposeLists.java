package com.taltavik.gamemanager;

/**
 * Flags around the teardown of the lists that a level leaves behind: whether tracking is on and
 * whether a dispose runs or waits. No engine list registers here, so disposeAll only settles the
 * flags.
 */
public class ListsToDisposeLists {

    public static boolean active;
    public static boolean enabled;
    public static boolean trackingEnabled;
    public static boolean disposing;
    public static boolean disposePending;

    public static void disposeAll() {
        disposePending = false;
    }
}
