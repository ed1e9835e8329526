package com.taltavik.gamemanager;

import b.b.a.s.s.e_2;
import b.b.a.s.t.f_2;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.tabbedViews.TabViewController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Sound;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public abstract class GameView {

    public int viewCode;
    public int pendingDepth = 0;
    public float transitionTime = 0;
    public TabViewController tabController;
    public ArrayList<GuiSubGameView> subViews = new ArrayList<>();
    public boolean isClearing = false;
    /**
     * -999 means no view switch is pending.
     */
    public int pendingViewCode = -999;

    public String viewName = "";
    public boolean isClosed;

    public GameView() {
        // Constructing any view makes it the current Game.view.
        Game.view = this;
    }

    public GameView(String viewName) {
        this.viewName = viewName;
        Game.view = this;
        // Only views built with a name log an analytics event.
        sendAnalyticsView(viewName);
    }

    public static void releaseStaticReferences() {}

    public void clearSubViews() {
        // This guard blocks nested clearing while the list is being cleared.
        if (isClearing) return;
        isClearing = true;
        if (subViews != null) {
            subViews.clear();
        }
        isClearing = false;
    }

    public void removeSubView(GuiSubGameView subGameView) {
        if (GameManager.currentView == null || GameManager.currentView.viewCode == 500 && ViewGameplay.hasScreenById(401)
        ) {
            if (GameManager.currentView != null) {
                switch (GameManager.currentView.viewCode) {
                    case 500:
                        if (ViewGameplay.screenStack != null) {
                            ViewGameplay.screenStack.size();
                        }
                        break;
                }
            }
        }
        subViews.remove(subGameView);
    }

    public abstract void onDragged(int pointerId, int x, int y);

    public abstract void onCommand(int type, int buttonId, String[] command);

    public abstract void onNamedEvent(int buttonId, String eventName);

    public abstract void renderWithAlpha(e_2 pb);

    public abstract void renderWithAlpha(e_2 pb, float dt);

    public abstract void onEvent(f_2 event);

    public abstract void onTouchDown(int x, int y);

    public abstract void onTouchUp(int x, int y);

    public abstract void onTouchMove(int x, int y);

    public abstract void onPressed(int x, int y, int pointer);

    public abstract void onReleased(int x, int y, int pointer);

    public abstract void onRelease();

    public abstract void onLoad();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void deallocate();

    public void onResume() {

    }

    public void onPause() {

    }

    public void onRestart() {

    }

    public void onFrameEnd() {
    }

    public void onScrolled(int x, int y) {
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
        // Analytics errors are caught and logged, so building a view never fails because of them.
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
     * Per-frame order: sound, finished shop tasks, debug display, the view's own onRelease, then
     * music. The pending view switch runs last, after this view's work for the frame.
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
            // Reset after the switch so that the switch fires only once.
            pendingViewCode = -999;
        }
    }

    public void onStringEvent(String event) {}

    public void onTextEvent(String event) {}

    public void addSubView(GuiSubGameView subGameView) {
        subViews.add(subGameView);
    }

    public void render(e_2 currentPolygonSpriteBatch) {
    }
}
