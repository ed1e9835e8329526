/*
 * Base for screens and tabs. Each constructor makes the new view Game.view, and the named form
 * also logs a GameView analytics event. The public entry points fan out into several empty hooks
 * in a fixed order: update calls onUpdate and then update(batch, delta); paint runs both render
 * overloads, onRender and paintWithDelta; and each pointer and key method calls a pointer-id hook
 * and then a plain one. View changes are stored in pendingViewCode and carried out by releaseAll
 * at the end of the frame, and subViews holds the attached sub views.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.tabbedViews.TabViewController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Sound;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public abstract class GameView {

    public int viewCode;
    public int viewId;
    public float screenOffset;
    public int tabIndex;
    public float tabPosition;
    public int pendingDepth = 0;
    public float transitionTime = 0;
    public TabViewController tabController;
    public ArrayList<GuiSubGameView> subViews = new ArrayList<>();
    /**
     * Blocks clearSubViews from re-entering while the list is being cleared.
     */
    public boolean isClearing = false;
    /**
     * -999 means that no switch is pending; releaseAll checks for this value and restores it.
     */
    public int pendingViewCode = -999;

    public String viewName = "";
    /**
     * Starts false, so a new view counts as open.
     */
    public boolean isClosed;

    public GameView() {
        // The most recently constructed view becomes Game.view, before any onLoad or onShow runs.
        Game.view = this;
    }

    public GameView(String viewName) {
        this.viewName = viewName;
        Game.view = this;
        // The analytics event is sent from the constructor, once for each named view built.
        sendAnalyticsView(viewName);
    }

    public static void releaseStaticReferences() {}

    public void clearSubViews() {
        if (isClearing) return;
        isClearing = true;
        if (subViews != null) {
            subViews.clear();
        }
        isClearing = false;
    }

    public void removeSubView(GuiSubGameView subGameView) {
        if (GameManager.currentView == null || GameManager.currentView.viewId == 500 && ViewGameplay.hasScreenById(401)
        ) {
            if (GameManager.currentView != null) {
                switch (GameManager.currentView.viewId) {
                    case 500:
                        if (ViewGameplay.screenStack != null) {
                            ViewGameplay.screenStack.size();
                        }
                        break;
                }
            }
        }
        // The sub view is removed whatever the checks above found.
        subViews.remove(subGameView);
    }

    public void onDragged(int pointerId, int x, int y) {
    }

    public void onCommand(int type, int buttonId, String[] command) {
    }

    public void onNamedEvent(int buttonId, String eventName) {
    }

    public void renderWithAlpha(PolygonSpriteBatch pb) {
    }

    public void renderWithAlpha(PolygonSpriteBatch pb, float dt) {
    }

    public void onEvent(ShapeRenderer event) {
    }

    public void onTouchDown(int x, int y) {
    }

    public void onTouchUp(int x, int y) {
    }

    public void onTouchMove(int x, int y) {
    }

    public void onPressed(int x, int y, int pointer) {
    }

    public void onReleased(int x, int y, int pointer) {
    }

    public void onRelease() {
    }

    public void onLoad() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public abstract void deallocate();

    public void onResume() {
        // The base hook runs before the view-specific one; onPause uses the same order.
        resume();
        resumeView();
    }

    public void onPause() {
        pause();
        pauseView();
    }

    public void onRestart() {

    }

    public void onFrameEnd() {
    }

    public void onScrolled(int x, int y) {
        onScroll(x, y);
    }


    public void onInit() {

    }

    public void sendToCurrent(int type, Object data) {
    }

    public boolean isModal() {
        return false;
    }

    public int getLayer() {
        return 0;
    }

    public int getIndex() {
        return -1;
    }

    public void setPendingViewCode(int viewCode) {
        pendingViewCode = viewCode;
    }

    public boolean isOpen() {
        return !isClosed;
    }

    public ArrayList<GuiSubGameView> getSubViews() {
        return subViews;
    }

    public void onExit() {
        Debug.log("Exit " + this.getClass().getSimpleName());
    }

    public void onEnter() {
        Debug.log("Enter " + this.getClass().getSimpleName());
    }

    public void sendAnalyticsView(String viewName) {
        // An exception thrown while building or logging the event is caught and only logged, so it
        // does not escape the constructor.
        try {
            DictionaryKeyValue gameData = new DictionaryKeyValue();
            gameData.put("ViewName", viewName);
            AnalyticsManager.logEvent("GameView", gameData, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    /**
     * Runs the frame-end work in order: the sound update, finished shop item tasks, the debug
     * display when debugging is on, the onRelease hook and the music update. The pending switch
     * comes last, after all other work for the outgoing view.
     */
    public final void releaseAll() {
        Sound.update();
        ItemBuilder.completeFinishedTasks();
        if(Debug.enabled) {
            DebugScreenDisplay.refresh();
        }
        onRelease();
        MusicManager.update();
        if (pendingViewCode != -999) {
            Game.switchViewWithAds(pendingViewCode);
            // Resetting to -999 after the switch makes each requested change happen once.
            pendingViewCode = -999;
        }
    }

    public void onStringEvent(String event) {}

    public void onTextEvent(String event) {}

    public void addSubView(GuiSubGameView subGameView) {
        subViews.add(subGameView);
    }

    public void render(PolygonSpriteBatch currentPolygonSpriteBatch) {
    }

    public void update() {
        onUpdate();
        // Uses the shared batch and the platform timer's delta.
        update(GameGDX.instance.batch, GameGDX.instance.timer.delta);
    }

    public void paint(PolygonSpriteBatch batch) {
        // Without a delta, the fixed Timer.FRAME step is used.
        paint(batch, Timer.FRAME);
    }

    public void paint(PolygonSpriteBatch batch, float deltaTime) {
        // Order: render with delta, render without delta, onRender, then paintWithDelta; a
        // subclass may override any of them.
        render(batch, deltaTime);
        render(batch);
        onRender(batch);
        paintWithDelta(batch, deltaTime);
    }

    public void paintOverlay(PolygonSpriteBatch batch, float deltaTime) {
        // Overlay order: paintOverlay(batch), then onRenderOverlay, then paintGUI on top.
        paintOverlay(batch);
        onRenderOverlay(batch, deltaTime);
        paintGUI(batch);
    }

    public void pointerPressed(int pointer, int x, int y) {
        // Each press reaches three hooks: onTouchDown with the pointer id, onPointerPressed, and
        // onTouchDown with coordinates only; the drag and release methods follow the same pattern.
        onTouchDown(pointer, x, y);
        onPointerPressed(pointer, x, y);
        onTouchDown(x, y);
    }

    public void pointerDragged(int pointer, int x, int y) {
        onTouchDrag(pointer, x, y);
        onPointerDragged(pointer, x, y);
        onTouchMove(x, y);
    }

    public void pointerReleased(int pointer, int x, int y) {
        onTouchUp(pointer, x, y);
        onPointerReleased(pointer, x, y);
        onTouchUp(x, y);
    }

    public void keyPressed(int keyCode, int value) {
        // Reaches onKeyDown and then onKeyInput, while keyReleased reaches only onKeyUp.
        onKeyDown(keyCode, value);
        onKeyInput(keyCode, value);
    }

    public void keyReleased(int keyCode, int value) {
        onKeyUp(keyCode, value);
    }

    public void onBackPressed() {
        onBack();
    }

    public void onMouseMoved(int x, int y) {
        onPointerHover(x, y);
    }

    /**
     * The switch runs at the end of the frame, in releaseAll.
     */
    public void changeView(int viewCode) {
        // Only the last code set before releaseAll is used; an earlier one in the same frame is
        // overwritten.
        setPendingViewCode(viewCode);
    }

    public int getViewCode() {
        // -1 is the default when a view has no code; getScreenId and getSpotId both return this
        // value unless overridden.
        return -1;
    }

    public int getScreenId() {
        return getViewCode();
    }

    public int getSpotId() {
        return getScreenId();
    }

    public int getCurrentViewId() {
        return viewId;
    }

    public void handleMessage(int message, Object data) {
        // handleMessage leads to onMessage and then to onGameEvent, so overriding onGameEvent
        // catches all three.
        onMessage(message, data);
    }

    public void onGameEvent(int message, Object data) {
    }

    public void onMessage(int message, Object data) {
        onGameEvent(message, data);
    }

    public void activate() {
    }

    public void initialize() {
        // onLoad runs before onShow.
        onLoad();
        onShow();
    }

    public void refresh() {
    }

    public void updatePosition() {
        // Copies screenOffset into tabPosition.
        tabPosition = screenOffset;
    }

    public void onSelected() {
        // Selecting calls activate and deselecting calls deactivate; both are empty here.
        activate();
    }

    public void onDeselected() {
        deactivate();
    }

    public void onClicked(int x, int y) {
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isReady() {
        return true;
    }

    public int getStatus() {
        return 0;
    }

    public void releaseResources() {
    }

    public void openShop(int category, int tab, String[] ids) {
    }

    public void onSpineEvent(ShapeRenderer event) {
    }

    public void onAdDownloaded(String placement) {
    }

    public void onAdDownloadFailed(String placement) {
    }

    public void keyTyped(int x, int y) {
    }

    public void keyRepeated(int x, int y) {
    }

    public void onStop() {
    }

    public void onDialogResult(int x, int y, String[] values) {
    }

    public void onMessage(int x, String s) {
    }

    public void pause() {
    }

    public void pauseView() {
    }

    public void resume() {
    }

    public void resumeView() {
    }

    public void drawShapes(ShapeRenderer event) {
    }

    public void onTextResult(int x, String s) {
    }

    public void paintBackground(PolygonSpriteBatch batch, float f) {
    }

    public void paintOverlay(PolygonSpriteBatch batch) {
    }

    public void onArrayResult(int x, int y, String[] values) {
    }

    public void onDialogButtonClicked(int x, int y, String[] values) {
    }

    public void onDialogTextInput(int x, String s) {
    }

    public void onStringResult(int x, String s) {
    }

    public void paintShapes(ShapeRenderer event) {
    }

    public void paintWithDelta(PolygonSpriteBatch batch, float deltaTime) {
    }

    public void render(ShapeRenderer event) {
    }

    public void disposeView() {
    }

    public void handleEvent(ShapeRenderer event) {
    }

    public void handleInput(int x, int y) {
    }

    public void handleInstruction(int x, int y, String[] values) {
    }

    public void handleMessage(int x, String s) {
    }

    public void onAnimationFrame(int x, int y) {
    }

    public void onBack() {
    }

    public void onDestroy() {
    }

    public void onEntityCreated(Entity entity) {
    }

    public void onInputEvent(ShapeRenderer event) {
    }

    public void onInputResult(int x, int y, String[] values) {
    }

    public void onKeyDown(int x, int y) {
    }

    public void onKeyInput(int x, int y) {
    }

    public void onKeyUp(int x, int y) {
    }

    public void onPointerDrag(int x, int y, int z) {
    }

    public void onPointerDragged(int x, int y, int z) {
    }

    public void onPointerHover(int x, int y) {
    }

    public void onPointerMove(int x, int y, int z) {
    }

    public void onPointerPressed(int x, int y, int z) {
    }

    public void onPointerReleased(int x, int y, int z) {
    }

    public void onPointerScroll(int x, int y) {
    }

    public void onPointerUp(int x, int y, int z) {
    }

    public void onRender(PolygonSpriteBatch batch) {
    }

    public void onRenderOverlay(PolygonSpriteBatch batch, float deltaTime) {
    }

    public void onResourceLoaded(ShapeRenderer event) {
    }

    public void onTextCancelled(String s) {
    }

    public void onTextEntered(String s) {
    }

    public void onTouchCancel(int x, int y) {
    }

    public void onUpdate() {
    }

    public void onUserEvent(int x, int y, String[] values) {
    }

    public void paintGUI(PolygonSpriteBatch batch) {
    }

    public void update(PolygonSpriteBatch batch, float deltaTime) {
    }

    public void animationComplete(int x) {
    }

    public void deactivate() {
    }

    public void dispose() {
    }

    public void disposeAssets() {
    }

    public void exitLiveEvent() {
    }

    public int getCallerType() {
        return 0;
    }

    public int getSelectedButtonIndex() {
        return 0;
    }

    public void handleEvent(int x, String s) {
    }

    public void handleMessage(int x, int y, String[] values) {
    }

    public void handleSpineEvent(int x, float f, String s) {
    }

    public boolean isBackButtonVisible() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void keyHeld(int x, int y) {
    }

    public void keyboardInput(int x, int y, String[] values) {
    }

    public void logViewAnalytics(String s) {
    }

    public void onAction(String s) {
    }

    public void onAnimationChanged(int x, int y) {
    }

    public void onAnimationStart(int x, int y) {
    }

    public void onAxisMoved(int x, int y) {
    }

    public void onBodiesCreated(int x, int y) {
    }

    public boolean onButtonClicked(GUIObject guiObject) {
        return false;
    }

    public boolean onButtonPressed(GUIObject guiObject) {
        return false;
    }

    public void onControllerDisconnected() {
    }

    public void onEntityDestroyed(Entity entity) {
    }

    public void onEntityFound(int x, String s) {
    }

    public void onEvent(String s) {
    }

    public void onEvent(int x, String s) {
    }

    public void onEvent(int x, int y, String[] values) {
    }

    public boolean onGUIObjectClicked(GUIObject guiObject) {
        return false;
    }

    public void onKeyRepeat(int x, int y) {
    }

    public void onMessage(int x, int y, String[] values) {
    }

    public void onPayload(String s) {
    }

    public void onProgressDialogResult(String s0, String s1, String s2) {
    }

    public void onScroll(int x, int y) {
    }

    public void onTextInput(String s) {
    }

    public void onTouchDown(int x, int y, int z) {
    }

    public void onTouchDrag(int x, int y, int z) {
    }

    public void onTouchUp(int x, int y, int z) {
    }

    public void reactivate() {
    }

    public void render(PolygonSpriteBatch batch, float deltaTime) {
    }

    public void textInput(int x, String s) {
    }
}
