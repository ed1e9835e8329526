/*
 * Drives a scrollable level-select map built from a Spine skeleton whose bones named "level1" to
 * "level100" position one animated button per level, plus coin, vote and challenge buttons and a
 * music toggle. Pop-up screens live on a static stack; pushes and removals are only recorded by
 * pushScreen and removeScreen and take effect when update calls processScreenChanges. Pointer,
 * key, back, dialog and message input goes to the top screen when the stack is non-empty, and
 * otherwise to the map's buttons and drag scrolling. Dragging sets a scroll velocity that
 * scrollMap applies to the map's root bone each frame, after which the level buttons are moved
 * back onto their bones. Quitting is a two-step flow: the back button opens a dialog, and a later
 * update tears down the current view and exits.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.ScreenLevelPopUp;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.tools.GameplayRecorderHandler;

/**
 * Acts as its own animation and GUI listener, so every button and skeleton it creates reports
 * clicks and animation ends back to the methods below.
 */
public class ViewLevelSelect extends GameView implements AnimationEventListener, GUIObjectEventListener {

    /**
     * Animation ids are computed once from their names so per-frame comparisons and setAnimation
     * calls work on ints; level buttons map them back to names with idToString when they are
     * created.
     */
    public static final int idleAnimId = PlatformService.stringToId("idle");
    public static final int clickedAnimId = PlatformService.stringToId("clicked");
    public static final int currentLevelAnimId = PlatformService.stringToId("idle_currentLevel");
    public static final int lockAnimId = PlatformService.stringToId("idle_lock");

    /**
     * The music box cycles between these: a one-shot on or off animation, then the looping idle
     * one set in onAnimationComplete.
     */
    public static final int musicIdleAnimId = PlatformService.stringToId("musicIdle");
    public static final int musicOnAnimId = PlatformService.stringToId("musicOn");
    public static final int musicOffAnimId = PlatformService.stringToId("musicOff");
    /**
     * When true, locked levels can be opened and each button's id is drawn above it in paint.
     */
    public static boolean debugLevels = false;
    public static int popUpClickAnimId = PlatformService.stringToId("levelSelectPopUpClick");


    /*
    ############################ SCREEN VARIABLES #######################
     */
    public static ArrayList<Screen> screenStack;

    /**
     * Static, so all views share one stack and one pending change; each pending slot holds a
     * single screen, and a second request before the next update replaces the first.
     */
    public static boolean hasPendingScreen = false;
    public static Screen pendingScreen = null;
    public static boolean hasScreenToRemove = false;
    public static Screen screenToRemove = null;


    /*
    ################ DRAG VARIABLES ####################
     */
    public int activeTouchId = -999;
    /**
     * Y of the previous pointer event; handleDrag uses the difference from it as the per-event
     * movement.
     */
    public int lastTouchY;
    /**
     * Sum of the whole-number scroll speed during one touch; pointerReleased treats a release as a
     * tap only while it is 10 or less.
     */
    public int dragDistance;
    /**
     * Pixels the map root moves per frame; scrollDamping is the factor used to pull it toward zero
     * each frame.
     */
    public float scrollVelocity = 0f;
    public float scrollDamping = 0.1f;


    /*
    ##################### SKELETON VARIABLES #############
     */
    public SpineSkeleton mapSkeleton;
    public SpineSkeleton backgroundSkeleton;
    /**
     * Parent of all level bones, so moving this one bone scrolls every level button at once.
     */
    public Bone mapRootBone;


    /*
    ################# LEVEL BUTTON VARIABLES ###################
     */
    public Bone[] levelBones;
    public GUIObjectAnimated[] levelButtons;
    /**
     * Must match the number of "levelN" bones in the map skeleton, as levelBones and levelButtons
     * are both sized from it.
     */
    public int levelCount = 100;
    public GameFont font;
    public boolean quitRequested;

    /*
    ######### COIN VOTE AND CHALLENGE##############
     */
    public GUIObjectAnimated coinButton;
    public GUIObjectAnimated voteButton;
    public GUIObjectAnimated challengeButton;
    public SpineSkeleton musicBoxSkeleton;
    public CollisionSpine musicBoxCollision;
    /**
     * Both bones are looked up in the vote button's skeleton and serve only as anchor points for
     * the ticket and coin counters drawn in paint.
     */
    public Bone ticketBone, coinBone;

