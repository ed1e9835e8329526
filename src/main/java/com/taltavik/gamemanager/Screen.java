/*
 * Base for screens. Each input, frame or lifecycle call is turned into a fixed chain of
 * overridable hooks, so a subclass overrides whichever hook fits and the rest stay empty. Only
 * deallocate is abstract. Several chains lead into others: show runs onEnter, which calls activate
 * and then onActivate, and hide runs onExit, which calls deactivate and then onDeactivate.
 * isBlocking and isReady both come from isModal and isOverlay, which return false unless a
 * subclass overrides them.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.platform.AnimationEventListener;

/**
 * A panel inside a view. Each view keeps its own stack of screens and hands the frame and the
 * input to them: update(), draw(batch) for the world layer, paint(batch) and paintOverlay(batch)
 * for the GUI, and pointerPressed/Dragged/Released, keyPressed/Released and onBackPressed for the
 * input.
 */
public abstract class Screen implements AnimationEventListener {

    public int id;
    public String name;
    public GameView parentView;
    /**
     * Neither constructor sets it, so it stays null until a subclass or caller assigns one.
     */
    public ButtonSelector buttonSelector;

    public Screen(int id, GameView parentView) {
        this(id, parentView, null);
    }

    public Screen(int id, GameView parentView, String name) {
        this.id = id;
        this.parentView = parentView;
        // A null name falls back to the runtime class's simple name, so a subclass named
        // PauseScreen is called "PauseScreen".
        this.name = name != null ? name : getClass().getSimpleName();
    }

    public abstract void deallocate();

    public void pointerPressed(int pointer, int x, int y) {
        // The five hooks run once each per press, in this order. onTap(x, y), which takes no
        // pointer, is not reached from here.
        onTouchDown(pointer, x, y);
        handleTouch(pointer, x, y);
        onTouchPressed(pointer, x, y);
        onPressed(pointer, x, y);
        onTap(pointer, x, y);
    }

    public void pointerDragged(int pointer, int x, int y) {
        // Both onDrag overloads run, the pointer form first, so a subclass overriding both gets
        // two calls per drag.
        onTouchMoved(pointer, x, y);
        onTouchDragged(pointer, x, y);
        onDragged(pointer, x, y);
        onDrag(pointer, x, y);
        onDrag(x, y);
    }

    public void pointerReleased(int pointer, int x, int y) {
        onTouchReleased(pointer, x, y);
        onReleased(pointer, x, y);
        onPointerUp(pointer, x, y);
        // The pointer index is dropped for onTouchUp, which gets only the coordinates.
        onTouchUp(x, y);
    }

    public void mouseMoved(int x, int y) {
        pointerMoved(x, y);
    }

    public void onScroll(int x, int y) {
        scrolled(x, y);
    }

    public void keyPressed(int keyCode, int value) {
        // value is dropped; the key goes through the one-argument keyPressed, so both overloads
        // end in the same hooks.
        keyPressed(keyCode);
    }

