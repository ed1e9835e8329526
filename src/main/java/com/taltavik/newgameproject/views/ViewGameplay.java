/*
 * Runs one gameplay session: a level map of game objects and a player, with a stack of UI screens
 * layered over it that take input, updates and drawing. The constructor clears static state left
 * from an earlier session, builds a fixed set of screens, and loads configs and the level map.
 * Screen changes are deferred: replaceScreen and setPendingOverlay only record a pending screen,
 * and processPendingScreens applies it at the start of the next update unless the game is paused.
 * Each frame advances the time-scale tween, updates every screen, and runs world logic only when
 * every screen on the stack reports ready. Touches reach map objects and the player only when the
 * stack is empty or screen 421 is on it; most state is static and is cleared by deallocate,
 * dispose and releaseStaticReferences.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.TweenFunctions;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GUICoins;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.CameraObject;
import com.taltavik.newgameproject.CheckpointInfo;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.FormationAttack;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerStoppingDetector;
import com.taltavik.newgameproject.PlayerSupplies;
import com.taltavik.newgameproject.PowerUps;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.cooking.OrderTracker;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.idle.IdleDeliveryPerson;
import com.taltavik.newgameproject.idle.IdleDeliveryTutorial;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.idle.Lift;
import com.taltavik.newgameproject.idle.Manager;
import com.taltavik.newgameproject.idle.ManagerSlot;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.ExplosiveObject;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.ScreenFadeIn;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenGoldenEggPopUp;
import com.taltavik.newgameproject.screens.ScreenIdleCashGain;
import com.taltavik.newgameproject.screens.ScreenIdleFloorLevelUp;
import com.taltavik.newgameproject.screens.ScreenIdleLiftLevelUp;
import com.taltavik.newgameproject.screens.ScreenIdleWarehouseLevelUp;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenManagerAssignment;
import com.taltavik.newgameproject.screens.ScreenManagerSell;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.newgameproject.screens.ScreenTutorialMessage;
import com.taltavik.newgameproject.shop.GunAndMeleeItems;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.Music;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.tools.GameplayRecorderHandler;

import java.util.Iterator;

/**
 * Of the listener callbacks, entity events are only logged and the animation callbacks do nothing.
 */
public class ViewGameplay extends GameView implements EntityLifecycleListener, AnimationEventListener {
    /**
     * Animation id started on the touch-wave skeleton each time a fresh press begins in
     * onTouchDown.
     */
    public static final int idleViewType = PlatformService.stringToId("idle");
    /**
     * drawDebugInfo ticks this timer and clears debugLabel when it fires.
     */
    public static Timer debugTimer = new Timer(1.0f);
    /**
     * Set only through applyTimeScale. The particle frame rate is derived from it as 60 /
     * timeScale, so a scale of 0.5 gives 120.
     */
    public static float timeScale = 1; //timescale
    /**
     * These flags are kept apart from the pending screens because a null pendingScreen with
     * hasPendingScreen set means "go back to plain gameplay".
     */
    public static boolean hasPendingScreen, hasPendingOverlay;
    /**
     * The constructor makes pauseScreen and resumeScreen the same object.
     */
    public static Screen pendingScreen, pendingOverlay, secondaryScreen, popupScreen, resumeScreen, failScreen, clearScreen, hintScreen, pauseScreen, fadeInScreen, settingsScreen, helpScreen, inventoryScreen, tutorialScreen, bonusScreen, shopScreen, rewardScreen, confirmScreen, upgradeScreen, overlayScreen, boostScreen;
    public static ScreenIdleFloorLevelUp floorLevelUpScreen;
    public static ScreenIdleLiftLevelUp liftLevelUpScreen;
    public static ScreenIdleWarehouseLevelUp warehouseLevelUpScreen;
    public static ScreenManagerAssignment managerAssignmentScreen;
    public static ScreenIdleCashGain cashGainScreen;
    public static ScreenManagerSell managerSellScreen;
    /**
     * Set by the constructor before any screen is built, because showLoadingScreen hands it to the
     * loading screen.
     */
    public static ViewGameplay instance = null;
    /**
     * The last element is the top screen, which gets key, touch, scroll, back and dialog events.
     * dispose sets this to null.
     */
    public static ArrayList<Screen> screenStack; // List of UI screens
    public static PlayerQuery playerQuery;
    public static HealthBar primaryHealthBar;
    public static HealthBar secondaryHealthBar;
    public static Entity focusEntity;
    public static CameraObject cameraObject;
    public static CheckpointInfo checkpointInfo;
    public static String debugLabel = null;
    public static float debugValue = 0;
    public static String debugTitle;
    /**
     * Milliseconds into the current tween, advanced by a fixed 16 on each updateTween call.
     */
    public static int tweenElapsed;
    /**
     * Player speed and time scale captured by startTween, used as the start values of the easing.
     */
    public static float savedPlayerSpeed;
    public static float savedTimeScale;
    public static boolean isTweening;
    public static float tweenTargetPlayerSpeed;
    public static float tweenTargetTimeScale;
    public static float tweenDuration; //in seconds
    /**
     * Running vertical drag delta kept by updateScrollDelta.
     */
    public float smoothedScrollDelta;
    public GUIObject guiObject;
    public TutorialPanel tutorialPanel;
    public boolean showTouchWave;
    public boolean touchDown;
    /**
     * Pointer whose press started the current drag test. onTouchUp sets it to -999 once that
     * pointer is released.
     */
    public int pointerId;
    public int lastTouchY;
    /**
     * Summed absolute smoothed drag since the last press. onTouchUp treats more than 10 as a drag
     * and cancels object touches.
     */
    public int dragDistance;
    public Timer idleTimer = new Timer(2f);
    public boolean isDisposing = false;
    /**
     * Locked while it is iterated in updateGameplay and drawCoins. Finished coins are removed
     * during the update pass.
     */
    public LinkedList<GUICoins> coinList; // Manage GUICoins objects
    public PlayerStoppingDetector stoppingDetector;
    public IdleDeliveryTutorial deliveryTutorial;
    public SpineSkeleton touchWaveSkeleton;
    public Point touchPoint;
    public Rect touchRect;
    /**
     * Set to 1 on a fresh press and reset to 0 by each update, so even a tap released before the
     * next frame shows the touch wave for one frame.
     */
    public int touchState;

