// Stand-in for the extension library's ExtensionManager, which the phone app feeds with its
// context, its lifecycle events and the launch and session counts. No activity runs it here: the
// context stays null, the counts stay 0 and the app counts as not in the foreground.
package com.taltavik.riextensions;

import java.util.ArrayList;

public class ExtensionManager {
    public static Object context;
    public static boolean isAppInForeground;
    public static int launchCount;
    public static int sessionCount;
    public static ArrayList<LifeCycleEventListener> lifeCycleListeners = new ArrayList<>();
}
