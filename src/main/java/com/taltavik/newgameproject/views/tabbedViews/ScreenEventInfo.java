/*
 * Shows the current live event from TabbedViewBase as a prompt inside ViewLiveEvents, with a
 * reward prompt in front once the event has started. Touches, updates and painting go to the
 * reward prompt while one exists and to the event prompt otherwise. Prompt actions either return
 * to the slabs screen or close the reward prompt, disposing the event if it is completed. Bursting
 * confetti runs only when TabbedViewBase.showEventOnReturn was set on entry.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;

public class ScreenEventInfo extends Screen implements EventPromptListener {

    public ViewLiveEvents liveEventsView;
    public LiveEventPrompt eventPrompt, rewardPrompt;

    public boolean isFirstEntry;

    public ScreenEventInfo(int id, GameView view, String name) {
        super(id, view, name);
        // The owning view must be a ViewLiveEvents; any other view throws ClassCastException here.
        liveEventsView = (ViewLiveEvents) view;
        isFirstEntry = true;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void handlePromptEvent(String action) {
        // Actions other than these two are ignored.
        if (action.equals("back")) {
            //back to slabs screen
            TabbedViewBase.setLiveEvent(null, false, false);
            liveEventsView.setNextScreen(liveEventsView.slabsScreen);
        } else if (action.equals("closeRewardScreen")) {
            // Keeps the same live event but passes false for both flags; the event must still be
            // non-null, since isCompleted is called on it next.
            TabbedViewBase.setLiveEvent(TabbedViewBase.liveEvent, false, false);
            rewardPrompt = null;
            if (TabbedViewBase.liveEvent.isCompleted()) {
                // Animations are reset when the timer has expired, before the completed event is
                // disposed.
                if (eventPrompt.timer.isExpired()) eventPrompt.resetAnimations();
                LiveEventManager.disposeCurrent();
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        liveEventsView.drawBackground(spriteBatch);

        BurstingConfettiGenerator.getInstance().paint(spriteBatch);

        // Only one prompt is drawn: while the reward prompt exists, it replaces the event prompt.
        if (rewardPrompt != null) rewardPrompt.paint(spriteBatch);
        else eventPrompt.paint(spriteBatch);

    }

    @Override
    public void onKeyUp(int id) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onTextInput(String s) {

    }

    @Override
    public void paintOverlay(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void onInput(int x, int y) {

    }

    @Override
    public void onKeyDown(int id) {

    }

    @Override
    public void handleMessage(int id, int code, String[] args) {

    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        if (rewardPrompt != null) rewardPrompt.handleTouch(x, y);
        else eventPrompt.handleTouch(x, y);
    }

    @Override
    public void onEnter() {
        liveEventsView.releaseLiveEvent();
        // eventPrompt is created here, so update, paint and touch handling depend on onEnter (or
        // onActivate) having run first.
        eventPrompt = new LiveEventPrompt("eventInfo", this, TabbedViewBase.liveEvent);
        eventPrompt.showPrompt(isFirstEntry);
        // isFirstEntry goes back to true after use, so clearFirstEntry affects only the next
        // entry.
        isFirstEntry = true;

        if (TabbedViewBase.liveEventStarted) {
            rewardPrompt = new LiveEventPrompt("rewardScreen", this, TabbedViewBase.liveEvent);
            rewardPrompt.show();
        }
        if (eventPrompt.timer.isExpired()) eventPrompt.resetAnimations();
        BurstingConfettiGenerator.getInstance().configure(0, 3);
        // Confetti runs only if showEventOnReturn is set, and onExit clears that flag, so it plays
        // for one entry.
        BurstingConfettiGenerator.getInstance().setActive(TabbedViewBase.showEventOnReturn);
    }

    @Override
    public void onActivate() {
        onEnter();
    }

    @Override
    public void onDeactivate() {
        onExit();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onExit() {
        BurstingConfettiGenerator.getInstance().setActive(false);
        TabbedViewBase.showEventOnReturn = false;
    }

    @Override
    public void update() {
        liveEventsView.releaseLiveEvent();
        // The prompt follows the view's horizontal scroll: with width 1080 and screenOffset 1.0, x
        // = 1080 / 2 + 1080 = 1620.
        float cameraPosition = GameManager.screenWidth * liveEventsView.screenOffset;

        eventPrompt.position.x = (GameManager.screenWidth / 2) + cameraPosition;

        // Only the front prompt is updated, but the event prompt's x is kept in step so it sits in
        // the right place once the reward prompt closes.
        if (rewardPrompt != null) {
            rewardPrompt.position.x = (GameManager.screenWidth / 2) + cameraPosition;
            rewardPrompt.update();
        } else eventPrompt.update();
        BurstingConfettiGenerator.getInstance().update();

    }

    public void clearFirstEntry() {
        isFirstEntry = false;
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // Releases go to the front prompt's isTouchable, with the coordinates passed as floats.
        if (rewardPrompt != null) rewardPrompt.isTouchable((float) x, (float) y);
        else eventPrompt.isTouchable((float) x, (float) y);

    }

}