    public ViewGameplay() {
        super("ViewGameplay");
        // Idle statics are cleared before anything else so that no object built below sees a
        // floor, lift or manager from the previous session.
        resetIdleStatics();
        GameGDX.instance.handler.reset();
        coinList = new LinkedList<>();
        // The stack must exist before showLoadingScreen or replaceScreen, just below, since both
        // read it.
        screenStack = new ArrayList<>();
        IdleStorage.reset();
        ListsToDisposeLists.enabled = true;
        playerQuery = new PlayerQuery();
        SpriteVFX.initPool();
        PlatformService.onGameplayStarted();
        Sound.lastSoundTime = 0L;
        viewId = 500;
        instance = this;
        if (PlayerProfile.showLoadingOnStart) {
            showLoadingScreen();
        } else {
            fadeInScreen = new ScreenFadeIn(415, this);
            replaceScreen(fadeInScreen);
            // Applies the queued fade-in now, so it is on the stack before the first update rather
            // than one frame later.
            processPendingScreens();
        }
        // Screen ids given here are the ones getViewCode, onPause and the touch checks test for:
        // 400 loading, 401 pause, 404 clear, 405 fail and 431 cash gain.
        pauseScreen = resumeScreen = new ScreenPause(401, this);
        pauseScreen.load();
        clearScreen = new ScreenLevelClear(404, this);
        clearScreen.initialize();
        failScreen = new ScreenGameOver(405, this);
        failScreen.initialize();
        floorLevelUpScreen = new ScreenIdleFloorLevelUp(426, this);
        floorLevelUpScreen.initialize();
        liftLevelUpScreen = new ScreenIdleLiftLevelUp(427, this);
        liftLevelUpScreen.initialize();
        warehouseLevelUpScreen = new ScreenIdleWarehouseLevelUp(428, this);
        warehouseLevelUpScreen.initialize();
        cashGainScreen = new ScreenIdleCashGain(431, this);
        cashGainScreen.initialize();
        managerAssignmentScreen = new ScreenManagerAssignment(429, this);
        managerAssignmentScreen.initialize();
        managerSellScreen = new ScreenManagerSell(430, this);
        managerSellScreen.initialize();
        overlayScreen = new ScreenGoldenEggPopUp(0, this);
        inventoryScreen = new ScreenTutorial(0, this);
        tutorialScreen = new ScreenTutorialMessage(0, this);
        stoppingDetector = new PlayerStoppingDetector();
        GameGDX.instance.onGameplayViewCreated();
        OrderTracker.init();
        ComboManager.resetCombo();
        GameplayRecorderHandler.init(true);
        // Configs load before the map because the map's entities may use the scales and the bullet
        // pool.
        loadConfigs();
        BitmapCacher.loadCommon();
        HUDManager.loadResources();
        // When the map is not ready the constructor stops here, so deliveryTutorial,
        // touchWaveSkeleton, touchPoint and touchRect stay null; touch handling checks touchPoint
        // for that.
        if (!loadLevelMap()) return;
        deliveryTutorial = new IdleDeliveryTutorial(new SkeletonResources("Images/GameObjects/TutorialHand/", 1.0f));
        touchWaveSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/GamePlayView/TouchWave", 1.0f));
        touchPoint = new Point();
        touchRect = new Rect(0.0f, 0.0f, GameManager.screenWidth, GameManager.screenHeight);
        // keep the touch wave off screen until the first touch
        touchWaveSkeleton.skeleton.setPosition(-999.0f, -999.0f);
        // No press has been seen yet, so update will not show the wave.
        touchState = 0;
    }

    /**
     * A null stack, as after dispose, counts as empty.
     */
    public static boolean isStackEmpty() {
        return screenStack == null || screenStack.size() == 0;
    }

    public static void resetGameManager() {
        GameManager.reset();
    }

    public static ViewGameplay getInstance() {
        return instance;
    }

    public static Player getPlayer() {
        return playerQuery.getPlayer();
    }

    public static float getTimeScale() {
        return timeScale;
    }

    /**
     * Called in the constructor so a new session starts without a previous session's selected
     * floor, lift, managers or bought-manager counts (read again from storage).
     */
    public static void resetIdleStatics() {
        Floor.selectedFloor = null;
        IdleDeliveryPerson.instance = null;
        IdleDeliveryPerson.resetStatics();
        Lift.instance = null;
        Manager.floorManagers = null;
        Manager.liftManagers = null;
        Manager.warehouseManagers = null;
        ManagerSlot.floorManagersBought = -999;
        ManagerSlot.liftManagersBought = -999;
        ManagerSlot.warehouseManagersBought = -999;
    }

    /**
     * Loads the current level's map by name, with EntityCreatorAlphaGuns2 building its entities,
     * and initializes it. Returns false only when the map has no message queue, in which case
     * nothing is initialized and the camera keeps its old target.
     */
    public static boolean loadLevelMap() { //load map here
        PolygonMap map = PolygonMap.newInstance();// Main polygon map

        map.load(101,
                new String[]{LevelInfo.getMapName((LevelInfo.getCurrentLevel()), false)},
                null,
                ".tex",
                "gameData",
                new EntityCreatorAlphaGuns2());
        // A map whose bundle is still to be downloaded reads nothing: the download view (999)
        // shows, then this view is built again once the map is there.
        if (map.messageQueue == null) return false;

        map.initialize();

        // The player must already exist here, since it comes from the entities the load above
        // creates.
        CameraController.setTarget(playerQuery.getPlayer());

        return true;
    }

    /**
     * Reads object scales and the bullet pool from CSV files. The constructor calls this before
     * loading the map.
     */
    public static void loadConfigs() {
        BitmapCacher.loadScales("Configs/GameObjects/Scales.csv");
        Bullet.loadPool("Configs/GameObjects/Bullets/BulletPool.csv");
    }

