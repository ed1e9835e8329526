/*
 * Maps keyboard keys, pad buttons, the first pad axis and a horizontal touch drag to game actions
 * and passes them to every registered, unlocked player. All sources share one held list, so an
 * action is pressed at most once until it is released. Input arrives only after update() has
 * registered padListener. lock(), reset() and padListener's b(controller) callback all release
 * everything held first.
 */
package com.taltavik.gamemanager.controller;

import b.b.a.q.a_2;
import b.b.a.q.b_2;
import b.b.a.q.f_2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.inputmapping.AG2Action;
import com.taltavik.platform.inputmapping.XboxConstants;

/**
 * Turns keys, game-pad buttons and a touch stick into game actions for the registered players.
 * A locked player gets nothing until unlock(). Pad input arrives through the controller listener
 * that update() registers once.
 */
public class ControllerManager {

    /**
     * Axis 0 counts as LEFT below -0.5 and RIGHT above 0.5.
     */
    public static final float STICK_DEAD_ZONE = 0.5f;
    /**
     * How far a drag must move along x from its anchor before it counts as LEFT or RIGHT.
     */
    public static final float TOUCH_DEAD_ZONE = 40f;

    /**
     * Keyed by controller id; registering an id that is already present replaces its listener.
     */
    public static DictionaryKeyValue<Integer, ControllerListener> players = new DictionaryKeyValue<>();
    /**
     * Locked players get no callbacks, but press and release still update held for them.
     */
    public static ArrayList<Integer> lockedIds = new ArrayList<>();
    public static ArrayList<AG2Action> held = new ArrayList<>();
    /**
     * reset() leaves this set, so the listener is registered only once.
     */
    public static boolean padListenerAdded;
    public static Point touchAnchor;
    public static AG2Action touchAction;

    public static void register(ControllerListener player, int controllerId) {
        players.put(controllerId, player);
    }

    public static void lock(int controllerId) {
        // releaseAll runs before the id is added, so the player being locked still receives
        // releases for what it held.
        releaseAll();
        if (!lockedIds.contains(controllerId)) lockedIds.add(controllerId);
    }

    public static void unlock() {
        // Clears every lock at once, not one id.
        lockedIds.clear();
    }

    /**
     * Forgets players, locks and held actions, as when a level ends.
     */
    public static void reset() {
        releaseAll();
        players.clear();
        lockedIds.clear();
        touchAnchor = null;
        touchAction = null;
    }

    public static void update() {
        if (!padListenerAdded) {
            padListenerAdded = true;
            b.b.a.q.e_2.a(padListener);
        }
    }

    /**
     * The action a keyboard key stands for, or null.
     */
    public static AG2Action actionForKey(int keyCode) {
        // Any other key returns null, which press and release ignore.
        switch (keyCode) {
            case 21: return AG2Action.LEFT;
            case 22: return AG2Action.RIGHT;
            case 19: return AG2Action.UP;
            case 20: return AG2Action.DOWN;
            case 62: return AG2Action.JUMP;
            case 66: return AG2Action.SHOOT;
            case 111: return AG2Action.PAUSE;
            default: return null;
        }
    }

    /**
     * The action a pad button stands for, or null.
     */
    public static AG2Action actionForButton(int buttonCode) {
        if (buttonCode == XboxConstants.BUTTON_A) return AG2Action.JUMP;
        if (buttonCode == XboxConstants.BUTTON_X) return AG2Action.SHOOT;
        if (buttonCode == XboxConstants.BUTTON_START) return AG2Action.PAUSE;
        if (buttonCode == XboxConstants.DPAD_LEFT) return AG2Action.LEFT;
        if (buttonCode == XboxConstants.DPAD_RIGHT) return AG2Action.RIGHT;
        if (buttonCode == XboxConstants.DPAD_UP) return AG2Action.UP;
        if (buttonCode == XboxConstants.DPAD_DOWN) return AG2Action.DOWN;
        return null;
    }

