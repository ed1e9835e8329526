/*
 * Coordinates a row of tab views that slide horizontally. Each view's screenOffset is its distance
 * in screens from the selected tab, and every view reaches this shared controller through its
 * tabController field. setSelectedIndex notifies the new and old views and records how far the
 * slide goes, and update then advances every view and eases each offset toward its slot. Touch and
 * named events go to every view, while pointer, key, text, message and back-button calls go only
 * to the selected one. Rendering draws only the selected view once its offset is 0, and every view
 * while it is still sliding.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;

public class TabViewController {
    public TabbedViewBase owner;
    public ArrayList<GameView> views;
    public int selectedIndex;
    public float currentPosition;
    public float slideDistance = 0;

    /**
     * Starts each view at its final slot: tabs 0, 1 and 2 with index 1 selected get offsets -1, 0
     * and 1. currentPosition starts at the selection, so selecting that index again triggers
     * nothing.
     */
    public TabViewController(TabbedViewBase owner, ArrayList<GameView> views, int selectedIndex) {
        this.views = views;
        this.selectedIndex = selectedIndex;
        this.currentPosition = this.selectedIndex;
        this.owner = owner;

        for(int i= 0; i < views.size(); i++) {
            GameView v = views.get(i);

            //Set initial screen position of each screen according to the currently selected index.
            v.screenOffset = v.tabIndex - this.selectedIndex;
            //set shared controller
            v.tabController = this;
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;

        // Reselecting the current index does nothing. Otherwise the new view gets onSelected
        // before the old one gets onDeselected, and slideDistance records the size of the jump,
        // for example 2 for tab 0 to tab 2.
        if(currentPosition != selectedIndex) {
            views.get(selectedIndex).onSelected();
            slideDistance = Math.abs(currentPosition - selectedIndex);

            views.get((int)currentPosition).onDeselected();

            currentPosition = selectedIndex;
        }

    }

    public void onPressed(int touchId, int x, int y) {
        // Broadcast to every view, including views slid off screen.
        for(int i = 0; i < views.size(); i++) {
            views.get(i).onPressed(touchId, x, y);
        }
    }

    public void onDragged(int touchId, int x, int y) {
        for(int i = 0; i < views.size(); i++) {
            views.get(i).onDragged(touchId, x, y);
        }
    }

    public void onReleased(int touchId, int x, int y) {
        for(int i = 0; i < views.size(); i++) {
            views.get(i).onReleased(touchId, x, y);
        }
    }

    public void onClicked(int x, int y) {
        for(int i = 0; i < views.size(); i++) {
            views.get(i).onClicked(x, y);
        }
    }

    public void onNamedEvent(int eventId, String name) {
        for(int i = 0; i < views.size(); i++) {
            views.get(i).onNamedEvent(eventId, name);
        }
    }

    public void sendToCurrent(int msgCode, Object msgObject) {
        views.get(selectedIndex).onMessage(msgCode, msgObject);
    }

    public void refreshViews() {
        for(int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.refresh();
            gv.updatePosition();
        }
    }

    public void deallocate() {
        for(int i = 0; i < views.size(); i++) {
            views.get(i).deallocate();
        }
    }

    public void updateViews() {
        //move these over time to slot positions to create sliding motion
        for(int i= 0; i < views.size(); i++) {
            GameView v = views.get(i);

            // Every view moves toward its slot with the same step of slideDistance * 0.08, so a
            // jump of 2 uses 0.16 per call; before any switch, slideDistance is 0.
            v.screenOffset = Utility.moveTowards(v.screenOffset, v.tabIndex - selectedIndex, slideDistance * 0.08f);
            v.updatePosition();
        }
    }

    public void render(PolygonSpriteBatch g) {
        //only need to render the animating screens if selected isn't 0
        GameView screen = views.get(selectedIndex);

        // An offset of exactly 0 means the selected tab has finished sliding, and only that tab is
        // drawn. During a slide every view draws, each placed by its own offset.
        if(screen.screenOffset == 0) {
            screen.paint(g);
        } else {
            //render from other screens
            for(int i = 0; i < views.size(); i++) {
                views.get(i).paint(g);
            }
        }
    }

    public void renderWithAlpha(PolygonSpriteBatch g) {
        //only need to render the animating screens if selected isn't 0
        GameView screen = views.get(selectedIndex);

        if(screen.screenOffset == 0) {
            screen.renderWithAlpha(g, 1.0f);
        } else {
            //render from other screens
            for(int i = 0; i < views.size(); i++) {
                views.get(i).renderWithAlpha(g, 1.0f);
            }
        }
    }

    public void activateCurrent() {
        views.get(selectedIndex).activate();
    }

    public boolean isCurrentBusy() {
        return views.get(selectedIndex).isBusy();
    }

    public boolean isCurrentReady() {
        return views.get(selectedIndex).isReady();
    }

    public int getCurrentStatus() {
        return views.get(selectedIndex).getStatus();
    }

    /**
     * The back button and its action are the selected view's (the event tab's info and leaderboard
     * screens go back to its slabs).
     */
    public void start() {
        // Only the selected view is notified; no view is deselected here.
        views.get(selectedIndex).onSelected();
    }

    public boolean isBackEnabled() {
        return views.get(selectedIndex).isBackButtonVisible();
    }

    public void goBack() {
        views.get(selectedIndex).exitLiveEvent();
    }

    /**
     * A new tab can be chosen once the selected one has slid into place.
     */
    public boolean canSwitchTab() {
        return views.get(selectedIndex).screenOffset == 0;
    }

    public int getCurrentViewId() {
        return views.get(selectedIndex).viewId;
    }

    public void setCurrentTab(int index) {
        setSelectedIndex(index);
    }

    public void update() {
        for (int i = 0; i < views.size(); i++) {
            // Views update before their offsets advance, so each view's update sees the previous
            // frame's offset.
            views.get(i).update();
        }
        updateViews();
    }

    public void paintBackground(PolygonSpriteBatch g) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).paintBackground(g, 1.0f);
        }
    }

    public void paint(PolygonSpriteBatch g) {
        render(g);
    }

    public void pointerPressed(int pointer, int x, int y) {
        // Raw pointer input goes only to the selected view, unlike the broadcast onPressed family
        // above.
        views.get(selectedIndex).pointerPressed(pointer, x, y);
    }

    public void pointerDragged(int pointer, int x, int y) {
        views.get(selectedIndex).pointerDragged(pointer, x, y);
    }

    public void pointerReleased(int pointer, int x, int y) {
        views.get(selectedIndex).pointerReleased(pointer, x, y);
    }

    public void keyReleased(int keyCode, int value) {
        views.get(selectedIndex).keyReleased(keyCode, value);
    }

    public void onTextResult(int id, String value) {
        views.get(selectedIndex).onTextResult(id, value);
    }

    public void sendMessage(int message, TabbedViewBase sender) {
        // The sender is passed to the selected view as the message object.
        sendToCurrent(message, sender);
    }
}