    /**
     * Unlike replaceScreen, this takes effect at once: every screen on the stack is hidden, the
     * stack is emptied and the loading screen (id 400) becomes its only entry.
     */
    public static synchronized void showLoadingScreen() { // prevents multiple threads on one object. Multiple threads can share object, just not at the same time.
        if (screenStack != null) {
            for (int i = 0; i < screenStack.size(); i++) {
                screenStack.get(i).hide();
            }
            screenStack.clear();
        }
        ScreenLoading.loadingActive = true;
        ScreenLoading loadingScreen = new ScreenLoading(400, instance);
        loadingScreen.initialize();
        loadingScreen.show();
        screenStack.add(loadingScreen);

        // The analytics call is wrapped so that a failure only prints a debug line and never stops
        // the loading screen.
        try {
            DictionaryKeyValue dict = new DictionaryKeyValue();
            dict.put("ScreenName", loadingScreen.name);

            AnalyticsManager.logEvent("game_view_screen", dict, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * The top screen leaves and gameplay goes on.
     */
    public static void startGameplay() {
        // Passing null queues the top screen for removal and leaves nothing to add. For example,
        // with only the pause screen on the stack, the next processPendingScreens hides and
        // removes it and resets GameManager.
        replaceScreen(null);
    }

    /**
     * The current level opens again; from the game-over screen's upgrade box too.
     */
    public static void restartLevel(boolean fromUpgrade) {
        // Pushes view 506.
        Game.pushView(506);
    }

    /**
     * Queues the shared pause/resume screen and tells MusicManager that play is paused.
     */
    public static void restoreResumeScreen() {
        replaceScreen(resumeScreen);
        MusicManager.onPause();
    }

    /**
     * Applies at most one removal and one addition queued since the last call. The removal runs
     * first, so returning to gameplay takes the top screen off without touching anything added
     * after it.
     */
    public static void processPendingScreens() {
        if (hasPendingOverlay) { //pending overlay
            if (pendingOverlay != null) {
                pendingOverlay.hide();
            }
            screenStack.remove(pendingOverlay);
            pendingOverlay = null;
            hasPendingOverlay = false;
        }
        // A non-null pending screen is shown and pushed on top of the stack. A null one means
        // plain gameplay resumes, so GameManager is reset and the screen name logged is
        // "gameplayScreen".
        if (hasPendingScreen) {
            //pending screen
            if (pendingScreen != null) {
                pendingScreen.show();
                try {
                    DictionaryKeyValue dict = new DictionaryKeyValue();
                    dict.put("ScreenName", pendingScreen.name);

                    AnalyticsManager.logEvent("game_view_screen", dict, false);
                } catch (Exception e) {
                    Debug.print("Error While Creating Analytics View gamePlay Event");
                }
            } else {
                resetGameManager();

                try {
                    DictionaryKeyValue dict = new DictionaryKeyValue();
                    dict.put("ScreenName", "gameplayScreen");

                    AnalyticsManager.logEvent("game_view_screen", dict, false);
                } catch (Exception e) {
                    Debug.print("Error While Creating Analytics View gamePlay Event");
                }

            }
            if (pendingScreen != null) {
                screenStack.add(pendingScreen);
            }
            pendingScreen = null;
            hasPendingScreen = false;
        }
    }

    /**
     * With a positive duration, the current speed and scale are saved and updateTween eases toward
     * the targets over the following frames. With zero or a negative duration, the targets are
     * applied at once.
     */
    public static void startTween(float targetPlayerSpeed, float targetTimeScale, float duration) {
        if (duration > 0) {
            tweenElapsed = 0;
            isTweening = true;
            tweenTargetPlayerSpeed = targetPlayerSpeed;
            tweenTargetTimeScale = targetTimeScale;
            tweenDuration = duration;
            savedPlayerSpeed = Player.speedMultiplier;
            savedTimeScale = timeScale;
            // applyAudioFocus runs before the time scale changes, so its check sees the scale
            // still in force.
            applyAudioFocus(targetPlayerSpeed, targetTimeScale);
        } else {
            applyAudioFocus(targetPlayerSpeed, targetTimeScale);
            applyTimeScale(targetPlayerSpeed, targetTimeScale);
        }
    }

    /**
     * Queues the screen to be displayed by this gameplay view.
     */
    public static void replaceScreen(Screen nextScreen) {
        if (nextScreen == null) {
            if (screenStack.size() > 0) { // queue the top screen for removal
                Screen screen = screenStack.get(screenStack.size() - 1);
                setPendingOverlay(screen);
            }

        }

        // A screen that is already on the stack is not queued again, so calling this twice for the
        // same screen adds it once.
        if (screenStack.contains(nextScreen)) {
            return;
        }

        if (nextScreen == null) {
            // The selector is turned off when returning to plain gameplay.
            Selector.enabled = false;
        }

        hasPendingScreen = true;
        pendingScreen = nextScreen;
    }

    /**
     * Searches from the bottom of the stack and returns the first screen with the id, or null when
     * none matches or there is no stack.
     */
    public static Screen getScreenById(int id) {
        if (screenStack == null) {
            return null;
        }
        for (int i2 = 0; i2 < screenStack.size(); i2++) {
            Screen screen = screenStack.get(i2);
            if (screen.id == id) {
                return screen;
            }
        }
        return null;
    }

    public static boolean hasScreenById(int id) {
        if (screenStack == null) {
            return false;
        }
        for (int i2 = 0; i2 < screenStack.size(); i2++) {
            if (screenStack.get(i2).id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases each static object before clearing its reference, and finishes by disposing the
     * current view. playerQuery is cleared first, so the dispose call below finds it already null.
     */
    public static void releaseStaticReferences() {
        if (playerQuery != null) {
            playerQuery.release();
        }
        playerQuery = null;
        if (primaryHealthBar != null) {
            primaryHealthBar.release();
        }
        primaryHealthBar = null;
        if (secondaryHealthBar != null) {
            secondaryHealthBar.release();
        }
        secondaryHealthBar = null;
        if (focusEntity != null) {
            focusEntity.destroy();
        }
        focusEntity = null;
        if (secondaryScreen != null) {
            secondaryScreen.deallocate();
        }
        secondaryScreen = null;
        if (popupScreen != null) {
            popupScreen.deallocate();
        }
        popupScreen = null;
        if (pendingScreen != null) {
            pendingScreen.deallocate();
        }
        pendingScreen = null;
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    /**
     * Queues the game-over screen (id 405).
     */
    public void showFailScreen() {
        replaceScreen(failScreen);
    }

    /**
     * Records the current live event as passed, which the clear screen reads. The level clears
     * when a served customer finds the event complete (Player.setEventCompleted), once its
     * dishes and coins are counted.
     */
    public void setLiveEventCompleted(boolean completed) {
        LiveEventManager.currentEvent.info.passed = completed;
    }

    /**
     * When ads are supported, not removed and the "start" ad is ready, it is shown and the
     * "middle" and "end" ads are cached. Otherwise a ready "middle" ad is shown. In both ad cases
     * the clear screen is not shown here, and 53 is stored in Game.pendingAdAction. With no ad
     * ready, the clear screen is queued directly.
     */
    public void onLevelClear() {
        GameplayRecorderHandler.setState(GameplayRecorderHandler.GameplayState.LevelClear);

        if (Game.isAdSupported() && !Game.adsRemoved && AdManager.isAdReady("start")) {
            Game.pendingAdAction = 53;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
            AdManager.cacheAd("end");
        } else if (Game.isAdSupported() && !Game.adsRemoved && AdManager.isAdReady("middle")) {
            Game.pendingAdAction = 53;
            AdManager.showAd("middle");
        } else {
            showClearScreen();
        }

    }

    /**
     * The stack check makes repeated calls harmless: PlatformService.onLevelCleared fires and the
     * screen is queued only while the clear screen is not already on the stack.
     */
    public void showClearScreen() {
        if (!hasScreenById(clearScreen.id)) {
            PlatformService.onLevelCleared();
            // Caches the "middle" ad for later, unless it is showing or already loaded.
            if (!Game.adsRemoved && !AdManager.isAdShowing("middle") && !AdManager.isAdReady("middle")) {
                AdManager.cacheAd("middle");
            }
            replaceScreen(clearScreen);
        }
    }

    /**
     * Runs one frame of gameplay logic.
     */
    public void updateGameplay() {
        LaserBeam.updateAllBeams();
        ControllerManager.update();

        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().preUpdate();

        }

        // Handle GUI coins, remove those that are done
        Iterator iterator = coinList.iterator();
        // Done coins are removed through the iterator and live ones are updated. The list stays
        // locked until the pass ends.
        coinList.lock();

        while (iterator.hasNext()) {
            GUICoins coin = (GUICoins) iterator.next();

            if (coin.isDone()) { // Remove the coin from the list
                iterator.remove();
            } else {
                coin.update();
            }
        }
        coinList.unlock();

        stoppingDetector.update();

        PolygonMap.getInstance().update();
        CameraController.update();

        // A missing camera is only logged, with whether the map and controller are set up. The
        // catch means the logging itself can never stop the frame.
        try {
            if (CameraController.camera == null) {
                PlatformService.logException("CamNull_gamplay " + (CameraController.polygonMap == null ? "polygon_null" : "polygon_NOT_null") + (CameraController.isInitialized() ? "" : "_notInit"), new NullPointerException());
            }
        } catch (Throwable ignored) {
        }

        CollisionManager.checkCollisions();

        LaserBeam.lateUpdateAllBeams();

        ScoreManager.update();

        HUDManager.update();
    }

    /**
     * Time advances 16 ms per call, not by the real frame time, so a tween lasts a number of
     * frames. For 0.5 s the target is 500 ms: after 31 calls it is 496, and the 32nd call reaches
     * 512, which is clamped to 500. At that point both values equal their targets and the tween
     * stops.
     */
    public final void updateTween() {
        if (isTweening) {
            int duration = (int) (tweenDuration * 1000);
            tweenElapsed += 16;//16 milliseconds calculation for each frame
            if (tweenElapsed > duration) {
                tweenElapsed = duration;
            }

            // Both values follow the same cubic ease-in-out curve from the saved start to the
            // target.
            float interpolatedPlayerSpeed = TweenFunctions.Cubic.easeInOut(savedPlayerSpeed, tweenTargetPlayerSpeed, tweenElapsed, duration);
            float interpolatedTimeScale = TweenFunctions.Cubic.easeInOut(savedTimeScale, tweenTargetTimeScale, tweenElapsed, duration);
            applyTimeScale(interpolatedPlayerSpeed, interpolatedTimeScale);

            if (tweenElapsed == duration) {
                isTweening = false;
            }
        }
    }

    @Override
    public void deallocate() {
        Customer.customerCount = 0;
        pendingScreen = null;
        hasPendingScreen = false;
        hasPendingOverlay = false;
        pendingOverlay = null;
        Customer.resetStatics();
        ListsToDisposeLists.disposeAll();
        // Bitmaps are disposed before the cache is cleared, and packing is turned off at the end.
        Bitmap.disposeAll();
        Bitmap.clearCache();
        dispose();
        DeallocateStatic.deallocateAll();
        SoundManager.releaseAll();
        ParticleEffectManager.instance = null;
        MusicManager.deallocate();
        PlayerInventory.reset();
        ExplosiveObject.resetStatics();
        FormationAttack.resetStatics();
        StackOfViewsEntered.clear();
        OrderTracker.deallocate();
        CollisionManager.deallocate();
        PlayerProfile.resetStatics();
        GunAndMeleeItems.resetGuns();
        StaticInitializer.deallocateAll();
        InformationCenter.onReset();
        Bitmap.setPacking(Bitmap.Packing.NONE);
        CustomBullet.clearPool();
        // The bullet manager is deallocated before its static reference is dropped.
        if (CustomBulletManager.instance != null) {
            CustomBulletManager.instance.deallocate();
        }
        CustomBulletManager.instance = null;
        CustomBullet.resetStatics();
        Bitmap.packingEnabled = false;
    }

    /**
     * Draws the world only when a map exists.
     */
    public void drawMap(PolygonSpriteBatch polygonSpriteBatch) {
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().draw(polygonSpriteBatch);
        }
    }

    /**
     * Keeps a running average of vertical movement, moving halfway toward the new delta on each
     * call. For example, starting at 0, a 40 px move gives 20, and a second 40 px move gives 30.
     * Movement in either direction counts, through abs.
     */
    public void updateScrollDelta(int x, int y) {
        this.smoothedScrollDelta = Utility.lerp(this.smoothedScrollDelta, y - this.lastTouchY, 0.5f);
        this.lastTouchY = y;
        // Each call adds the absolute smoothed delta. The two 40 px moves above add 20 and then
        // 30, so dragDistance becomes 50, past the drag threshold of 10 used in onTouchUp.
        this.dragDistance += (int) Math.abs(this.smoothedScrollDelta);
        if (this.smoothedScrollDelta > 100.0f) {
            return;
        }
    }

    /**
     * Returns the View code for this game view, as used by generic Screen objects to determine their state
     */
    @Override
    public int getViewCode() {
        // The top screen's id picks the code: 400 gives 3, 401 gives 4, 404 gives 5 and 405 gives
        // 6. Any other id, or an empty stack, gives -1.
        int code = -1;
        if (screenStack.size() == 0) {
            code = -1;
        } else if (screenStack.size() != 0) {
            switch (screenStack.get(screenStack.size() - 1).id) {
                case 400:
                    code = 3;
                    break;
                case 401:
                    code = 4;
                    break;
                case 404:
                    code = 5;
                    break;
                case 405:
                    code = 6;
                    break;
            }
        }
        return code;
    }

    /**
     * Gameplay-specific onBackPressed event functionality
     */
    @Override
    public void onBackPressed() {
        if (screenStack.size() != 0) { //if active screen, pass to that for processing
            screenStack.get(screenStack.size() - 1).onBackPressed();
        } else {//player may wish to quit the game
            // The answer comes back through onEvent, where "Yes" (button 0) on dialog 2011 exits
            // the game.
            PlatformService.showDialog(2011, "Quit?", "Do you wish to quit?", new String[]{"Yes", "No"});
        }
    }

    /**
     * Called when gameplay is paused.
     */
    @Override
    public void onPause() {
        // The close time is saved only while the cash-gain screen (431) is not on the stack.
        if (!hasScreenById(431)) {
            ScreenIdleCashGain.saveCloseTime();
        }
    }

    /**
     * Called when gameplay is resumed.
     */
    @Override
    public void onResume() {
        // Queues the cash-gain screen when idle cash has built up. replaceScreen skips it if it is
        // already on the stack.
        if (ScreenIdleCashGain.isIdleCashAvailable()) {
            replaceScreen(cashGainScreen);
        }
    }

    /**
     * Update contents of the current 'active' UI screen
     */
    @Override
    public void update() {

        boolean connectedToPc = Debug.debugMode;

        // The tween advances even while pending screens wait, since it runs before the pause
        // check.
        updateTween();

        if (!GameGDX.instance.isPaused) {
            // Queued screen changes are held while the game is paused and applied on the first
            // update after it resumes.
            processPendingScreens();
        }

        //all screens should get update events, not just the front
        for (int i = 0; i < screenStack.size(); i++) {
            screenStack.get(i).update();
        }

        // World logic is frozen while any screen on the stack is not ready, so a screen that is
        // still loading or fading stops the map, camera, collisions and HUD.
        if (screenStack == null || allScreensReady()) {
            updateGameplay();
        }

        if (deliveryTutorial != null) {
            deliveryTutorial.update();
        }

        if (tutorialScreen != null) {
            tutorialScreen.update();
        }

        // The touch wave is skipped while the loading screen (400) is on the stack.
        if (screenStack.size() == 0 || !hasScreenById(400)) {
            // The wave shows while a finger is down, or for the one frame after a press that has
            // already been released.
            showTouchWave = touchDown || touchState == 1;
            touchState = 0;
            if (showTouchWave) {
                touchWaveSkeleton.skeleton.setX(touchPoint.x);
                touchWaveSkeleton.skeleton.setY(touchPoint.y);
                touchWaveSkeleton.update();
            }
        }
    }

    /**
     * An empty stack counts as ready.
     */
    public final boolean allScreensReady() {
        for (int i = 0; i < screenStack.size(); i++) {
            if (!screenStack.get(i).isReady()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors onLevelClear, with 52 as the pending ad action and the game-over screen as the
     * fallback when no ad is ready.
     */
    public void onLevelFail() {
        GameplayRecorderHandler.setState(GameplayRecorderHandler.GameplayState.LevelFail);
        if (Game.isAdSupported() && !Game.adsRemoved && AdManager.isAdReady("start")) {
            Game.pendingAdAction = 52;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
            AdManager.cacheAd("end");
        } else if (Game.isAdSupported() && !Game.adsRemoved && AdManager.isAdReady("middle")) {
            Game.pendingAdAction = 52;
            AdManager.showAd("middle");
        } else {
            showFailScreen();
        }
    }

    @Override
    public void onScroll(int x, int y) {
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).onScroll(x, y);
        }
    }

    /**
     * The label stays up until debugTimer fires, and longer if the camera is still shaking at that
     * moment; then it is cleared and nothing is drawn.
     */
    public final void drawDebugInfo(PolygonSpriteBatch polygonSpriteBatch) {
        if (debugLabel != null && Debug.debugMode) {
            Bitmap.drawText(polygonSpriteBatch, "" + debugTitle, GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.05f);
            Bitmap.drawText(polygonSpriteBatch, debugLabel + ": " + debugValue, GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.1f);

            if (debugTimer.update(1f) && !CamShakeSpine.isShaking) {
                debugLabel = null;
            }
        }
    }

    /**
     * Coins are painted with no offset, in list order, while the list is locked.
     */
    public final void drawCoins(PolygonSpriteBatch polygonSpriteBatch) {
        Iterator iterator = coinList.iterator();

        coinList.lock();

        while (iterator.hasNext()) {
            GUICoins coin = (GUICoins) iterator.next();

            coin.paint(polygonSpriteBatch, Point.ZERO);
        }

        coinList.unlock();
    }

    /**
     * Every player's inventory is saved and all sounds stop before leaving. Going to the map sets
     * game state 1; otherwise view 500 is pushed, the id this view gives itself.
     */
    public static void exitGameplay(boolean isExitToMap) {
        com.taltavik.platform.Iterator<Player> playersListIterator = playerQuery.getPlayers().iterator();
        while (playersListIterator.hasNext()) {
            PlayerInventory.saveInventory(playersListIterator.next());
        }
        SoundManager.stopAll();
        if (isExitToMap) {
            GameManager.setGameState(1);
        } else {
            Game.pushView(500);
        }
    }

    @Override
    public void onKeyDown(int keyCode, int modifier) {
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).keyPressed(keyCode);
        }
        if (!DebugFreeScroller.isActive) {
            ControllerManager.onKeyDown(keyCode, modifier);
        }
    }

    /**
     * Music is set to 0.3 of its volume scale while time or player speed is scaled, and back to
     * full when both targets are 1. This applies only when music is on and a track is playing.
     */
    public static void applyAudioFocus(float targetPlayerSpeed, float targetTimeScale) {
        // ignore a new time scale while another one is still active
        if (timeScale != 1.0f && targetTimeScale != 1.0f) {
            // For example, with timeScale at 0.5 a request for 0.3 returns here, while a request
            // for 1 goes on and restores the volume.
            return;
        }

        if (targetPlayerSpeed == 1.0f && targetTimeScale == 1.0f) {
            if (PlayerProfile.isMusicOn()) {
                Music music = MusicManager.currentMusic;
                if (music != null) {
                    // The track's current volume is passed back to MusicManager.setVolume after
                    // Game.musicVolumeScale changes.
                    float existingVolume = music.getVolume();
                    Game.musicVolumeScale = 1f;
                    MusicManager.setVolume(existingVolume);
                }
            }
        } else {
            // lower the music while time is scaled
            if (PlayerProfile.isMusicOn()) {
                Music music = MusicManager.currentMusic;
                if (music != null) {
                    float existingVolume = music.getVolume();
                    Game.musicVolumeScale = 0.3f;
                    MusicManager.setVolume(existingVolume);
                }
            }
        }
    }

    /**
     * Handles key releases, including debug shortcuts.
     */
    @Override
    public void onKeyUp(int keyCode, int modifier) {
        boolean connectedToDebug = Debug.debugMode;
        // Shortcut keys exist only outside release builds: add score and make the player immortal,
        // force a fail or a clear, reset score and progress and then fail, call the empty
        // onDebugKey hook, or spawn a power-up just above the player.
        if (!Game.isReleaseBuild) {
            if (keyCode == 113) {
                ScoreManager.debugAddScore();
                ViewGameplay.getPlayer().setImmortal(true);
            }
            if (keyCode == 159) {
                onLevelFail();
            }
            if (keyCode == 160) {
                onLevelClear();
            }
            if (keyCode == 157) {
                ScoreManager.reset();
                PlayerProfile.resetProgress();
                onLevelFail();
            }
            if (keyCode == 165) {
                onDebugKey();
            }
            if (keyCode == 158) {
                PowerUps.spawn("", new Point(playerQuery.getPlayer().position.x, playerQuery.getPlayer().position.y - 5.0f));
            }
        }

        // Cinematic key handling is limited to debug mode.
        if (connectedToDebug) {
            CinematicManager.onKeyPressed(keyCode);
        }

        // In free-camera mode this key switches the game to state 2.
        if (keyCode == 109 && CameraController.isFreeCameraMode()) {
            GameManager.setGameState(2);
        }

        if (!DebugFreeScroller.isActive) {
            ControllerManager.onKeyUp(keyCode, modifier);
        }
    }

    /**
     * Applies both values at once. updateTween calls this each tween frame, and startTween calls
     * it directly for a zero duration.
     */
    public static void applyTimeScale(float targetPlayerSpeed, float targetTimeScale) {
        Player.speedMultiplier = targetPlayerSpeed;
        timeScale = targetTimeScale;
        ParticleEffect.setFrameRate(60.0f / timeScale);
    }

    @Override
    public void onTouchDown(int pointer, int x, int y) {
        if (touchPoint != null) {
            touchPoint.x = x;
            touchPoint.y = y;
            // Only a fresh press restarts the wave animation. A press while touchDown is still set
            // just moves the point.
            if (!touchDown) {
                touchDown = true;
                touchWaveSkeleton.setAnimation(idleViewType, false);
                touchState = 1;
            }
        }

        if (HUDManager.onTouchDown(pointer, x, y)) {
            return;
        }

        if (Debug.debugMode) {
            if (screenStack.size() == 0) {
                CinematicManager.onTouchDown(pointer, x, y);
            }
        }
        // While the delivery tutorial shows, presses outside it are swallowed. A press on it
        // dismisses it and carries on to the rest of the handling.
        if (deliveryTutorial.isShowing()) {
            if (!deliveryTutorial.isTouched(x, y)) {
                return;
            }
            deliveryTutorial.dismiss();
        } else {
            if (deliveryTutorial.isTouched(x, y)) {
                deliveryTutorial.dismiss();
            }
        }

        // Map objects and the player get presses only in plain gameplay or while screen 421 is on
        // the stack.
        if (screenStack.size() == 0 || hasScreenById(421)) {
            float dx = Utility.toWorldX(x);// converts screen x to world x
            float dy = Utility.toWorldY(y);

            com.taltavik.platform.Iterator<GameObject> iterator = PolygonMap.getInstance().getGameObjects().iterator();
            while (iterator.hasNext()) {
                GameObject object = iterator.next();
                if (object == null) {
                    continue;
                }
                // The first object whose collision contains the world point and which accepts the
                // press stops the search. The player still gets the press afterwards.
                if (object.collision != null && object.collision.isInside(dx, dy)) {
                    if (object.onTouchDown(dx, dy)) {
                        break;
                    }
                }
            }

            playerQuery.getPlayer().onTouchDown(pointer, x, y);
        }

        // These reset the drag test that onTouchDrag and onTouchUp use for this pointer.
        pointerId = pointer;
        lastTouchY = y;
        dragDistance = 0;
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).pointerPressed(pointer, x, y);
        } else if (tutorialPanel != null) {
            float dx = Utility.toWorldX(x);
            float dy = Utility.toWorldY(y);
            // The close button is tested against world coordinates truncated to ints.
            if (tutorialPanel.closeButton != null && tutorialPanel.closeButton.contains((int) dx, (int) dy)) {
                tutorialPanel.close();
            }
        }
    }

    /**
     * The screen is hidden and removed on the next processPendingScreens. A second call before
     * then replaces the first.
     */
    public static void setPendingOverlay(Screen screen) {
        pendingOverlay = screen;
        hasPendingOverlay = true;
    }

    /**
     * Releases the screens and GUI objects held by this view.
     */
    @Override
    public void dispose() {
        // The player query and supplies are released before the re-entry guard, so they are
        // cleared even on a nested call.
        if (playerQuery != null) {
            playerQuery.deallocate();
        }
        playerQuery = null;
        PlayerSupplies.deallocate();

        // The guard stops a nested dispose from releasing the screens twice. It is cleared at the
        // end, so a later dispose runs in full.
        if (isDisposing) {
            return;
        }
        isDisposing = true;

        if (screenStack != null) {
            screenStack.clear();
        }
        // With a null stack, isStackEmpty, getScreenById and hasScreenById report no screens.
        screenStack = null;

        if (resumeScreen != null) {
            resumeScreen.deallocate();
        }
        resumeScreen = null;
        if (failScreen != null) {
            failScreen.deallocate();
        }
        failScreen = null;
        if (clearScreen != null) {
            clearScreen.deallocate();
        }
        clearScreen = null;
        if (hintScreen != null) {
            hintScreen.deallocate();
        }
        hintScreen = null;
        if (pauseScreen != null) {
            pauseScreen.deallocate();
        }
        pauseScreen = null;
        if (fadeInScreen != null) {
            fadeInScreen.deallocate();
        }
        fadeInScreen = null;
        if (settingsScreen != null) {
            settingsScreen.deallocate();
        }
        settingsScreen = null;

        if (inventoryScreen != null) {
            inventoryScreen.deallocate();
        }
        inventoryScreen = null;

        if (helpScreen != null) {
            helpScreen.deallocate();
        }
        helpScreen = null;

        if (tutorialScreen != null) {
            tutorialScreen.deallocate();
        }
        tutorialScreen = null;
        if (bonusScreen != null) {
            bonusScreen.deallocate();
        }
        bonusScreen = null;
        if (shopScreen != null) {
            shopScreen.deallocate();
        }
        shopScreen = null;
        if (rewardScreen != null) {
            rewardScreen.deallocate();
        }
        rewardScreen = null;
        if (confirmScreen != null) {
            confirmScreen.deallocate();
        }
        confirmScreen = null;
        if (upgradeScreen != null) {
            upgradeScreen.deallocate();
        }
        upgradeScreen = null;
        if (boostScreen != null) {
            boostScreen.deallocate();
        }
        boostScreen = null;
        if (guiObject != null) {
            guiObject.deallocate();
        }
        guiObject = null;
        if (tutorialPanel != null) {
            tutorialPanel.destroy();
        }
        tutorialPanel = null;

        if (idleTimer != null) {
            idleTimer.deallocate();
        }
        idleTimer = null;

        isDisposing = false;
    }

    /**
     * Used for interface and map entity control
     */
    @Override
    public void onTouchUp(int pointer, int x, int y) {
        // Any release clears touchDown, so the next update shows the wave only if a press flagged
        // touchState in between.
        touchDown = false;
        if (screenStack.size() == 0 || hasScreenById(421)) {

            if (!DebugFreeScroller.isActive) {
                ControllerManager.onTouchUp(pointer, x, y);
            }

            // Only the pointer recorded on press runs the drag test. A drag longer than 10 cancels
            // the touch on every object with a collision and returns, so the HUD, player and top
            // screen get no release.
            if (pointerId == pointer) {
                pointerId = -999;
                if (dragDistance > 10) {
                    // a drag cancels the touch on every object
                    com.taltavik.platform.Iterator<GameObject> iterator = PolygonMap.getInstance().getGameObjects().iterator();
                    while (iterator.hasNext()) {
                        GameObject object = iterator.next();
                        if (object != null && object.collision != null) {
                            object.onTouchCancelled();
                        }
                    }
                    return;
                }
            }

            // A release the HUD takes returns before map objects, the player or the top screen see
            // it.
            if (HUDManager.onTouchUp(pointer, x, y)) {
                return;
            }

            float dx = Utility.toWorldX(x);// converts screen x to world x
            float dy = Utility.toWorldY(y);

            com.taltavik.platform.Iterator<GameObject> iterator = PolygonMap.getInstance().getGameObjects().iterator();
            while (iterator.hasNext()) {
                GameObject object = iterator.next();
                if (object == null) {
                    continue;
                }
                if (object.collision == null) {
                    continue;
                }
                // Objects not under the point are told their touch is cancelled. The first object
                // under it that accepts the release stops the loop, so objects after it get
                // neither call.
                if (!object.collision.isInside(dx, dy)) {
                    object.onTouchCancelled();
                    continue;
                }
                if (object.onTouchUp(dx, dy)) {
                    break;
                }
            }

            playerQuery.getPlayer().onTouchUp(pointer, x, y);
        }

        // The top screen gets the release even when map objects and the player also did.
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).pointerReleased(pointer, x, y);
        }

    }

