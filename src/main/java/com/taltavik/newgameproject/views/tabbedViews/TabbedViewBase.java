/*
 * Runs the tabbed main menu: three tab views (shop, level select and live events) are managed by a
 * TabViewController, and a Spine skeleton is drawn over them as a tab bar and header showing the
 * level and coin count. Input, painting and updates go to a full-screen Screen when one is
 * current; otherwise they go to the skeleton's hit regions first and then to the tab controller.
 * The selected tab is the static currentTab (0 shop, 1 home, 2 event). Touches, keys, back presses
 * and messages change it, and refreshTab pushes it into the skeleton animation and the controller
 * on each update. Screen changes queued by setPendingScreen take effect in the next update through
 * swapScreens.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class TabbedViewBase extends GameView implements AnimationEventListener{

    /**
     * These live-event statics outlive any instance; setLiveEvent writes them and resetStatics
     * clears them.
     */
    public static boolean showEventOnReturn;
    /**
     * Selected tab index, mapped by getTabId (0 shop, 1 home, 2 event); because it is static, a
     * new instance first sees the previous value.
     */
    public static int currentTab = 1;
    /**
     * When non-null at construction the view opens on the event tab, and ViewLiveEvents reads it
     * to choose its screen.
     */
    public static CookingChefLiveEvent liveEvent;
    public static boolean liveEventStarted;


    /**
     * Animation ids of the tab-bar skeleton, one per tab; resetStatics recomputes them.
     */
    public static int homeTabId = PlatformService.stringToId("home");
    public static int eventTabId = PlatformService.stringToId("event");
    public static int shopTabId = PlatformService.stringToId("shop");

    /**
     * Set by markClosed and cleared when the live-events tab activates; on tab 2 it removes the
     * shopBox2 attachment.
     */
    public boolean viewClosed;
    /**
     * Set when the exit dialog returns YES; the next update tears down the view and exits.
     */
    public boolean exitConfirmed;
    /**
     * Set by every press and cleared by the next handled release, so a release with no recorded
     * press is ignored.
     */
    public boolean touchPressed;
    /**
     * Kept apart from pendingScreen so that a queued null still means "switch to no screen".
     */
    public boolean screenPending;
    public Screen currentScreen;
    public Screen pendingScreen;

    public TabViewController tabController ;

    /**
     * While true, skeleton hit-testing and the skeleton overlay are skipped; a levelSelectBox tap
     * sets it and message 622 clears it.
     */
    public boolean levelSelectOpen;
    /**
     * When true, refreshTab leaves the skeleton animation as it is, even if it no longer matches
     * currentTab.
     */
    public boolean tabLocked;
    public SpineSkeleton skeleton;
    public CollisionSpine collisionSpine ;
    public Bone currentLevelBone;
    public Bone backBone;
    public Bone coinsBone;
    /**
     * The top and bottom bones and their starting local Y are kept so that update can reposition
     * them from a fixed base.
     */
    public final Bone topBone;
    public final Bone bottomBone;
    public final float topHeight;
    public final float bottomHeight;
    /**
     * Half-second window started by a keyboard tab switch; pointer releases inside it are dropped.
     */
    public Timer dragTimer;
    public GUIObject backButton;
    /**
     * Runs for ten frames after construction; while it is enabled, pointer and key input is
     * ignored.
     */
    public Timer introTimer;

    public TabbedViewBase( )
    {
        ArrayList<GameView> tabs=new ArrayList<>();
        // The dynamic shop is used when any dynamic config client is registered. List order
        // becomes each view's tabPosition and tabIndex: 0 shop, 1 level select, 2 live events.
        GameView viewShop = DynamicConfigClient.clientsByKey.size() > 0 ? new ViewShopDynamic() : new ViewShop();
        ViewLevelSelect viewLevelSelect = new ViewLevelSelect();
        tabs.add(viewShop);
        tabs.add(viewLevelSelect);
        tabs.add(new ViewLiveEvents());
        // The controller is built here with whatever currentTab holds at this moment; the value
        // chosen below reaches it through setCurrentTab in refreshTab.
        setViews(tabs);
        // Queues a switch to no screen, so the first swapScreens leaves currentScreen null and the
        // tabs are shown.
        setPendingScreen(null);

        SkeletonResources skeletonResources= new SkeletonResources("Images/GUI/TabbedView", 0.7f);
        skeleton= new SpineSkeleton(this, skeletonResources);
        skeleton.skeleton.setPosition(GameManager.screenWidth/2.0f , GameManager.screenHeight/2.0f );
        skeleton.update();
        collisionSpine = new CollisionSpine(skeleton.skeleton);
        // Each ordered pair of the three tab animations gets a 0.6 mix, so every possible tab
        // change blends.
        skeleton.setMix(homeTabId,eventTabId,0.6f);
        skeleton.setMix(homeTabId,shopTabId,0.6f);
        skeleton.setMix(shopTabId,homeTabId,0.6f);
        skeleton.setMix(shopTabId,eventTabId,0.6f);
        skeleton.setMix(eventTabId,homeTabId,0.6f);
        skeleton.setMix(eventTabId,shopTabId,0.6f);


        // If an event is already set, the view opens on the event tab; otherwise it opens on home.
        if ( liveEvent != null) {
            currentTab = 2;
            skeleton.setAnimation(getTabId(currentTab), true);
        } else {
            currentTab = 1;
            skeleton.setAnimation(getTabId(currentTab), true);
        }
        // The skeleton is stepped five times before its bones are looked up and the top and bottom
        // Y values are captured.
        for ( int i= 0 ;i < 5 ;i++)
        skeleton.update();
        LiveEventManager.endCurrent();
        currentLevelBone = skeleton.skeleton.findBone("currentLevel");
        skeleton.skeleton.findBone("xpFill");
        skeleton.skeleton.findBone("coinNumber");
        skeleton.skeleton.findBone("gemsNumber");
        backBone = skeleton.skeleton.findBone("back");
        coinsBone = skeleton.skeleton.findBone("coins");

        topBone = skeleton.skeleton.findBone("top");
        bottomBone = skeleton.skeleton.findBone("bottom");

        topHeight = topBone.getY() ;
        bottomHeight= bottomBone.getY();
        dragTimer=new Timer(0.5f);
        skeleton.skeleton.findBone("preview");

        Bitmap backBitmap = new Bitmap("Images/GUI/viewLevelSelect/back.png");
        Bitmap backBitmapPressed = new Bitmap("Images/GUI/viewLevelSelect/backPressed.png");
        // Placed relative to the screen here, but update moves it to the back bone's world
        // position every frame.
        backButton = GUIObject.create( 100 , GameManager.screenWidth * 0.08f , GameManager.screenHeight * 0.77f ,new Bitmap[] {backBitmap,backBitmapPressed});
        introTimer = new Timer(Timer.framesToSeconds(10));
        introTimer.start();

    }

    /**
     * Restores every static to its starting state, including currentTab back to home.
     */
    public static void resetStatics()
    {
        homeTabId = PlatformService.stringToId("home");
        eventTabId = PlatformService.stringToId("event");
        shopTabId = PlatformService.stringToId("shop");

        liveEvent = null;
        showEventOnReturn = false;
        liveEventStarted=false;
        currentTab = 1 ;
    }
    public static void setLiveEvent(CookingChefLiveEvent liveChefEvent, boolean liveEventStarted, boolean showLiveEventOnReturn)
    {
        liveEvent = liveChefEvent ;
        TabbedViewBase.liveEventStarted = liveEventStarted ;
        showEventOnReturn = showLiveEventOnReturn ;
    }

    public void markClosed()
    {
        viewClosed = true ;
    }

    /**
     * Does nothing until setPendingScreen has run. It then deactivates the old screen and
     * activates the new one (either may be null) and clears the pending state, so each request
     * swaps only once.
     */
    public final void swapScreens() {
        if ( screenPending )
        {
            if ( currentScreen != null )
                currentScreen.deactivate();
            if ( pendingScreen != null )
                pendingScreen.activate();
            currentScreen = pendingScreen;
            pendingScreen = null ;
            screenPending = false ;
        }
    }

    @Override
    public void pointerPressed(int pId, int x, int y) {
        // touchPressed is recorded even during the intro, before the early return.
        touchPressed = true;
        if (introTimer!=null&& introTimer.isEnabled())
            return;
        if ( currentScreen != null ) {
            currentScreen.pointerPressed(pId, x, y);
        }
        else
        {
            // A press on the back button only shows its pressed image; the action fires on
            // release.
            if ((tabController != null && tabController.isBackEnabled()) && backButton.contains(x,y))
            {
                backButton.state = 1;
                return ;
            }
            if ( !levelSelectOpen)
            {
                // Hit-tests the skeleton's collision regions. Tab regions switch the tab at once,
                // with a sound only when the index changes; for example, a press on raidBox from
                // tab 1 sets currentTab to 2.
                String sectionName = collisionSpine.getCollisionName(x,y);
                int tempTab = currentTab;
                currentTab = getTabIndex(sectionName, tempTab);
                if(currentTab != tempTab)
                    Game.playSound156();

                // Any named region consumes the press, even one that is not a tab, so the press
                // never reaches the controller.
                if ( !sectionName.equals(""))
                return ;
            }
            if ( tabController !=null)
                tabController.pointerPressed(pId, x, y);
        }
    }

    @Override
    public void keyReleased(int x, int y) {
        if (tabController != null)
            tabController.keyReleased(x,y);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonBatch, float v) {
        if ( currentScreen != null )
        {
            currentScreen.paintBackground(polygonBatch);
        }
        else {
            renderTabs(polygonBatch);
        }
    }

    public void renderTabs(PolygonSpriteBatch polygonBatch)
    {
        if ( tabController != null )
            tabController.paintBackground(polygonBatch);
    }
    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {
        if ( currentScreen != null )
        {
            currentScreen.paint(polygonBatch);
        }
        else {
            drawOverlay(polygonBatch);
        }
        // The collision regions are painted in both cases, on top of the screen or the overlay.
        collisionSpine.paint(polygonBatch, Point.ZERO);
    }

    /**
     * Draws the tab contents first, then the tab-bar skeleton over them, then the level and coin
     * texts at their bones' world positions scaled by each bone's X scale, and last the back
     * button.
     */
    public void drawOverlay(PolygonSpriteBatch polygonBatch) {
        if (tabController != null)
            tabController.paint(polygonBatch);
        if (!levelSelectOpen) {
            SpineSkeleton.draw(polygonBatch, skeleton.skeleton);
            Game.fontSet1.drawString(polygonBatch, "LEVEL " + LevelInfo.getLastUnlocked(), currentLevelBone.getWorldX(), currentLevelBone.getWorldY(), currentLevelBone.getScaleX());
            Game.fontSet1.drawString(polygonBatch, "" + ScoreManager.getTotalCoins(), coinsBone.getWorldX(), coinsBone.getWorldY(), coinsBone.getScaleX());
        }
        if (tabController != null && tabController.isBackEnabled()) {
            backButton.paint(polygonBatch);
        }
    }

    @Override
    public int getViewCode() {
        // The home tab reports view code 1; the other tabs defer to GameView.
        return currentTab == 1 ? 1 : super.getViewCode();
    }

    @Override
    public void deallocate() {
        if (tabController != null)
            tabController.deallocate();
        tabController = null;
        BurstingConfettiGenerator.clear();
    }

    @Override
    public int getCurrentViewId() {
        // Returns -1 when there is no controller, for example after deallocate.
        if (tabController == null)
            return -1 ;
        else return tabController.getCurrentViewId();
    }

    @Override
    public void onBackPressed() {

        // From the shop or event tab, back returns to home without a dialog; only on home does it
        // ask to quit, and onDialogResult handles dialog id 123.
        if(currentTab != 1)
        {
            currentTab = 1;
            return;
        }
        PlatformService.showDecisionDialog(123, "Exit", "Are you sure you want to quit?", new String[]{"YES", "NO"}, null, new boolean[]{ false,true});
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        if (introTimer!=null&& introTimer.update()) {
            introTimer.stop();
        }
        // Detaches and deallocates the current view and calls ListsToDisposeLists.disposeAll. Any
        // exception is printed, and exitGame still runs.
        if (exitConfirmed) {
            try {
                GameView view = GameManager.currentView;
                GameManager.currentView = null;

                ListsToDisposeLists.disposeAll();
                if (view != null)
                    view.deallocate();

                ListsToDisposeLists.active = false;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            PlatformService.exitGame();
        }

        if (dragTimer.update()) {
            dragTimer.stop();
        }
        // Screen swaps are skipped while the game is exiting.
        if ( !GameGDX.instance.exiting)
        {
            swapScreens();
        }
        // These positions are recomputed from the fixed base each frame, so the padding does not
        // add up: with topHeight 120 and padding 20, top sits at 100 every frame.
        topBone.setY(topHeight - GameManager.verticalPadding);
        bottomBone.setY(bottomHeight + GameManager.verticalPadding);
        backButton.setPosition(backBone.getWorldX(), backBone.getWorldY());
        // The tab state and skeleton advance only when no screen covers the tabs.
        if (currentScreen != null)
        {
            currentScreen.update();
        }
        else {
            refreshTab();
        }
        if (currentTab == 2) {
            if (viewClosed) {
                skeleton.skeleton.setAttachment("shopBox2", null);
            } else {
                skeleton.skeleton.setAttachment("shopBox2", "eventBox");
            }
        }
    }

    public void refreshTab() {
        // The looping animation is restarted only when it differs from the current tab's, so it is
        // not reset every frame; the constructor's mixes blend the change.
        if (!skeleton.getCurrentAnimationName().equals(PlatformService.idToString(getTabId(currentTab))) &&!tabLocked)
            skeleton.setAnimation(getTabId(this.currentTab), true);
        if (tabController !=null) {
            this.tabController.setCurrentTab(currentTab);
            tabController.update();
        }
        // collisionSpine is updated after the skeleton, so it sees this frame's pose.
        skeleton.update();
        collisionSpine.update();
    }

    @Override
    public void pointerDragged(int pId, int x, int y) {
        if (introTimer!=null&& introTimer.isEnabled())
            return;
        if ( currentScreen != null )
        {
            currentScreen.pointerDragged(pId, x, y);
        }
        else
        {
            if (tabController !=null)
                tabController.pointerDragged(pId, x, y);
        }
    }

    @Override
    public void keyPressed(int keyCode, int value) {
        if (introTimer!=null&& introTimer.isEnabled())
            return;
        if (levelSelectOpen)
            return;
        // Keys switch tabs only when the controller allows it: 119 steps toward tab 0 and 118
        // toward tab 2, clamped to 0..2. Any key starts the drag timer, which blocks pointer
        // releases for half a second.
        if (tabController != null && tabController.canSwitchTab()) {
            dragTimer.start();
            if (keyCode == 119) {
                if (currentTab > 0)
                    currentTab--;
            } else if (keyCode == 118) {
                if (currentTab < 2)
                    currentTab++;
            }
        }
    }

    @Override
    public void onTextResult(int id, String value) {
        if (tabController != null)
            tabController.onTextResult(id, value);
    }

    @Override
    public void animationStateComplete(int animId) {

    }

    @Override
    public void onDialogResult(int id, int result, String[] values) {
        if (id == 123 ) {
            if (result == 0)//YES
            {
                exitConfirmed = true;
            }
        }
    }

    @Override
    public void drawShapes(ShapeRenderer shapes) {

    }

    @Override
    public void animationEvent(int eventValue, float time, String name) {

    }

    @Override
    public void animationStateChanged(int id, int value) {

    }

    @Override
    public void keyTyped(int x, int y) {

    }

    @Override
    public void pointerReleased(int pId, int x, int y) {
        if (introTimer!=null&& introTimer.isEnabled())
            return;
        // Ignores a release with no recorded press.
        if ((!touchPressed))
        {
            return;
        }

        touchPressed = false;
        // A release inside the drag timer is dropped after touchPressed is cleared.
        if (dragTimer.isEnabled()) {
            return;
        }

        if ( currentScreen != null )
            currentScreen.pointerReleased(pId, x, y);
        else {
            // Clears the back button's pressed image before testing it; a release on the button
            // plays the sound and tells the controller to go back.
            backButton.state = 0;
            if ((tabController!=null&&this.tabController.isBackEnabled()) && backButton.contains(x,y))
            {
                Game.playSound156();
                this.tabController.goBack();
                return ;
            }
            if ( !levelSelectOpen) {
                String sectionName = this.collisionSpine.getCollisionName(x, y);
                // Repeats the press's tab mapping, then handles the non-tab regions:
                // levelSelectBox opens level select through message 623 (only when there is a
                // controller), coinsBox jumps to the shop tab, and currentLevelBox replays a
                // level.
                currentTab = getTabIndex(sectionName, currentTab);
                if (sectionName.equals("levelSelectBox")) {
                    if (tabController != null) {
                        levelSelectOpen = true;
                        tabController.sendMessage(623, this);
                    }
                } else if (sectionName.equals("coinsBox")) {
                    currentTab = 0;
                    Game.playSound156();
                } else if (sectionName.equals("currentLevelBox")) {
                    retryLevel();
                }

                if (!sectionName.equals(""))
                return;
            }
            if ( tabController != null )
                tabController.pointerReleased(pId,x,y);
        }
    }


    /**
     * Opens the level one below getLastUnlocked (7 gives openLevel(6)), then pushes view 500.
     */
    public final void retryLevel() {
        LevelInfo.openLevel(LevelInfo.getLastUnlocked() - 1);
        Game.pushView(500);
    }

    /**
     * Gives each view its list index as tabPosition and tabIndex before initialize, then builds
     * and starts the controller over them.
     */
    public void setViews(ArrayList<GameView> views) {
        for (int i = 0; i < views.count(); i++) {
            views.get(i).tabPosition = i;
            views.get(i).tabIndex = i;
            views.get(i).initialize();
        }
        tabController = new TabViewController(this, views, currentTab);
        tabController.start();
    }

    /**
     * Only queues the screen; swapScreens in a later update does the switch, and a second call
     * before then replaces the queued screen.
     */
    public void setPendingScreen(Screen screen)
    {
        screenPending=true;
        pendingScreen = screen ;
    }


    /**
     * Out-of-range indices fall back to home, so 3 gives homeTabId.
     */
    public final int getTabId(int tab) {
        int tabId;
        switch (tab) {
            case 0:
                tabId = shopTabId;
                break;
            case 1:
                tabId = homeTabId;
                break;
            case 2:
                tabId = eventTabId;
                break;
            default:
                tabId = homeTabId;
                break;
        }
        return tabId;
    }

    /**
     * Unknown names, including an empty string, return the passed-in index, so callers keep the
     * current tab.
     */
    public final int getTabIndex(String tabName, int tabIndex ) {
        switch (tabName) {
            case "shopBox":
                return 0;
            case "baseBox":
                return 1;
            case "raidBox":
                return 2;
            default:
                return tabIndex;
        }
    }

    @Override
    public void onMessage(int methodID, Object data) {
        super.onMessage(methodID, data);
        // Message 622 ends level-select mode. For 624, data must be a CookingChefLiveEvent; the
        // tab moves to the event tab whatever the event's state, but the event is stored only when
        // isAvailable, with started and show-on-return set to false.
        if (methodID == 622)
        {
            levelSelectOpen = false;
        }
        else if ( methodID ==624) // if live event call
        {
            currentTab=2;
            CookingChefLiveEvent liveChefEvent = (CookingChefLiveEvent) data;
             if ( liveChefEvent.isAvailable()) {
                 setLiveEvent(liveChefEvent, false, false);
             }
        }

    }
}
