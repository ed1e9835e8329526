/*
 * Runs the dress-up gameplay view, both in normal play and in the mode where LevelInfo.ready adds
 * an opponent model. Screens sit on a static stack whose last element is the top. Pushes and
 * removals are only recorded in static slots and applied by processPendingScreens at the start of
 * each update. Input goes to the top screen only. The player model and the gameplay tick run only
 * when every stacked screen reports isBlocking(). A tutorial hand steps through fixed animations
 * as the player taps its collision areas, and deallocate releases global resources and clears the
 * static screen state.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.ConfettiGenerator;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.DressUpModel;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.dressUp.TagData;
import com.taltavik.newgameproject.screens.ScreenDescription;
import com.taltavik.newgameproject.screens.ScreenDressUpComplete;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPanel;
import com.taltavik.newgameproject.screens.ScreenPhotoshoot;
import com.taltavik.newgameproject.screens.ScreenRateMe;
import com.taltavik.newgameproject.screens.ScreenSkinSelect;
import com.taltavik.newgameproject.screens.ScreenVS;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Most screen state is static and shared through instance, so static helpers such as pushScreen
 * can be called without a reference to the view.
 */
public class ViewGamePlayDressUp extends GameView implements EntityLifecycleListener, AnimationEventListener {
    /**
     * Together with screenToRemove, this flag is one slot that processPendingScreens consumes and
     * resets.
     */
    public static boolean screenRemovalPending = false;
    /**
     * Set by pushScreen and consumed by processPendingScreens, even when pendingScreen is null.
     */
    public static boolean screenPushPending = false;
    public static Screen screenToRemove;
    public static Screen panelScreen;
    public static Screen skinSelectScreen;
    public static Screen photoshootScreen;
    public static ScreenDressUpComplete dressUpCompleteScreen;
    /**
     * A null value here with screenPushPending set means only "close the top screen"; nothing is
     * added.
     */
    public static Screen pendingScreen;
    /**
     * Ordered bottom to top; pointer, key, back, event and message input all go to the last
     * element.
     */
    public static ArrayList<Screen> screenStack;
    public static ViewGamePlayDressUp instance;
    public static String randomHint;
    public static ScreenDescription tipsScreen;

    /**
     * When set, the next updateGameplay turns it into a 0.3 s timer that ends by pushing
     * tipsScreen.
     */
    public static boolean tipTimerPending;
    public static int pendingScreenCount;
    public static boolean isNewLevel;
    public static boolean resumeLevel;
    public static int nextLevelAfterPVP;
    public static Screen popupScreen;
    /**
     * Takes priority over dressUpCompleteScreen when showPopupScreen falls back to the no-ticket
     * popup.
     */
    public static ScreenDressUpComplete returnScreen;


    public DressUpModel dressUpModel;
    public DressUpModel opponentModel;
    public ApparelManager.Outfit opponentOutfit;
    /**
     * Counts down one per gameplay tick in opponent mode; updateGameplay uses it to pace the
     * opponent's apparel changes.
     */
    public int pvpFrameCounter;
    public ScreenVS versusScreen;
    public ScreenRateMe rateMeScreen;
    public Bitmap background;
    public GameFont font;
    public DressUpTheme theme;
    public ApparelManager.SKIN_TONE skinTone;
    public SpineSkeleton tutorialSkeleton;
    public CollisionSpine tutorialCollision;
    /**
     * Animation ids are resolved once, when the class loads, and compared by value against
     * tutorialSkeleton.currentAnimation.
     */
    public static int categoryClick1Id = PlatformService.getAnimationId("categoryClick1");
    public static int categoryClick2Id = PlatformService.getAnimationId("categoryClick2");
    public static int categoryClick3Id = PlatformService.getAnimationId("categoryClick3");
    public static int categoryClick4Id = PlatformService.getAnimationId("categoryClick4");
    public static int photoShootClickId = PlatformService.getAnimationId("photoShootClick");
    public static int clothingClickId = PlatformService.getAnimationId("clothingCick");
    public static int nextClickId = PlatformService.getAnimationId("nextClick");
    public static int returnClickId = PlatformService.getAnimationId("returnClick");
    public static int submitClickId = PlatformService.getAnimationId("submitClick");
    public static int blankId = PlatformService.getAnimationId("blank");
    /**
     * While this timer is active, pointerReleased drops every tap, which puts a 0.5 s pause
     * between tutorial steps.
     */
    public Timer tutorialTimer;
    public Timer tipTimer;

