// Stand-in for the extension library's log; it writes through the game's own log.
package com.taltavik.riextensions.utilities;

public class Debug {
    public static void log(String message) {
        com.taltavik.debug.Debug.log(message);
    }
}