    public void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
        onKeyDown(keyCode);
    }

    public void keyReleased(int keyCode) {
        onKeyReleased(keyCode);
        onKeyUp(keyCode);
    }

    public void onBackPressed() {
        // All three back hooks run on each back press.
        onBack();
        onBackKeyPressed();
        backPressed();
    }

    public void textInput(String text) {
        onTextInput(text);
    }

    public void onTextResult(int id, String text) {
        onInputResult(id, text);
        // onTextInput runs after onInputResult, so it sees dialog results as well as text from
        // textInput.
        onTextInput(text);
    }

    /**
     * World layer: the background that the screen draws behind or instead of the map.
     */
    public void draw(PolygonSpriteBatch batch) {
        // The background hooks run first, then the world layer, then render last, on top.
        paintBackground(batch);
        drawBackground(batch);
        drawWorld(batch);
        // The cast selects the PolygonBatch overload. Without it the call would bind to this same
        // method and recurse without end.
        draw((PolygonBatch) batch);
        render(batch);
    }

    public void draw(PolygonBatch batch) {
    }

    public void paint(PolygonSpriteBatch batch) {
        // paint runs exactly the draw chain, so a caller that calls both gets the background drawn
        // twice.
        draw(batch);
    }

    public void paintOverlay(PolygonSpriteBatch batch) {
        // GUI first, then the overlay, then postPaint last, on top.
        paintGUI(batch);
        drawOverlay(batch);
        postPaint(batch);
    }

    public void load() {
        // onLoad runs before loadResources.
        onLoad();
        loadResources();
    }

    public void show() {
        // onEnter calls activate. A subclass that overrides onEnter without calling super skips
        // onActivate.
        onShow();
        onEnter();
    }

    public void hide() {
        // Likewise, overriding onExit without super skips deactivate and onDeactivate.
        onHide();
        onExit();
    }

    public void activate() {
        onActivate();
    }

    public void deactivate() {
        onDeactivate();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
        onResumed();
    }

    /**
     * Whether the view's gameplay and map go on under this screen (the views ask isReady or
     * isBlocking): yes under overlays and modal popups; a full screen such as the pause screen
     * stops them and draws the map itself where it wants it.
     */
    public boolean isBlocking() {
        // With both defaults false, a plain screen returns false here. A subclass changes the
        // result by overriding isModal or isOverlay, not isBlocking.
        return isModal() || isOverlay();
    }

    public boolean isReady() {
        // It always gives the same answer as isBlocking, including any override of isBlocking.
        return isBlocking();
    }

    /**
     * From here on, each method is an empty default or a single forward that a subclass may
     * override.
     */
    public void adFailed() {
    }

    public void adShown() {
    }

    public void axisMoved(int x, int y) {
    }

    public void backPressed() {
    }

    public void dispose() {
    }

    public void drawBackground(PolygonSpriteBatch batch) {
    }

    public void drawOverlay(PolygonSpriteBatch batch) {
    }

    public void drawWorld(PolygonBatch batch) {
    }

    public void handleMessage(int id, int value, String[] values) {
    }

    public void handleTouch(int pointer, int x, int y) {
    }

    public void initialize() {
    }

    public boolean isFinished() {
        // A screen reports unfinished unless a subclass overrides this.
        return false;
    }

    public boolean isModal() {
        return false;
    }

    public boolean isOverlay() {
        return false;
    }

    public void keyboardInput(int id, int value, String[] values) {
    }

    public void keyTyped(int id) {
    }

    public void loadResources() {
    }

    public void onActivate() {
    }

    public void onActivityResult(int id, int value, String[] values) {
    }

    public void onAdClosed() {
    }

    public void onAdFailed() {
    }

    public void onAdShown() {
    }

    public void onAnimationComplete(int id) {
        // This forwards the id to onAnimationStateComplete, so overriding either one catches
        // completion.
        onAnimationStateComplete(id);
    }

    public void onAnimationEvent(int id) {
    }

    public void onAnimationEvent(int eventValue, float time, String name) {
    }

    public void onAnimationLoopComplete(int x, int y) {
    }

    public void onAnimationStateComplete(int id) {
    }

    public void onAnimationStopped(int id) {
    }

    public void onBack() {
    }

    public void onBackKeyPressed() {
    }

    public void onButtonClicked(String s) {
    }

    public void onCommand(String s) {
    }

    public void onCommand(int id, int value, String[] values) {
    }

    public void onDeactivate() {
    }

    public void onDestroyed() {
    }

    public void onDialogResult(int id, int value, String[] values) {
    }

    public void onDrag(int x, int y) {
    }

    public void onDrag(int pointer, int x, int y) {
    }

    public void onDragged(int pointer, int x, int y) {
    }

    public void onEnter() {
        // This is the link that show uses to reach activate and onActivate.
        activate();
    }

    public void onEntityFound(String s) {
    }

    public void onEvent(String s) {
    }

    public void onEvent(int id, int value, String[] values) {
    }

    public void onExit() {
        // This is the link that hide uses to reach deactivate and onDeactivate.
        deactivate();
    }

    public void onExit(int id) {
    }

    public void onExternalEvent(int id, int value, String[] values) {
    }

    public void onFinish() {
    }

    public void onFocusChanged(int id) {
    }

    public void onGameEvent(String s) {
    }

    public boolean onGUIObjectReleased(GUIObject guiObject) {
        // This returns false unless a subclass overrides it.
        return false;
    }

    public void onHide() {
    }

    public void onInput(int x, int y) {
    }

    public void onInputPressed(int x, int y) {
    }

    public void onInputReleased(int x, int y) {
    }

    public void onInputResult(int id, String text) {
    }

    public void onKeyDown(int id) {
    }

    public void onKeyEvent(int x, int y) {
    }

    public void onKeyPressed(int id) {
    }

    public void onKeyReleased(int id) {
    }

    public void onKeyUp(int id) {
    }

    public void onLayoutChanged() {
    }

    public void onLoad() {
    }

    public void onMenuOptionSelected(int id, int value, String[] values) {
    }

    public void onMessage(String s) {
    }

    public void onMessage(int id, int value, String[] values) {
    }

    public void onNamedEvent(int id, String s) {
    }

    public void onPause() {
    }

    public void onPointerUp(int pointer, int x, int y) {
    }

    public void onPressed(int pointer, int x, int y) {
    }

    public void onReleased(int pointer, int x, int y) {
    }

    public void onReset() {
    }

    public void onResize(int x, int y) {
    }

    public void onResume() {
    }

    public void onResumed() {
    }

    public void onReward() {
    }

    public void onRewardedVideoComplete() {
    }

    public void onShow() {
    }

    public void onSpineEvent(int eventValue, float time, String name) {
    }

    public void onStart() {
    }

    public void onStateChanged(int id) {
    }

    public void onStop() {
    }

    public void onTap(int x, int y) {
    }

    public void onTap(int pointer, int x, int y) {
    }

    public void onTextInput(String text) {
    }

    public void onTouchDown(int pointer, int x, int y) {
    }

    public void onTouchDragged(int pointer, int x, int y) {
    }

    public void onTouchMoved(int pointer, int x, int y) {
    }

    public void onTouchPressed(int pointer, int x, int y) {
    }

    public void onTouchReleased(int pointer, int x, int y) {
    }

    public void onTouchUp(int x, int y) {
    }

    public void paintBackground(PolygonSpriteBatch batch) {
    }

    public void paintGUI(PolygonSpriteBatch batch) {
    }

    public void pointerCancelled(int id) {
    }

    public void pointerMoved(int x, int y) {
    }

    public void postPaint(PolygonSpriteBatch batch) {
    }

    public void releaseResources() {
    }

    public void render(PolygonSpriteBatch batch) {
    }

    public void resetScreen() {
    }

    public void rewardUser() {
    }

    public void scrolled(int x, int y) {
    }

    public void unloadResources() {
    }

    /**
     * The frame of a screen that keeps its per-frame work in onReset.
     */
    public void update() {
        // Per-frame work goes through onReset on each call.
        onReset();
    }

    /**
     * This overload is empty and does not call update() or onReset.
     */
    public void update(PolygonSpriteBatch batch) {
    }
}