    /**
     * instance must be set and screenStack created before resetScreenStack runs, because it passes
     * instance to the loading screen and adds to the list.
     */
    public ViewGamePlayDressUp() {
        super("ViewGamePlayDressUp");
        viewId = 500;
        instance = this;
        screenStack = new ArrayList<>();
        resetScreenStack();
    }

    /**
     * Exits and clears every screen, then places a fresh loading screen (id 400) straight on the
     * stack, bypassing the pending slots so it is there at once. screenStack must be non-null,
     * since only the exit loop is guarded.
     */
    public static synchronized void resetScreenStack() {

        int i;
        if (screenStack != null) {
            for (i = 0; i < screenStack.size(); i++) {
                Screen screen = screenStack.get(i);
                screen.onExit();
            }
            screenStack.clear();
        }

        // The flag is set before the loading screen is built and entered.
        ScreenLoading.loadingActive = true;
        ScreenLoading screenLoading = new ScreenLoading(400, instance);
        screenLoading.initialize();
        screenLoading.onEnter();
        screenStack.add(screenLoading);
        try {
            DictionaryKeyValue dic = new DictionaryKeyValue();
            dic.put("ScreenName", screenLoading.name);
            AnalyticsManager.logEvent("game_view_screen", dic, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Removal is applied before the push. Example: pushScreen(null) on a stack [A, B] schedules
     * B's removal and a null push; this call exits and removes B, logs "gameplayScreen" and adds
     * nothing.
     */
    public static void processPendingScreens() {
        if (screenRemovalPending) {
            if (screenToRemove != null) {
                screenToRemove.onExit();
            }
            // The pending removal slot is cleared in the same step, so each scheduled removal is
            // applied once.
            screenStack.remove(screenToRemove);
            screenToRemove = null;
            screenRemovalPending = false;
        }
        if (screenPushPending) {
            if (pendingScreen != null) {
                // onEnter runs before the screen joins the stack, so its first update already sees
                // an entered screen.
                pendingScreen.onEnter();
                try {
                    DictionaryKeyValue dic = new DictionaryKeyValue();
                    dic.put("ScreenName", pendingScreen.name);
                    AnalyticsManager.logEvent("game_view_screen", dic, false);
                } catch (Exception e) {
                    Debug.log("Error While Creating Analytics View gamePlay Event");
                }
            } else {
                try {
                    DictionaryKeyValue dic = new DictionaryKeyValue();
                    dic.put("ScreenName", "gameplayScreen");
                    AnalyticsManager.logEvent("game_view_screen", dic, false);
                } catch (Exception e) {
                    Debug.log("Error While Creating Analytics View gamePlay Event");
                }
            }
            if (pendingScreen != null) {
                screenStack.add(pendingScreen);
            }
            pendingScreen = null;
            screenPushPending = false;
        }
    }

    /**
     * Only one removal can be pending; a second call before processPendingScreens replaces the
     * first.
     */
    public static void scheduleScreenRemoval(Screen screen) {
        screenToRemove = screen;
        screenRemovalPending = true;
    }

    public static void pushScreen(Screen screen) {
        // A null screen closes the topmost screen
        if (screen == null && screenStack.size() > 0) {
            // The top is read now, at call time, not when the removal is applied.
            scheduleScreenRemoval(screenStack.get(screenStack.size() - 1));
        }
        // Checked against the current stack only, so a screen already shown is not pushed twice;
        // the pending slot is not checked, and a later push before processing overwrites it.
        if (screenStack.contains(screen)) {
            return;
        }
        if (screen == null) {
            // Closing the top screen also turns the selector off.
            Selector.isActive = false;
        }
        screenPushPending = true;
        pendingScreen = screen;
    }

    /**
     * Must run before the screen fields are used, since createScreens is called from here.
     */
    public void initGameplay() {

        // The hint is picked once and kept until deallocate clears it.
        if (randomHint == null) {
            randomHint = Game.namesCsvLines[PlatformService.randomInt(Game.namesCsvLines.length)];
        }

        // Initialize PanelManager and load theme
        PanelManager.getInstance().reset();
        int randomThemeIndex = PlatformService.randomInt(DressUpTheme.themes.size());
        theme = DressUpTheme.themes.get(randomThemeIndex);

        // The opponent's outfit is built only in opponent mode and only if none exists yet, so a
        // kept outfit survives a new gameplay start.
        if (ApparelManager.themeOutfit == null && LevelInfo.ready) {
            ApparelManager.themeOutfit = ApparelManager.createOutfit(theme, null);
        }
        // The player model reads PanelManager.current, which the reset above prepares.
        dressUpModel = new DressUpModel(Game.skinTone, 0.30f, PanelManager.current.playerModelPosition);
        dressUpModel.playIdle();

        if (LevelInfo.ready) {

            skinTone = ApparelManager.randomSkinTone();
            // The opponent gets a random skin tone, is mirrored, has effects off and wears the
            // theme outfit.
            opponentModel = new DressUpModel(skinTone, 0.05f, PanelManager.getInstance().opponentModelPosition);
            opponentModel.setFlip(true);
            opponentModel.vfxEnabled = false;
            opponentOutfit = ApparelManager.themeOutfit;
            // The opponent's items are appended to the shared apparel stack.
            ApparelManager.apparelStack.addAll(opponentOutfit.items);

        }
        createScreens();
        MusicManager.playMusic(1.0f, "audio\\gameplayDressup\\music" + PlatformService.randomRange(1, 5) + ".ogg", -1);
        background = new Bitmap("Images/Character/Bg/bg_night.png");

        // If the font fails to load, the error is ignored and font stays null.
        try {
            font = new GameFont("fonts\\2\\fonts");
        } catch (Exception e) {
        }

        tutorialTimer = new Timer(0.5f);

        if (LevelInfo.ready) {
            // Set only in opponent mode; elsewhere updateGameplay never reads it.
            pvpFrameCounter = 120 * 60;
        }
        // The tutorial starts at the first category hint, and the active timer makes the first 0.5
        // s of taps ignored.
        if (Game.showTutorialHand) {
            tutorialSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/Tutorial", 1.0f));
            tutorialSkeleton.setAnimation(categoryClick1Id, true);
            tutorialCollision = new CollisionSpine(tutorialSkeleton.skeleton);
            tutorialTimer.activate();
        }
        PanelManager.getInstance().onGameplayStart();
    }

    public void showDressUpComplete() {
        pushScreen(dressUpCompleteScreen);
    }

    public static void setReturnScreen(ScreenDressUpComplete screen) {
        returnScreen = screen;
    }

    /**
     * Shows a popup over the results; with no popup to show, the results screen goes on to its own
     * popup.
     */
    public static void showPopupScreen(Screen screen) {
        // A non-null popup goes through the normal deferred push.
        if (screen != null) {
            pushScreen(screen);
        } else {
            (returnScreen != null ? returnScreen : dressUpCompleteScreen).skeleton.playAnimation(ScreenDressUpComplete.POPUP_IN_NO_TICKET, 1);
        }
    }

    /**
     * An empty stack passes too, since the loop then never returns false.
     */
    public final boolean allScreensFinished() {
        for (int i = 0; i < screenStack.size(); i++) {
            if (!screenStack.get(i).isBlocking()) {
                return false;
            }
        }
        return true;
    }

    /**
     * In opponent mode the versus screen (id 436) comes first instead of the panel.
     */
    public void showMainPanel() {
        if (LevelInfo.ready) {
            pushScreen(versusScreen);
        } else {
            pushScreen(panelScreen);
        }
    }

    @Override
    public void update() {
        // Pending changes are applied first, so this frame updates and tests the stack as it now
        // stands.
        processPendingScreens();
        for (int i = 0; i < screenStack.size(); i++) {
            screenStack.get(i).update();
        }

        if (screenStack == null || allScreensFinished()) {
            // The model and gameplay tick only when no stacked screen reports isBlocking() as
            // false.
            updateGameplay();
        }

        if (tutorialTimer != null && tutorialTimer.isFinished()) {
            // Deactivating the finished timer is what lets pointerReleased accept taps again.
            tutorialTimer.deactivate();
        }

        if (tutorialSkeleton != null) {
            if (tutorialSkeleton.currentAnimation == blankId && PanelManager.panelVisible && !hasScreenOfType(435)) {
                dressUpModel.apparels.size();
            }

            // The tutorial skeleton is re-centred on the screen each frame before it updates, so
            // its collision areas follow it.
            tutorialSkeleton.skeleton.setX(GameManager.screenWidth / 2);
            tutorialSkeleton.skeleton.setY(GameManager.screenHeight / 2);
            tutorialSkeleton.update();
            tutorialCollision.update();
        }
    }


    public final void updateGameplay() {

        // Gameplay pauses entirely while the versus (436), photoshoot (439) or id 435 screen is
        // stacked; the tips screen (437) is not in this list.
        if (hasScreenOfType(436) || hasScreenOfType(435) || hasScreenOfType(439)) {
            return;
        }

        if (tipTimerPending) {
            this.tipTimer = new Timer(0.3f);
            this.tipTimer.activate();
            tipTimerPending = false;
        }
        // When the tip timer ends, the tips screen starts its own timer and is then pushed.
        if (tipTimer != null && tipTimer.isFinished()) {
            this.tipTimer.deactivate();
            tipsScreen.startTimer();
            pushScreen(tipsScreen);
        }

        dressUpModel.update();

        if (LevelInfo.ready) {
            // The opponent changes one apparel whenever the counter is a multiple of 100. The flag
            // passed in is true once the counter drops below 60 * 60 = 3600. The counter starts at
            // 120 * 60 = 7200 and drops by one each frame.
            if (pvpFrameCounter % 100 == 0) {
                // Example: at 7200 the flag is false; 3600 is the last multiple passing false
                // because the test is strict, and 3500 is the first passing true. Java's % gives 0
                // for negative multiples too, so below zero changes go on every 100 ticks with
                // true.
                opponentModel.changeRandomApparel(pvpFrameCounter < 60 * 60);
            }
            // Decrementing after the test means the starting value 7200 itself triggers a change
            // on the first tick.
            pvpFrameCounter--;
        }

    }

    /**
     * Clearing both fields stops update, paint, onBackPressed and pointerReleased from using the
     * tutorial, and the setting is saved under "showTutorialHand".
     */
    public void disableTutorial() {
        Game.showTutorialHand = false;
        tutorialSkeleton = null;
        tutorialCollision = null;
        Storage.save("showTutorialHand", "false");

    }

    /**
     * Ids 433, 436, 437 and 439 are given here; the panel, results and skin-select screens take
     * theirs from their own constructors. Each call replaces the static screen fields.
     */
    public final void createScreens() {
        panelScreen = new ScreenPanel(this);
        dressUpCompleteScreen = new ScreenDressUpComplete(this);
        rateMeScreen = new ScreenRateMe(433, this);
        versusScreen = new ScreenVS(436, this, "ScreenVS");
        tipsScreen = new ScreenDescription(437, this, "ScreenTips");
        skinSelectScreen = new ScreenSkinSelect(this);
        photoshootScreen = new ScreenPhotoshoot(439, this);
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
        // Overlays are painted bottom to top, so the top screen's overlay ends up on top.
        if (screenStack != null) {
            for (int i = 0; i < screenStack.size(); i++) {
                screenStack.get(i).paintOverlay(polygonSpriteBatch);
            }
        }
    }

    /**
     * A linear search by id; after deallocate the null stack gives false.
     */
    public static boolean hasScreenOfType(int screenID) {
        if (screenStack == null) {
            return false;
        }
        for (int i = 0; i < screenStack.size(); i++) {
            if (screenStack.get(i).id == screenID) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {

        if (!hasScreenOfType(400)) {
            // Centred at half scale: x = screenWidth/2 − width*0.5/2, so a 2048-wide image on a
            // 1280-wide screen starts at 640 − 512 = 128. It is hidden while the loading screen
            // (400) is stacked.
            Bitmap.drawScaled(polygonSpriteBatch, background, ((float) GameManager.screenWidth) / 2.0f - ((((float) background.getWidth()) * 0.5f) / 2.0f), ((float) GameManager.screenHeight) / 2.0f - ((((float) background.getHeight()) * 0.5f) / 2.0f), 0.5f);
        }

        // Game
        if (screenStack.size() == 0 || allScreensFinished()) {
            // The model is drawn under the same test that lets gameplay update, and before the
            // screens so they paint over it.
            drawDressUpModel(polygonSpriteBatch);
        }

        // Screens
        if (screenStack != null) {
            for (int i = 0; i < screenStack.size(); i++) {
                screenStack.get(i).paint(polygonSpriteBatch);
            }
        }

        if (tutorialSkeleton != null && !hasScreenOfType(400)) {
            // The tutorial hand is painted last, above every screen, but not during loading.
            SpineSkeleton.render(polygonSpriteBatch, tutorialSkeleton.skeleton);
            tutorialCollision.paint(polygonSpriteBatch, Point.ZERO);
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        if (screenStack.size() != 0) {
            // Only the top screen receives presses.
            screenStack.get(screenStack.size() - 1).pointerPressed(pointer, x, y);
        }
    }

    @Override
    public void onBackPressed() {
        // While the hand shows any step but the blank one, back presses are swallowed.
        if (Game.showTutorialHand && tutorialSkeleton != null && tutorialSkeleton.currentAnimation != blankId) {
            return;
        }
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).onBackPressed();
        }
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).pointerDragged(pointer, x, y);
        }
    }

    @Override
    public void logViewAnalytics(String viewName) {
        try {
            if (LevelInfo.ready) {
                // In opponent mode a name X is logged as "X_PVP".
                viewName += "_PVP";
            }
            DictionaryKeyValue dic = new DictionaryKeyValue();
            dic.put("ViewName", viewName);
            AnalyticsManager.logEvent("GameView", dic, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

        // While the timer runs, the tap reaches neither the tutorial, the screens nor the model.
        if (tutorialTimer != null && tutorialTimer.isActive()) {
            return;
        }
        // While the hand shows a non-blank step, a tap missing every tutorial area (empty name) is
        // dropped entirely, so only the highlighted area gets through.
        if (tutorialCollision != null && tutorialSkeleton.currentAnimation != blankId) {
            String collisionType = tutorialCollision.getCollisionName(x, y);
            if (collisionType.equals("")) {
                return;
            } else {
                // Tutorial order: a category click leads to a clothing click, then a return click,
                // then the next category, and after the fourth the photoshoot. Each step restarts
                // the 0.5 s timer.
                if (tutorialSkeleton.currentAnimation == categoryClick1Id || tutorialSkeleton.currentAnimation == categoryClick2Id || tutorialSkeleton.currentAnimation == categoryClick3Id || tutorialSkeleton.currentAnimation == categoryClick4Id) {
                    tutorialSkeleton.setAnimation(clothingClickId, true);
                    tutorialTimer.activate();
                } else if (tutorialSkeleton.currentAnimation == photoShootClickId) {
                    disableTutorial();
                } else if (tutorialSkeleton.currentAnimation == clothingClickId) {
                    tutorialSkeleton.setAnimation(returnClickId, true);
                    tutorialTimer.activate();
                } else if (tutorialSkeleton.currentAnimation == returnClickId) {
                    // Returning restarts the timer even when the worn count matches no case.
                    tutorialTimer.activate();
                    // The next category hint depends on how many apparels are worn: 1 gives
                    // category 2, 2 gives category 3, 3 gives category 4, and 4 gives the
                    // photoshoot, whose tap ends the tutorial. Other counts leave the animation
                    // unchanged.
                    if (dressUpModel.apparels.size() == 1) {
                        tutorialSkeleton.setAnimation(categoryClick2Id, true);
                    } else if (dressUpModel.apparels.size() == 2) {
                        tutorialSkeleton.setAnimation(categoryClick3Id, true);
                    } else if (dressUpModel.apparels.size() == 3) {
                        tutorialSkeleton.setAnimation(categoryClick4Id, true);
                    } else if (dressUpModel.apparels.size() == 4) {
                        tutorialSkeleton.setAnimation(photoShootClickId, true);
                    }
                } else if (tutorialSkeleton.currentAnimation == submitClickId) {
                    // Submit and next steps go to the blank animation, which also lets back
                    // presses through again.
                    tutorialTimer.activate();
                    tutorialSkeleton.setAnimation(blankId, true);
                } else if (tutorialSkeleton.currentAnimation == nextClickId) {
                    tutorialTimer.activate();
                    tutorialSkeleton.setAnimation(blankId, true);
                }

            }
        }
        // This runs after the tutorial step, so the tap that advances the hand also reaches the
        // top screen.
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).pointerReleased(pointer, x, y);
        }

        // The model's boxes only take taps when none of these screens (loading 400, tips 437,
        // versus 436, photoshoot 439, 435, 438) is stacked.
        if (hasScreenOfType(400) || hasScreenOfType(437)
                || hasScreenOfType(436) || hasScreenOfType(439) || hasScreenOfType(435) || hasScreenOfType(438)) {
            return;
        }

        // The hit name maps to an apparel type; both hand boxes give GLOVES, and any other name
        // does nothing.
        String apparelTag = dressUpModel.collision.getCollisionName(x, y);

        if (apparelTag.equals("topBox")) {
            selectApparelType(Apparel.Type.TOP);
        } else if (apparelTag.equals("bottomBox")) {
            selectApparelType(Apparel.Type.BOTTOM);
        } else if (apparelTag.equals("hairBox")) {
            selectApparelType(Apparel.Type.HAIRSTYLE);
        } else if (apparelTag.equals("shoesBox")) {
            selectApparelType(Apparel.Type.SHOE);
        } else if (apparelTag.equals("glassesBox")) {
            selectApparelType(Apparel.Type.GLASSES);
        } else if (apparelTag.equals("earringBox")) {
            selectApparelType(Apparel.Type.EARRINGS);
        } else if (apparelTag.equals("lipsBox")) {
            selectApparelType(Apparel.Type.LIPS);
        } else if (apparelTag.equals("braceletBox")) {
            selectApparelType(Apparel.Type.BRACELET);
        } else if (apparelTag.equals("hand_RBox")) {
            selectApparelType(Apparel.Type.GLOVES);
        } else if (apparelTag.equals("hand_LBox")) {
            selectApparelType(Apparel.Type.GLOVES);
        }
    }

    public final void drawDressUpModel(PolygonSpriteBatch polygonspritebatch) {
        dressUpModel.render(polygonspritebatch);
    }

    /**
     * Sums the points of matching items rather than counting them; the break counts an item once
     * even if it carries the tag twice. Example: items worth 3 and 5 both tagged give 8.
     */
    public static int countApparelWithTag(ArrayList<Apparel> apparels, String tag) {
        int count = 0;
        for (int i = 0; i < apparels.size(); i++) {
            Apparel apparel = apparels.get(i);
            TagData[] tags = apparel.tags;
            for (int j = 0; j < tags.length; j++) {
                if (tags[j].name.equals(tag)) {
                    count += apparel.points;
                    break;
                }
            }
        }
        return count;
    }

    public final void selectApparelType(Apparel.Type type) {
        // The category opens and sound 157 plays only when selectType reports a switch.
        boolean switched = ApparelManager.selectType(type);
        if (switched) {
            PanelManager.current.openCategory(type);
            SoundManager.playSound(157, false);
        }
    }

    @Override
    public void onAxisMoved(int i, int i2) {
    }

    @Override
    public void onEntityRemoved(Entity entity) {
    }

    @Override
    public void onEntityCreated(Entity entity) {
    }

    @Override
    public void onKeyRepeat(int i, int i2) {
    }

    @Override
    public void onEvent(int i, String str) {
        // The int argument is ignored; only the string goes to the top screen.
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).onEvent(str);
        }
    }

