package com.taltavik.newgameproject.menu;

import com.taltavik.platform.ArrayList;

/**
 * The views left on the way to the current one, most recent last.
 */
public class StackOfViewsEntered {
    public static ArrayList<Integer> viewIds = new ArrayList<>();

    public static void push(int leftViewId, int nextViewId) {
        viewIds.add(leftViewId);
    }

    public static void clear() {
        viewIds.clear();
    }

    public static void reset() {
        clear();
    }
}
