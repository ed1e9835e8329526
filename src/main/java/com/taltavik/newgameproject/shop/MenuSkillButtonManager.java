/*
 * Holds the shared skill button list and font; releaseResources clears and disposes them, and a
 * repeat call finds both null and does nothing.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.ArrayList;

public class MenuSkillButtonManager {

    public static class MenuSkillButton {

    }

    public static GameFont font;
    public static ArrayList<MenuSkillButton> skillButtons;

    public static void releaseResources() {
        if (skillButtons != null) skillButtons.clear();
        skillButtons = null;

        if (font != null) font.dispose();
        font = null;

    }

}