    /*
    ############ LEVEL POPUP SCREEN ###############
     */
    public final ScreenLevelPopUp levelStartPopUp;


    /**
     * Created only in tutorial mode; null checks elsewhere depend on it staying null otherwise.
     */
    public SpineSkeleton tutorialSkeleton;
    public CollisionSpine tutorialCollision;

    //For mapping each level to an apparel
    public DictionaryKeyValue<Integer, ArrayList<Apparel>> apparelByLevel ;


    //INPUT LOCKING
    public boolean inputLocked;

    /**
     * Order matters here: LevelInfo must be initialised and bitmaps loaded before the map
     * skeletons are built, and the bones must exist before the buttons, since each init step reads
     * what the step before it made.
     */
    public ViewLevelSelect() {
        super("ViewLevelSelect");

        // The stack is replaced with a new empty list on every construction, so screens from an
        // earlier instance do not carry over.
        SoundManager.reset();
        screenStack = new ArrayList<>();

        LevelInfo.init();

        //Loading
        BitmapCacher.loadLevelSelect();
        BitmapCacher.loadCommon();

        levelCount = 100;
        initMapSkeletons();
        initLevelBones();
        initLevelButtons();
        PlatformService.onViewCreated();

        font = Game.fontSet2;


        GameplayRecorderHandler.setRecording(false);

        // Every input handler below returns early unless this flag is true, and isLoading reports
        // its negation; event 623 in onGameEvent also sets it.
        inputLocked = true;

        SkeletonResources commonResources = new SkeletonResources("Images/GUI/viewLevelSelect/modeButtons", 0.5f);

        //coin
        coinButton = GUIObjectAnimated.create(9999342, new SpineSkeleton(this, commonResources), GameManager.screenWidth / 2f, GameManager.screenHeight / 2f,
                new String[]{"coinPanel", "coinPanel", "coinPanelPress", "coinPanelPress"}, this);

        //Vote
        voteButton = GUIObjectAnimated.create(99999992, new SpineSkeleton(this, commonResources), GameManager.screenWidth / 2f, GameManager.screenHeight / 2f,
                new String[]{"voteAndWinIdle", "voteAndWinIdle", "voteAndWinPress", "voteAndWinPress"}, this);

        //Challenge
        challengeButton = GUIObjectAnimated.create(99999993, new SpineSkeleton(this, commonResources), GameManager.screenWidth / 2f, GameManager.screenHeight / 2f,
                new String[]{"challengeIdle", "challengeIdle", "challengePress", "challengePress"}, this);

        //musicBox
        musicBoxSkeleton = new SpineSkeleton(this, commonResources);

        // Starts the music box on the animation that matches the saved setting and reapplies that
        // setting, so the toggle and the audio agree from the first frame.
        if (PlayerProfile.isMusicOn()) {
            musicBoxSkeleton.setAnimation(musicOnAnimId, false);
            PlayerProfile.applyMusicSetting(true);

        } else {
            musicBoxSkeleton.setAnimation(musicOffAnimId, false);
            PlayerProfile.applyMusicSetting(false);
        }
        musicBoxCollision = new CollisionSpine(musicBoxSkeleton.skeleton);


        // These lookups need voteButton to exist already, which is why they follow its creation.
        ticketBone = voteButton.skeleton.skeleton.findBone("ticket");
        coinBone = voteButton.skeleton.skeleton.findBone("coin");
        //level popUp screen
        levelStartPopUp = new ScreenLevelPopUp(428, this, "LevelStartPopUpScreen");

        // In tutorial mode an overlay animation loops, and focusCurrentLevel simulates a tap on
        // the current level so its start pop-up opens at once.
        if (Game.tutorialMode) {
            tutorialSkeleton = new SpineSkeleton(this,new SkeletonResources("Images/GUI/Tutorial",1f));
            tutorialSkeleton.setAnimation(popUpClickAnimId, true);
            tutorialCollision = new CollisionSpine(tutorialSkeleton.skeleton);
            focusCurrentLevel();
        }

        // Switches to track 1 only when the playing track's name lacks "menu", so returning to
        // this view keeps an already playing menu track going.
        if (!MusicManager.getCurrentTrack().contains("menu")) MusicManager.playMusic(1);



        // GEAR SYSTEM
        apparelByLevel = new DictionaryKeyValue<>();
    }

