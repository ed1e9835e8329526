package com.taltavik.debug;

/**
 * While the free scroller is active, the gameplay view keeps keys and touches from the player's
 * controllers.
 */
public class DebugFreeScroller {
    public static boolean isActive;
}