    @Override
    public void onEntityCreated(Entity entity) {
        Debug.print("Entity Create Event " + entity.getName());
    }

    @Override
    public void onEntityDestroyed(Entity entity) {
        Debug.print("Entity Destroy Event " + entity.getName());
    }

    @Override
    public void onControllerDisconnected() {
        if (screenStack.size() == 0) {
            PlatformService.showMessage("Controller", "Controller Disconnected");
            restoreResumeScreen();
        }
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
        if (playerQuery != null && playerQuery.getPlayer() != null) {
            DebugScreenDisplay.addValue("drawOrder", Float.valueOf(playerQuery.getPlayer().drawOrder));
        }
        if (screenStack.size() == 0 || allScreensReady()) {
            drawMap(polygonSpriteBatch);
        }
        if (screenStack != null) {
            for (int i = 0; i < screenStack.size(); i++) {
                screenStack.get(i).draw(polygonSpriteBatch);
            }
        }
    }

    /**
     * Each screen's GUI layer goes over the whole view.
     */
    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
        for (int i = 0; i < screenStack.size(); i++) {
            screenStack.get(i).paintOverlay(polygonSpriteBatch);
        }
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        // 770 and 771 are the OpenGL source-alpha and one-minus-source-alpha factors, which give
        // ordinary alpha blending.
        polygonSpriteBatch.setBlendFunction(770, 771);