    /**
     * Applies the deferred stack changes recorded by removeScreen and pushScreen. Removal runs
     * before the push, so the outgoing screen gets onExit before the new one gets onEnter. A null
     * pending screen logs the "gameplayScreen" name but adds nothing to the stack.
     */
    public static void processScreenChanges() {
        //check for popScreen
        if (hasScreenToRemove) {
            //notify the removed screen
            if (screenToRemove != null) {
                screenToRemove.onExit();
            }
            // Runs even when screenToRemove is null; the flag and slot are cleared afterwards
            // either way.
            screenStack.remove(screenToRemove);
            screenToRemove = null;
            hasScreenToRemove = false;
        }

        //check for pushingScreen
        if (hasPendingScreen) {

            //finalise screen transition
            if (pendingScreen != null) {
                // Analytics failures are caught and logged so that a reporting error cannot stop
                // the screen from being added to the stack.
                pendingScreen.onEnter();
                try {
                    com.taltavik.riextensions.utilities.DictionaryKeyValue eventParams = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                    eventParams.put("ScreenName", pendingScreen.name);
                    AnalyticsManager.logEvent("game_view_screen", eventParams, false);
                } catch (Exception e) {
                    Debug.log("Error While Creating Analytics View gamePlay Event");
                }

            } else {
                try {
                    com.taltavik.riextensions.utilities.DictionaryKeyValue eventParams = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                    eventParams.put("ScreenName", "gameplayScreen");
                    AnalyticsManager.logEvent("game_view_screen", eventParams, false);
                } catch (Exception e) {
                    Debug.log("Error While Creating Analytics View gamePlay Event");
                }
            }


            if (pendingScreen != null) {
                screenStack.add(pendingScreen);
            }

            // Clears the request so that each push is processed only once.
            pendingScreen = null;
            hasPendingScreen = false;
        }
    }

    /**
     * Only records the screen; onExit and the actual removal happen in the next
     * processScreenChanges.
     */
    public static void removeScreen(Screen screenToRemove1) {
            screenToRemove = screenToRemove1;
            hasScreenToRemove = true;
    }

    /**
     * Example: with stack [A], pushScreen(null) schedules A's removal, turns Selector off and
     * records a null push, so the next update calls A.onExit, removes A and logs the
     * "gameplayScreen" event. With a non-null screen already on the stack, the call does nothing.
     */
    public static void pushScreen(Screen screen) {
        if (screen == null && screenStack.size() > 0) {
            removeScreen(screenStack.get(screenStack.size() - 1));
        }

        if (screenStack.contains(screen)) {
            return;
        }

        if (screen == null) {
            Selector.active = false;
        }

        hasPendingScreen = true;
        pendingScreen = screen;
    }

    /**
     * Scrolling stops in one direction once levelBones[0].getWorldY() drops below 0.7 × screenHeight −
     * verticalOffset, and in the other once the last bone's getWorldY() exceeds verticalOffset + 200. With
     * screenHeight 800 and verticalOffset 0, those limits are 560 and 200.
     */
    public final void scrollMap() {
        // A negative velocity is ignored once the first level bone is below the upper limit, and a
        // positive one once the last level bone is above the lower limit, so the velocity stays
        // unchanged until a new drag or a release resets it.
        if (scrollVelocity < 0) {
            if (levelBones[0].getWorldY() < (GameManager.screenHeight * 0.7f - GameManager.verticalOffset)) {
                return;
            }
        }

        if (scrollVelocity > 0) {
            if (levelBones[levelBones.length - 1].getWorldY() > GameManager.verticalOffset + 200) {
                return;
            }
        }

        // Scrolling moves only the root bone; the level bones follow it once the map skeleton
        // updates later in the same frame.
        mapRootBone.setY(mapRootBone.getY() - scrollVelocity);
        scrollVelocity = Utility.lerp(scrollVelocity, 0, scrollDamping);
    }

    /**
     * The X position depends on tabPosition, which update reapplies every frame; the update calls
     * here give the level bones world positions before initLevelBones and initLevelButtons read
     * them.
     */
    public final void initMapSkeletons() {
        mapSkeleton = new SpineSkeleton(this, BitmapCacher.levelSelectSkeleton);
        mapSkeleton.skeleton.setPosition(tabPosition * GameManager.screenWidth + GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.9f - GameManager.verticalOffset);

        backgroundSkeleton = new SpineSkeleton(this, BitmapCacher.levelSelectPalletteSkeleton);
        backgroundSkeleton.setAnimation(ViewLevelSelect.idleAnimId, true);

        mapSkeleton.update();
        backgroundSkeleton.update();

    }

