package com.taltavik.gamemanager;

/**
 * Flags around the teardown of the lists that a level leaves behind: whether tracking is on and
 * whether a dispose runs or waits.
 */
public class ListsToDisposeLists {

    public static boolean active;
    public static boolean enabled;
    public static boolean trackingEnabled;
    public static boolean disposing;
    public static boolean disposePending;

    public static void disposeAll() {
        disposing = true;
        DeallocateStatic.deallocateAll();
        disposePending = false;
        disposing = false;
    }
}
