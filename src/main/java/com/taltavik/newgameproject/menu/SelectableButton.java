package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.platform.ArrayList;

/**
 * A button that keys and controllers can select. Every one made is known to ButtonSelector; group
 * names the set of buttons one screen navigates.
 */
public class SelectableButton extends GUIObject {
    public static ArrayList<SelectableButton> instances = new ArrayList<>();
    public String group;

    public SelectableButton(int id, String group) {
        super(id);
        this.group = group;
        instances.add(this);
    }
}