    public final void initLevelBones() {


        // Bones are found by name, so "level" plus index 0 gives "level1"; a skeleton with fewer
        // bones than levelCount leaves null entries.
        mapRootBone = mapSkeleton.skeleton.findBone("map");
        this.levelBones = new Bone[levelCount];

        for (int a = 0; a < levelCount; a++) {
            this.levelBones[a] = mapSkeleton.skeleton.findBone("level" + (a + 1));
        }


    }

    /**
     * Each button gets id a + 1, so ids run 1 to levelCount and are used directly as level numbers
     * in onGUIObjectClicked and selectLevel.
     */
    public final void initLevelButtons() {
        levelButtons = new GUIObjectAnimated[levelCount];
        for (int a = 0; a < levelCount; a++) {

            // The four names, in order, are the idle, lock, clicked and current-level animations.
            levelButtons[a] = GUIObjectAnimated.create(a + 1, new SpineSkeleton(this, BitmapCacher.levelSelectPalletteSkeleton), GameManager.screenWidth / 2f, GameManager.screenHeight / 2f,
                    new String[]{
                            PlatformService.idToString(idleAnimId), PlatformService.idToString(lockAnimId),
                            PlatformService.idToString(clickedAnimId), PlatformService.idToString(currentLevelAnimId)
                    }, this);


            //set correct anim
            if (a + 1 == LevelInfo.getLastUnlocked()) {
                // The current level starts at a tenth of its size.
                levelButtons[a].skeleton.setAnimation(ViewLevelSelect.currentLevelAnimId, true);
                levelButtons[a].skeleton.skeleton.getRootBone().setScaleX(0.1f);
                levelButtons[a].skeleton.skeleton.getRootBone().setScaleY(0.1f);


                //focus current Level
                if ((GameManager.screenHeight * 1.3f - levelBones[a].getWorldY()) > GameManager.screenHeight) {
                    // Moves the map only when the current level's bone is below 0.3 ×
                    // screenHeight. With screenHeight 800 and a bone at Y 100, 1040 − 100 = 940 >
                    // 800, so the map is set to Y 940.
                    mapSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 1.3f - levelBones[a].getWorldY());
                }

            } else if (a + 1 < LevelInfo.getLastUnlocked()) {
                levelButtons[a].skeleton.setAnimation(ViewLevelSelect.idleAnimId, true);
            } else {
                levelButtons[a].skeleton.setAnimation(ViewLevelSelect.lockAnimId, true);
            }

            // Buttons are positioned from bone world coordinates and their bounds refreshed once
            // here; update repeats the positioning every frame.
            levelButtons[a].setPosition(levelBones[a].getWorldX(), levelBones[a].getWorldY());

            levelButtons[a].update();
            levelButtons[a].updateBounds();

        }
    }

    /**
     * Input is taken only while inputLocked is true. When a screen is open it gets the event;
     * otherwise the coin, vote and challenge buttons get the first chance to use it, in that
     * order.
     */
    @Override
    public void pointerReleased(int id, int x, int y) {
        if (!inputLocked) return;

        if(tutorialCollision!=null && tutorialCollision.checkCollision(x,y).equals("")){
            return;
        }

        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).pointerReleased(id, x, y);
        } else {

            if (coinButton.pointerReleased(x, y)) return;
            if (voteButton.pointerReleased(x, y)) return;
            if (challengeButton.pointerReleased(x, y)) return;


            // The toggle works only while the idle animation plays, so taps during the on or off
            // animation are ignored until onAnimationComplete restores idle. This branch does not
            // return, so the release still reaches the level buttons.
            if (musicBoxSkeleton.currentAnimation == musicIdleAnimId && musicBoxCollision.checkCollision(x, y).equals("musicBox")) {
                PlayerProfile.setMusicOn(!PlayerProfile.isMusicOn());
                if (PlayerProfile.isMusicOn()) {
                    musicBoxSkeleton.setAnimation(musicOnAnimId, false);
                    PlayerProfile.applyMusicSetting(true);
                    MusicManager.resumeMusic();
                } else {
                    musicBoxSkeleton.setAnimation(musicOffAnimId, false);
                    PlayerProfile.applyMusicSetting(false);
                    MusicManager.pauseMusic();
                }

            }
            // a release after a long drag is not treated as a tap
            if (activeTouchId == id) {
                // Releasing the tracked touch ends the drag. A touch with dragDistance of 11 or
                // more stops here, before any level button sees it.
                activeTouchId = -999;
                if (dragDistance > 10) {
                    return;
                }
            }

            // Every button is offered the release, and each one checks the point against its own
            // bounds.
            for (int a = 0; a < levelCount; a++) {
                levelButtons[a].pointerReleased(x, y);
            }

            //reset All
            scrollVelocity = 0f;
        }
    }

    /**
     * Keys are sent on only to the top screen; with no screen open they are ignored.
     */
    @Override
    public void keyReleased(int code, int value) {
        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).keyReleased(code);
        }
    }

    @Override
    public int getViewCode() {
        return 1;
    }

    /**
     * Bitmaps and statics are released before the screen statics are reset, leaving screenStack
     * null until the next constructor builds a new one.
     */
    @Override
    public void deallocate() {

        Bitmap.disposeAll();
        disposeView();
        DeallocateStatic.deallocateAll();

        BitmapCacher.deallocate();
        BitmapCacher.clearAll();

        if (screenStack != null) {
            screenStack.clear();
        }
        screenStack = null;

        pendingScreen = null;
        hasPendingScreen = false;
        hasScreenToRemove = false;
        screenToRemove = null;

        if (screenStack != null) {
            screenStack.clear();
        }
        screenStack = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Blends the velocity halfway toward this event's Y movement, so one jerky event does not jump
     * the scroll speed.
     */
    public void handleDrag(int currentX, int currentY) {
        scrollVelocity = Utility.lerp(scrollVelocity, (currentY - lastTouchY), 0.5f);
        lastTouchY = currentY;

        // The whole-number part of the speed is added each event, so a slow drag can add 0 and
        // still count as a tap.
        dragDistance += (int) (Math.abs(scrollVelocity));

        if (scrollVelocity > 100) {
            return;
        }

    }

    /**
     * Returns 1 only when input is taken and at least one screen is open; every other case returns
     * -1.
     */
    @Override
    public int getCallerType() {
        if (inputLocked) {
            return -1;
        }
        if (screenStack.size() == 0) {
            return -1;
        } else return 1;
    }

    /**
     * The back button does nothing in tutorial mode; otherwise it goes to the top screen or opens
     * the quit dialog with request id 2011, answered in onDialogResult.
     */
    @Override
    public void onBackPressed() {
        if (Game.tutorialMode) return;

        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).onBackPressed();
        } else {
            PlatformService.showDecisionDialog(2011, "Quit?", "Do you wish to quit?", new String[]{"Yes", "No"}, null,
                    new boolean[]{true, false});
        }
    }

    /**
     * Runs the deferred screen changes first so that screens pushed since the last frame are
     * updated and painted in this one.
     */
    @Override
    public void update() {
        processScreenChanges();


        mapSkeleton.skeleton.setX(tabPosition * GameManager.screenWidth + GameManager.screenWidth * 0.5f);
        if (quitRequested) {
            try {
                // The current view is cleared before it is deallocated, so no frame code can reach
                // it during teardown; the return then skips the rest of the frame.
                GameView view = GameManager.currentView;
                GameManager.currentView = null;

                ListsToDisposeLists.disposeAll();
                if (view != null) {
                    view.deallocate();
                }
                ListsToDisposeLists.disposing = false;
            } catch (Exception e) {
                e.printStackTrace();

            }
            PlatformService.exitGame();
            return;
        }

        // Every open screen is updated, not just the top one, and they go from the bottom of the
        // stack to the top.
        for (int a = 0; a < screenStack.size(); a++) {
            screenStack.get(a).update();
        }

        if (screenStack != null) {
            areAllScreensReady();
        }
        scrollMap();


        if (tutorialSkeleton != null) {
            tutorialSkeleton.skeleton.setX(GameManager.screenWidth / 2);
            tutorialSkeleton.skeleton.setY(GameManager.screenHeight / 2);
            tutorialSkeleton.update();
        }
        if(tutorialCollision!=null) tutorialCollision.update();


        mapSkeleton.update();
        voteButton.update();
        coinButton.skeleton.skeleton.setY(GameManager.screenHeight / 2 + GameManager.verticalOffset);
        coinButton.update();
        challengeButton.update();


        musicBoxSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        musicBoxSkeleton.skeleton.setY(GameManager.screenHeight / 2);
        musicBoxSkeleton.update();
        musicBoxCollision.update();

        //UPDATING LEVEL AFTER SKELENGTH
        for (int a = 0; a < levelCount; a++) {
            // Runs after mapSkeleton.update so the buttons follow bones moved by this frame's
            // scroll.
            levelButtons[a].setPosition(levelBones[a].getWorldX(), levelBones[a].getWorldY());
            levelButtons[a].update();
        }
    }

    /**
     * Clamps to a valid index: a last-unlocked level of 0 gives index 0 and one of 150 gives 99,
     * then a release at the button's own centre triggers its click.
     */
    public final void focusCurrentLevel() {
        int index = Math.max(0, LevelInfo.getLastUnlocked() - 1);
        if (index >= levelButtons.length) {
            index = levelButtons.length - 1;
        }

        GUIObjectAnimated levelButton = levelButtons[index];
        levelButton.pointerReleased((int) levelButton.getX(), (int) levelButton.getY());

    }

    /**
     * Returns false at the first screen that is not ready and true for an empty stack.
     */
    public final boolean areAllScreensReady() {
        for (int a = 0; a < screenStack.size(); a++) {
            if (!screenStack.get(a).isReady()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Overlays of all screens are drawn from the bottom of the stack to the top.
     */
    @Override
    public void paintOverlay(PolygonSpriteBatch batch, float deltaTime) {
        if (screenStack != null) {
            for (int a = 0; a < screenStack.size(); a++) {
                screenStack.get(a).paintOverlay(batch);
            }
        }
    }

    /**
     * Draw order sets layering: the map and level labels first, then the mode buttons, the music
     * box and the counters, then the open screens, and the tutorial overlay last, on top.
     */
    @Override
    public void paint(PolygonSpriteBatch batch) {



        SpineSkeleton.render(batch, mapSkeleton.skeleton);
        for (int o = 0; o < levelCount; o++) {
            levelButtons[o].paintLabel(batch, font);
            levelButtons[o].paintLevelState(batch, font, LevelInfo.getCurrentLevel());
            if (Debug.enabled || ViewLevelSelect.debugLevels) {
                Bitmap.debugFont.drawText(levelButtons[o].getId() + "",
                        batch, levelButtons[o].getX(), levelButtons[o].getTop());
            }
        }
        voteButton.paint(batch);
        challengeButton.paint(batch);

        SpineSkeleton.render(batch, musicBoxSkeleton.skeleton);
        coinButton.paint(batch);

        // The counters are drawn at the vote button's ticket and coin bones, shifted by
        // verticalOffset and scaled by each bone's X scale.
        String ticketText = Utility.formatNumber(ScoreManager.getTickets());
        Game.fontSet1.drawString(batch, ticketText + "",
                ticketBone.getWorldX(), ticketBone.getWorldY() + GameManager.verticalOffset, ticketBone.getScaleX());


        String coinText = "" + Utility.formatNumber((int) ScoreManager.getCoins());
        Game.fontSet1.drawString(batch, coinText + "",
                coinBone.getWorldX(), coinBone.getWorldY() + GameManager.verticalOffset, coinBone.getScaleX());


        if (screenStack.size() != 0) {
            areAllScreensReady();
        }

        if (screenStack != null) {
            for (int e = 0; e < screenStack.size(); e++) {
                screenStack.get(e).paint(batch);
            }
        }


        if (tutorialSkeleton != null) {
            SpineSkeleton.render(batch, tutorialSkeleton.skeleton);
            tutorialCollision.paint(batch, Point.ZERO);
        }
    }

    /**
     * With no screen open, a press starts a new drag: it records which touch to track, where it
     * began, and sets dragDistance back to 0.
     */
    @Override
    public void pointerPressed(int id, int x, int y) {
        if (!inputLocked) {
            return;
        }

        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).pointerPressed(id, x, y);
        } else {
            activeTouchId = id;
            lastTouchY = y;
            dragDistance = 0;
        }
    }

    /**
     * Mode buttons are matched by id first; their ids lie outside 1 to 100, so any other id is
     * treated as a level number. The method returns false in every case.
     */
    @Override
    public boolean onGUIObjectClicked(GUIObject button) {
        if (coinButton.getId() == button.getId()) {
            ShopManagerV2.openShop(0, 0, "Add coins");
        } else if (voteButton.getId() == button.getId()) {
            if (ScoreManager.getTickets() > 0) {
                ViewGamePlayVoteNWin.levelIndex =0;
                Game.pushView(1212);
            } else {
                PlatformService.showAlert("Vote & Win", "You need tickets to enter! Collect tickets by playing levels");
            }
        } else if (challengeButton.getId() == button.getId()) {
            LevelInfo.challengeMode = true;

            Game.pushView(500);
        } else {

            // Example: with last unlocked level 5 and level locking on, button 6 plays sound 152
            // and shows the locked message, while button 5 opens the pop-up with
            // LevelInfo.getLevel(4).
            if (button.getId() > LevelInfo.getLastUnlocked() &&  Game.levelLockEnabled && !ViewLevelSelect.debugLevels) {
                SoundManager.playSound(152, false);
                PlatformService.showMessage(1, "Level Locked", "Complete the Previous Level to Unlock !!");
            } else {
                levelStartPopUp.setLevel(LevelInfo.getLevel(button.getId() - 1));
                pushScreen(levelStartPopUp);
                selectLevel(button.getId());
            }
        }


        return false;
    }

    /**
     * Resets the button's looping animation from its unlock state, so id 5 with last unlocked 5
     * gets the current-level animation, while lower ids get idle and higher ids get lock.
     */
    public final void selectLevel(int id) {

        int levelId = id - 1;
        if (id == LevelInfo.getLastUnlocked()) {
            levelButtons[levelId].skeleton.setAnimation(ViewLevelSelect.currentLevelAnimId, true);
        } else if (id < LevelInfo.getLastUnlocked()) {

            levelButtons[levelId].skeleton.setAnimation(ViewLevelSelect.idleAnimId, true);
        } else {
            levelButtons[levelId].skeleton.setAnimation(ViewLevelSelect.lockAnimId, true);

        }
    }

    @Override
    public boolean isLoading() {
        return !inputLocked;
    }

    /**
     * Only the touch that started the drag on the map moves it; any other pointer is ignored while
     * no screen is open.
     */
    @Override
    public void pointerDragged(int id, int x, int y) {
        if (!inputLocked) {
            return;
        }

        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).pointerDragged(id, x, y);
        } else if (activeTouchId == id) {
            handleDrag(x, y);

        }
    }

    @Override
    public void onSpineEvent(ShapeRenderer event) {

    }

    /**
     * The id is dropped; only the event name is passed on to the top screen.
     */
    @Override
    public void onMessage(int id, String eventName) {

        if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).onMessage(eventName);
        }
    }

    @Override
    public void onAnimationEvent(int id, float randomFloat, String animationName) {

    }

    @Override
    public void onBodiesCreated(int id, int totalBodyCount) {

    }

    @Override
    public boolean onGUIObjectPressed(GUIObject me) {
        return false;
    }

    /**
     * For the quit dialog, answer 0 only sets quitRequested, and the exit itself happens in the
     * next update; dialogs with any other request id go to the top screen.
     */
    @Override
    public void onDialogResult(int requestId, int answer, String[] data) {
        if (requestId == 2011) {
            if (answer == 0) {
                quitRequested = true;
            }
        } else if (screenStack.size() != 0) {
            screenStack.get(screenStack.size() - 1).onDialogResult(requestId, answer, data);
        }
    }

    @Override
    public void onAnimationComplete(int animID) {
        // The on and off animations are started without looping, so their completion switches the
        // box to the looping idle animation that allows the next toggle.
        if (animID == musicOnAnimId || animID == musicOffAnimId) musicBoxSkeleton.setAnimation(musicIdleAnimId, true);
    }

    @Override
    public void onGameEvent(int msg, Object param) {
        super.onGameEvent(msg, param);
        // Game event 623 sets inputLocked to true after the base class has handled the event.
        if(msg == 623){
            inputLocked = true;
        }
    }

    @Override
    public void keyPressed(int code, int value) {

    }

    @Override
    public void keyTyped(int code, int value) {

    }
}