    @Override
    public void onAnimationEvent(int eventValue, float time, String name) {

    }

    @Override
    public void onSpineEvent(ShapeRenderer event) {
    }

    @Override
    public void onKeyDown(int i, int i2) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAnimationComplete(int animId) {
    }

    @Override
    public void onMessage(int id, int value, String[] values) {
        if (screenStack.size() != 0) {
            // Messages reach only the top screen.
            screenStack.get(screenStack.size() - 1).onMessage(id, value, values);
        }
    }

    @Override
    public void onKeyUp(int i, int i2) {
        if (screenStack.size() != 0) {
            // Only the first key argument is forwarded.
            screenStack.get(screenStack.size() - 1).onKeyUp(i);
        }
    }

    @Override
    public int getViewCode() {
        return 9;
    }

    @Override
    public void deallocate() {
        // Global caches and bitmaps are released before the static screen fields are nulled.
        ConfettiGenerator.clearAll();
        PanelManager.destroyInstance();
        Bitmap.disposeAll();
        disposeView();
        DeallocateStatic.deallocateAll();
        BitmapCacher.deallocate();
        BitmapCacher.resetAll();
        // With the stack null, hasScreenOfType gives false, and a new constructor starts from an
        // empty stack; the cleared hint is picked again by the next initGameplay.
        screenStack = null;
        screenPushPending = false;
        pendingScreen = null;
        screenRemovalPending = false;
        screenToRemove = null;
        skinSelectScreen = null;
        panelScreen = null;
        photoshootScreen = null;
        dressUpCompleteScreen = null;
        instance = null;
        randomHint = null;
        tipsScreen = null;

    }
}
