/*
 * Keeps a keyboard, controller and pointer selection over SelectableButton.instances, limited to
 * one group at a time. Each move rebuilds the group's button list from the shared instance list,
 * so buttons made or removed since the last call are seen at once. Key, axis and pointer input all
 * end in move or a direct set of selected; update drops a selection whose button has left the
 * instance list, and paint draws over the selected one.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * Moves a selection over the selectable buttons of a group with the arrow keys, a controller axis or
 * the pointer, and draws a frame around the selected one.
 */
public class ButtonSelector {
    public static final int AXIS_DEAD_ZONE = 50;

    public String group;
    public SelectableButton selected;
    public int axisValue;

    /**
     * A null group takes every button; otherwise only buttons whose group equals it, kept in the
     * order of the instance list.
     */
    public ArrayList<SelectableButton> getButtons() {
        ArrayList<SelectableButton> buttons = new ArrayList<>();
        for (int i = 0; i < SelectableButton.instances.size(); i++) {
            SelectableButton button = SelectableButton.instances.get(i);
            if (group == null || group.equals(button.group)) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    public void selectGroup(String group) {
        this.group = group;
        ArrayList<SelectableButton> buttons = getButtons();
        // The first button of the group becomes selected, or nothing when the group is empty.
        selected = buttons.size() > 0 ? buttons.get(0) : null;
    }

    public SelectableButton getSelectedButton() {
        return selected;
    }

    public SelectableButton getSelected() {
        return getSelectedButton();
    }

    public void setSelectedButton(SelectableButton button) {
        selected = button;
    }

    /**
     * Steps to the next button of the group in the given direction, wrapping at the ends.
     */
    public void move(int step) {
        ArrayList<SelectableButton> buttons = getButtons();
        if (buttons.size() == 0) {
            return;
        }
        int index = buttons.indexOf(selected);
        // The double modulo wraps negative steps: with 3 buttons at index 0 and step -1, (-1 % 3 +
        // 3) % 3 = 2, the last button. When selected is null or not in the group, indexOf gives -1
        // and the first button is chosen, whatever the direction.
        selected = buttons.get(((index < 0 ? 0 : index + step) % buttons.size() + buttons.size()) % buttons.size());
    }

    public void keyPressed(int key) {
        if (key == Input.Keys.DOWN || key == Input.Keys.RIGHT) {
            move(1);
        } else if (key == Input.Keys.UP || key == Input.Keys.LEFT) {
            move(-1);
        }
    }

    public void onKeyPressed(int key) {
        keyPressed(key);
    }

    public void keyReleased(int key) {
    }

    public void onKeyReleased(int key) {
        keyReleased(key);
    }

    /**
     * A push of the axis past the dead zone moves the selection once until the axis returns.
     */
    public void axisMoved(int axis, int value) {
        // Only a crossing from inside the dead zone to outside moves the selection: 20 then 80
        // moves once, 80 then 90 does not. axisValue is one value shared by every axis number.
        if (Math.abs(value) > AXIS_DEAD_ZONE && Math.abs(axisValue) <= AXIS_DEAD_ZONE) {
            move(value > 0 ? 1 : -1);
        }
        axisValue = value;
    }

    public void mouseMoved(int x, int y) {
        ArrayList<SelectableButton> buttons = getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            // Where buttons overlap, the last match in the list wins; a pointer over no button
            // leaves the selection as it was.
            if (buttons.get(i).contains(x, y)) {
                selected = buttons.get(i);
            }
        }
    }

    public void pointerMoved(int x, int y) {
        mouseMoved(x, y);
    }

    public void update() {
        if (selected != null && !SelectableButton.instances.contains(selected)) {
            selected = null;
        }
    }

    public void paint(PolygonSpriteBatch batch) {
        if (selected != null) {
            // The button's x and y are taken as its centre; the frame is a white fill at alpha 80
            // over its full width and height.
            Bitmap.fillRect(batch, selected.getX() - selected.width / 2, selected.getY() - selected.height / 2, selected.width, selected.height, 255, 255, 255, 80);
        }
    }

    public void release() {
        selected = null;
        group = null;
    }
}
