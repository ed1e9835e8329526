/*
 * Holds a booster's info, its slot index and whether it is enabled.
 */
package com.taltavik.newgameproject.cooking;

import b.c.a.u;

public class Booster {
    public u boosterInfo;
    public int slotIndex;
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