        if (screenStack.size() == 0 || allScreensReady()) {

            // A camera object, when set, paints in place of the debug score, health bars,
            // controller and HUD. Map foreground and coins are drawn either way.
            if (cameraObject != null) {
                cameraObject.paint(polygonSpriteBatch);
            } else {
                if (Debug.debugMode) {
                    ScoreManager.paint(polygonSpriteBatch);
                }

                if (primaryHealthBar != null) {
                    primaryHealthBar.paint(polygonSpriteBatch);
                }

                if (secondaryHealthBar != null) {
                    secondaryHealthBar.paint(polygonSpriteBatch);
                }
                ControllerManager.paint(polygonSpriteBatch);
                HUDManager.paint(polygonSpriteBatch);

            }
            PolygonMap.getInstance().drawForeground(polygonSpriteBatch);
            drawCoins(polygonSpriteBatch);
        }
        // Screens paint over the HUD, then come the map overlay, the delivery tutorial, camera
        // debug drawing and debug text. The touch wave is drawn last.
        for (int i = 0; i < screenStack.size(); i++) {
            screenStack.get(i).paint(polygonSpriteBatch);
        }
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().drawOverlay(polygonSpriteBatch, Point.ZERO);
        }

        if (deliveryTutorial != null) {
            deliveryTutorial.paint(polygonSpriteBatch);
        }

        CameraController.paintDebug(polygonSpriteBatch);
        drawDebugInfo(polygonSpriteBatch);

        if (screenStack.size() == 0 || !hasScreenById(400)) {
            if (showTouchWave) {
                SpineSkeleton.render(polygonSpriteBatch, touchWaveSkeleton.skeleton);
            }
        }
    }

    /**
     * Method used to pass all drag inputs mapped from the superclass to the relevant active UI menu
     */
    @Override
    public void onTouchDrag(int pointer, int x, int y) {
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).pointerDragged(pointer, x, y);
        }
        if (screenStack.size() == 0 || hasScreenById(421)) {
            if (pointerId == pointer) {
                updateScrollDelta(x, y);
            }

            ControllerManager.onTouchDrag(pointer, x, y);
            playerQuery.getPlayer().onTouchDrag(pointer, x, y);
        }
        // Dragging moves the touch-wave point. Leaving the screen rectangle clears touchDown, so
        // the wave stops on the next update.
        if (touchPoint != null) {
            touchDown = true;
            touchPoint.x = x;
            touchPoint.y = y;
            if (!touchRect.contains(touchPoint)) {
                touchDown = false;
            }
        }
    }

    @Override
    public void onEntityFound(int i, String entityName) {
        Entity entity = PolygonMap.entityMap.get(entityName);
        if (entity == null) {
            GameError.showError("Entity Not Found: " + entityName);
        } else {
            CameraController.setTarget(entity);
        }
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).onEntityFound(entityName);
        }
    }

    /**
     * Animation and mouse callbacks are accepted and ignored.
     */
    @Override
    public void onAnimationEvent(int i) {

    }

    @Override
    public void onAnimationInt(int previousAnimId, int animId) {
    }

    @Override
    public void onAnimationEventData(int eventValue, float time, String name) {
    }

    @Override
    public void onMouseMoved(int x, int y) {
    }

    /**
     * 2007 and 2008 are ignored when button is 1. The quit-level dialog and 2011, the dialog from
     * onBackPressed, act on answer 0, the "Yes" button. The top screen also gets every event
     * afterwards.
     */
    @Override
    public void onEvent(int dialogId, int button, String[] functions) {

        if (dialogId == 2007) {
            if (button == 1) {
                return;
            }
            ShopManagerV2.onVideoWatched(functions[0], 100, 1);
        } else if (dialogId == 2008) {
            if (button == 1) {
                return;
            }
            ShopManagerV2.onVideoWatched(functions[0], 100, 0);
        } else if (dialogId == 2012) {
            ShopManagerV2.onVideoWatched(functions[0], 100, 2);
        } else if (dialogId == 2013) {
            ShopManagerV2.onVideoWatched(functions[0], 100, 2);
        } else if (screenStack.size() == 0 && dialogId == 2006) {
            PlatformService.showDialog(Constants.DIALOG_QUIT_LEVEL, "Quit?", "All your unsaved progress will be lost. Do you wish to quit?", new String[]{"Yes", "No"});
        } else if (dialogId == Constants.DIALOG_QUIT_LEVEL) {
            if (button == 0) {
                Game.pushView(517);
                StackOfViewsEntered.clear();
            }
        } else if (dialogId == 2011 && button == 0) {
            PlatformService.exitGame();
        }
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).onEvent(dialogId, button, functions);
        }
    }

    /**
     * Empty hooks; onDebugKey is reached from a non-release key shortcut in onKeyUp.
     */
    public static void onStartHook() {
    }

    public static void onDebugKey() {
    }

    public void onResumeHook() {
    }

    @Override
    public void onSpineEvent(ShapeRenderer event) {

    }


}