    public static void onKeyDown(int keyCode, int modifier) {
        press(actionForKey(keyCode));
    }

    public static void onKeyUp(int keyCode, int modifier) {
        release(actionForKey(keyCode));
    }

    /**
     * A drag further than the dead zone from where it started holds LEFT or RIGHT.
     */
    public static void onTouchDrag(int pointer, int x, int y) {
        // The first drag event only sets the anchor; the pointer argument is not used.
        if (touchAnchor == null) {
            touchAnchor = new Point(x, y);
            return;
        }
        float dx = x - touchAnchor.x;
        // With the anchor at x=100, a drag to x=150 gives dx=50 > 40 and RIGHT; x=120 gives dx=20
        // and null.
        AG2Action action = dx < -TOUCH_DEAD_ZONE ? AG2Action.LEFT : dx > TOUCH_DEAD_ZONE ? AG2Action.RIGHT : null;
        // Only a change of zone sends events: the old action is released before the new one is
        // pressed, and a null action presses nothing.
        if (action != touchAction) {
            release(touchAction);
            press(action);
            touchAction = action;
        }
    }

    public static void onTouchUp(int pointer, int x, int y) {
        release(touchAction);
        touchAction = null;
        touchAnchor = null;
    }

    public static void press(AG2Action action) {
        // A second press of an action that is already held is ignored, whatever its source.
        if (action == null || held.contains(action)) return;
        held.add(action);
        for (Object id : players.keysArray()) {
            if (!lockedIds.contains((Integer) id)) players.get((Integer) id).onActionPressed(action);
        }
    }

    public static void release(AG2Action action) {
        // Releasing an action that is not held is ignored, so repeated releases do nothing.
        if (action == null || !held.contains(action)) return;
        held.remove(action);
        for (Object id : players.keysArray()) {
            if (!lockedIds.contains((Integer) id)) players.get((Integer) id).onActionReleased(action);
        }
    }

    public static void releaseAll() {
        // Each release removes the last entry, so the loop ends, releasing actions in the reverse
        // order they were pressed.
        while (held.size() > 0) {
            release(held.get(held.size() - 1));
        }
    }

    /**
     * Marks where a touch stick is held.
     */
    public static void paint(PolygonSpriteBatch g) {
        if (touchAnchor != null) {
            // Draws a line through the anchor reaching the dead zone on each side, so its length
            // is 80.
            Bitmap.drawLine(g, touchAnchor.x - TOUCH_DEAD_ZONE, touchAnchor.y, touchAnchor.x + TOUCH_DEAD_ZONE, touchAnchor.y, 3, 255, 255, 255, 128);
        }
    }

    public static final b_2 padListener = new b_2() {
        public void a(a_2 controller) {
        }

        // Releases every held action, then calls onControllerDisconnected on the current view.
        public void b(a_2 controller) {
            releaseAll();
            GameManager.currentView.onControllerDisconnected();
        }

        // Buttons with no mapping give null, so nothing is pressed or released.
        public boolean a(a_2 controller, int buttonCode) {
            press(actionForButton(buttonCode));
            return false;
        }

        public boolean b(a_2 controller, int buttonCode) {
            release(actionForButton(buttonCode));
            return false;
        }

        public boolean a(a_2 controller, int axisCode, float value) {
            // Only axis 0 is read; for example, -0.8 releases RIGHT and presses LEFT.
            if (axisCode != 0) return false;
            if (value < -STICK_DEAD_ZONE) {
                release(AG2Action.RIGHT);
                press(AG2Action.LEFT);
            } else if (value > STICK_DEAD_ZONE) {
                release(AG2Action.LEFT);
                press(AG2Action.RIGHT);
            } else {
                // Because held is shared, centring the stick also ends a LEFT or RIGHT that a key
                // or d-pad is holding.
                release(AG2Action.LEFT);
                release(AG2Action.RIGHT);
            }
            return false;
        }

        public boolean a(a_2 controller, int povCode, f_2 direction) {
            return false;
        }
    };
}
