/*
 * Runs one vote-and-win round: two dressed models from random themes are shown, a pick is made (by
 * tap, or at random once the first character's hold timer stops), the crowd of characters splits
 * into left and right teams, and the winning team's size sets a bonus and a burst of coins. A
 * static state value moves through intro, selection, results and load, with Spine animation
 * completion callbacks and timers driving most transitions. A static stack of overlay screens sits
 * above the round: pushes and pops are queued, applied at the start of each update, and while any
 * screen is unfinished the game logic and its drawing are held back. Input goes to the top screen
 * first and then to the skeleton's collision boxes.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.DressUpModel;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VoteNWinCharacter;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.screens.ScreenDressUpComplete;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Listens to its own GUI skeleton's animations so that each finished clip can start the next clip
 * or state.
 */
public class ViewGamePlayVoteNWin extends GameView implements AnimationEventListener {

    /**
     * Built from the VoteNWin skeleton data at half scale and centred on the screen; every bone
     * field below is looked up from it by name.
     */
    public SpineSkeleton GUISkeleton;
    public CollisionSpine collisions;
    public Bone topBone;
    /**
     * winnerModel is the side that was picked, playerModel the side whose theme is shown and
     * described, and each of the three holds a reference to either leftModel or rightModel, so
     * they are compared by identity.
     */
    public DressUpModel winnerModel, leftModel, rightModel, playerModel;
    public static int levelIndex;
    public DressUpTheme theme;
    public Timer endTimer, resultTimer;

    /**
     * Static overlay stack shared across the class: the last element is the top screen that
     * receives input, and the pending fields queue one push and one pop for flushPendingScreens.
     */
    public static ArrayList<Screen> screens;
    public static boolean screenPushPending;
    public static Screen pendingScreen;
    public static boolean screenPopPending;
    public static Screen screenToPop;

    /**
     * Static, so the round state outlives the instance until deallocate sets it back to 0, which
     * matches none of the state constants.
     */
    public static int currentState;

    final static int STATE_INTRO = 1;
    final static int STATE_SELECTION = 2;
    final static int STATE_RESULTS = 3;
    final static int STATE_LOAD = 5;


    public static final int ANIM_IN = PlatformService.getAnimationId("in");
    public static final int ANIM_IDLE = PlatformService.getAnimationId("idle");
    public static final int ANIM_OUT = PlatformService.getAnimationId("out");

    public static final int ANIM_LEFT_WINNER_ENTRY = PlatformService.getAnimationId("leftWinnerEntry");
    public static final int ANIM_RIGHT_WINNER_ENTRY = PlatformService.getAnimationId("rightWinnerEntry");

    public static final int ANIM_LEFT_PLAYER_WINNER_ENTRY = PlatformService.getAnimationId("leftPlayerWinnerEntry");
    public static final int ANIM_RIGHT_PLAYER_WINNER_ENTRY = PlatformService.getAnimationId("rightPlayerWinnerEntry");

    public static final int ANIM_LOADING_IN = PlatformService.getAnimationId("loadingIn");
    public static final int ANIM_LOADING_IDLE = PlatformService.getAnimationId("loadingIdle");
    public static final int ANIM_LOADING_OUT = PlatformService.getAnimationId("loadingOut");

    public static final int ANIM_HOME_PRESS = PlatformService.getAnimationId("homePress");

    public Bitmap background;
    public Bone themeBone;
    public TextBox textBox;
    public Bone ticketsBone, coinsBone;
    public Bone descriptionBone;
    public DressUpModel majorityModel;
    public Bone chooseOneBone;

    /**
     * Sets the size of the character array and of the three bone arrays, so each side has a slot
     * for every character.
     */
    private static final int NUM_CHARACTERS = 5;
    public Bone[] voteNWinBones;
    public Bone[] loserLeft;
    public Bone[] loserRight;
    public VoteNWinCharacter[] characters;
    public int bonusScore;
    public Bone fillBone;
    public Timer fillTimer;

    public boolean showBonus;
    public Bone leftPlayerNameBone, rightPlayerNameBone;

    /**
     * Feeds both the character names at construction and the two player names drawn on each intro.
     */
    public NumberPool<String> nameNumbers;
    public Timer blinkTimer;
    public String leftName, rightName;
    /**
     * Rebuilt on every entry to results; their sizes decide the majority side and the bonus.
     */
    public ArrayList<VoteNWinCharacter> rightTeam, leftTeam;

    public ArrayList<Coin> coins;
    public final SkeletonResources coinResources;

    public ViewGamePlayVoteNWin() {
        super("ViewGamePlayVoteNWin");

        viewId = 1212;

        SkeletonResources sr = new SkeletonResources("Images/GUI/VoteNWin", 0.5f);
        GUISkeleton = new SpineSkeleton(this, sr);
        // Centring plus the update that follows gives the bones world positions before
        // CollisionSpine and the models read them.
        GUISkeleton.skeleton.setX(GameManager.screenWidth / 2);
        GUISkeleton.skeleton.setY(GameManager.screenHeight / 2);
        GUISkeleton.update();
        collisions = new CollisionSpine(GUISkeleton.skeleton);
        topBone = GUISkeleton.skeleton.findBone("topBone");

        endTimer = new Timer(2);
        resultTimer = new Timer(1);

        leftModel = new DressUpModel(ApparelManager.getDefaultApparel(), 0.3f, GUISkeleton.skeleton.findBone("leftPlayer"));
        rightModel = new DressUpModel(ApparelManager.getDefaultApparel(), 0.3f, GUISkeleton.skeleton.findBone("rightPlayer"));
        ticketsBone = GUISkeleton.skeleton.findBone("tickets");
        coinsBone = GUISkeleton.skeleton.findBone("coins");
        descriptionBone = GUISkeleton.skeleton.findBone("description");
        fillBone = GUISkeleton.skeleton.findBone("fill");

        chooseOneBone = GUISkeleton.skeleton.findBone("chooseOne");
        leftPlayerNameBone = GUISkeleton.skeleton.findBone("leftPlayerName");
        rightPlayerNameBone = GUISkeleton.skeleton.findBone("rightPlayerName");

        voteNWinBones = new Bone[NUM_CHARACTERS];
        loserLeft = new Bone[NUM_CHARACTERS];
        loserRight = new Bone[NUM_CHARACTERS];

        characters = new VoteNWinCharacter[NUM_CHARACTERS];

        fillTimer = new Timer(2);
        nameNumbers = new NumberPool<>(Game.namesCsvLines);

        blinkTimer = new Timer(1);

        leftName = "";
        rightName = "";

        rightTeam = new ArrayList<>();
        leftTeam = new ArrayList<>();

        SkeletonResources characterResources = new SkeletonResources("Images/GUI/VoteNWin/characters", 0.2f);
        coinResources = new SkeletonResources("Images/GameObjects/Coin", 0.1f);
        // Each of the five characters takes the next face number from this pool of values 2 to 20.
        NumberPool<Integer> facePool = new NumberPool<>(new Integer[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20});
        Bitmap headerBase = new Bitmap("Images/GUI/VoteNWin/characters/headerBase.png");
        Bitmap halfCircle = new Bitmap("Images/GUI/VoteNWin/characters/half_circle.png");


        coins = new ArrayList<>();

        for (int i = 0; i < NUM_CHARACTERS; i++) {
            voteNWinBones[i] = GUISkeleton.skeleton.findBone("player" + (i + 1));
            loserLeft[i] = GUISkeleton.skeleton.findBone("leftPlayer" + (i + 1));
            loserRight[i] = GUISkeleton.skeleton.findBone("rightPlayer" + (i + 1));
            // Only character 0 is built with the true flag; in results its side follows the pick
            // itself rather than a vote.
            characters[i] = new VoteNWinCharacter(characterResources, facePool.getNext(), headerBase, halfCircle, i == 0, nameNumbers.getNext());
        }

        initScreens();

        themeBone = GUISkeleton.skeleton.findBone("themeName");

        background = new Bitmap("Images/GUI/VoteNWin/bg.png");

        // Runs the intro setup at once, so the models are dressed and the theme text exists before
        // the first paint.
        setState(STATE_INTRO);

        MusicManager.playMusic(1, "audio/voteAndwinMode/music" + (PlatformService.getRandomRange(1, 3)) + ".ogg", -1);

    }


    /**
     * Applies the pop before the push, so one frame can swap the top screen. A push with no screen
     * still logs an analytics view under the gameplay name and adds nothing to the stack.
     * Analytics failures are only logged and never block the push.
     */
    public static void flushPendingScreens() {
        if (screenPopPending) {
            if (screenToPop != null) {
                screenToPop.deactivate();
            }
            screens.remove(screenToPop);
            screenToPop = null;
            screenPopPending = false;
        }

        if (screenPushPending) {
            if (pendingScreen!=null) {
                pendingScreen.activate();

                try {
                    DictionaryKeyValue eventData = new DictionaryKeyValue();
                    eventData.put("ScreenName", pendingScreen.name);
                    AnalyticsManager.logEvent("game_view_screen", eventData, false);
                } catch (Exception e) {
                    Debug.logError("Error While Creating Analytics View gamePlay Event");
                }
            }else{
                try {
                    DictionaryKeyValue eventData = new DictionaryKeyValue();
                    eventData.put("ScreenName", "gameplayScreen");
                    AnalyticsManager.logEvent("game_view_screen", eventData, false);
                } catch (Exception e) {
                    Debug.logError("Error While Creating Analytics View gamePlay Event");
                }
            }
            if (pendingScreen!=null) {
                screens.add(pendingScreen);
            }
            pendingScreen = null;
            screenPushPending = false;
        }
    }


    public final void initScreens() {
        screens = new ArrayList<>();
    }

    /**
     * Returns true for an empty stack, so callers can use it alone to decide whether the round may
     * run and draw.
     */
    public final boolean areScreensFinished() {
        for (int i = 0; i < screens.size(); i++) {
            if (!screens.get(i).isFinished()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks one of four entry clips: side from majorityModel, and the player variant when the pick
     * agrees with the majority. Example: majority right and right picked gives
     * rightPlayerWinnerEntry; majority right and left picked gives rightWinnerEntry.
     */
    public final void playWinnerEntry() {
        if (majorityModel == rightModel) {
            if (winnerModel == majorityModel) {
                GUISkeleton.setAnimation(ANIM_RIGHT_PLAYER_WINNER_ENTRY, false);
            } else {
                GUISkeleton.setAnimation(ANIM_RIGHT_WINNER_ENTRY, false);
            }
        } else {
            if (winnerModel == majorityModel) {
                GUISkeleton.setAnimation(ANIM_LEFT_PLAYER_WINNER_ENTRY, false);
            } else {
                GUISkeleton.setAnimation(ANIM_LEFT_WINNER_ENTRY, false);
            }
        }
    }

    /**
     * Advances the state first, then characters, coins and the skeleton, so collisions and models
     * follow bone moves made in this same frame.
     */
    public final void updateGame() {
        updateState();

        for (int i = 0; i < characters.length; i++) {
            characters[i].update();
        }

        Iterator<Coin> iterator = coins.iterator();
        while (iterator.hasNext()) {
            Coin coin = iterator.next();
            coin.update();

            if (coin.isRemovable()) {
                // Removing through the iterator lets spent coins drop out during the same pass
                // that updates them.
                iterator.remove();
            }
        }

        // The first toggle comes after the one-unit duration set when results begin; the duration
        // then stays 2, so the bonus text blinks at a slower steady rate.
        if (blinkTimer.tick()) {
            blinkTimer.setDuration(2);
            showBonus = !showBonus;
        }
        // Pins the top bar at 516 minus the global vertical offset each frame, before the skeleton
        // update that spreads the change to child bones.
        topBone.setY(516 - GameManager.verticalOffset);
        GUISkeleton.update();
        collisions.update();
        leftModel.update();
        rightModel.update();
    }

    /**
     * Per-frame state work; transitions caused by animations are handled in animationComplete
     * instead.
     */
    public final void updateState() {
        if (currentState == STATE_SELECTION) {
            // When the first character's hold timer is no longer running, a side is chosen at
            // random, just as if that box had been tapped.
            if (!characters[0].holdTimer.isRunning()) {
                String name = PlatformService.getRandomBoolean() ? "leftWinnerBox" : "rightWinnerBox";
                onWinnerBoxTapped(name);
            }
        }
        if (currentState == STATE_RESULTS) {
            // Fires once: the stop at the end of this block keeps later ticks from paying the
            // bonus again.
            if (resultTimer.tick()) {
                playWinnerEntry();

                if (winnerModel == majorityModel) {
                    SoundManager.playSound(158, false);
                }

                ArrayList<VoteNWinCharacter> team = null;

                if (winnerModel == rightModel) {
                    team = rightTeam;
                } else if (winnerModel == leftModel) {
                    team = leftTeam;
                }

                SoundManager.playSound(159, false);

                // Ten points per member of the winning team, e.g. three characters on the winning
                // side give 30.
                bonusScore = team.size() * 10;

                blinkTimer.setDuration(1);
                blinkTimer.start();

                ScoreManager.addScore("levelClear", bonusScore, "VoteNWin");
                // One ticket is spent each round; the end timer later checks whether any are left.
                ScoreManager.spendTickets(1);

                for (int i = 0; i < team.size(); i++) {
                    VoteNWinCharacter winningChar = team.get(i);
                    Point p = winningChar.position;

                    // Each winning character releases coins from its own position toward the coin
                    // counter bone.
                    ArrayList<Coin> spawned = Coin.spawnCoins(p.x, p.y, coinsBone, 4, coinResources);

                    for (int j = 0; j < spawned.size(); j++) {
                        Coin coin = spawned.get(j);
                        coin.addValue(2);

                        // The last coin of each batch gets the extra 2 on top of the base 2.
                        if (j == spawned.size() - 1) {
                            coin.addValue(2);
                        }

                        coins.add(coin);
                    }
                }

                resultTimer.stop();
                endTimer.start();
            }

            // Only ticks once the result block above has started it, so the round end comes after
            // the coin payout.
            if (endTimer.tick()) {
                endTimer.stop();

                // With no tickets left the round leaves for the next level; otherwise the loading
                // bar plays and a new round follows.
                if (ScoreManager.getTickets() == 0) {
                    goToNextLevel();
                } else {
                    setState(STATE_LOAD);
                }
            }
        }

        if (currentState == STATE_LOAD) {
            // The bar scale is the ratio of elapsed to total time, e.g. half the duration gone
            // gives 0.5; at 1 or more the timer stops and the loading-out clip starts.
            if (fillTimer.isRunning()) {
                fillTimer.advance(1);
                // loading bar grows with the elapsed share of the fill timer
                float fill = fillTimer.getElapsed();
                float totalTime = fillTimer.getDuration();
                float scaleFill = fill / totalTime;
                fillBone.setScaleX(scaleFill);

                if (scaleFill >= 1) {
                    fillTimer.stop();
                    GUISkeleton.setAnimation(ANIM_LOADING_OUT, false);
                }
            }
        }
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch, float alpha) {
        if (screens != null) {
            for (int i = 0; i < screens.size(); i++) {
                screens.get(i).paintOverlay(polygonSpriteBatch);
            }
        }
    }

    /**
     * Drags go only to the top screen; with an empty stack they are dropped.
     */
    @Override
    public void pointerDragged(int keyState, int xKey, int yKey) {
        if (screens.size() == 0) {
            return;
        }
        screens.get(screens.size() - 1).pointerDragged(keyState, xKey, yKey);
    }

    /**
     * Runs before currentState is updated, so currentState still holds the old state here; prev
     * carries the same value.
     */
    public final void onStateEnter(int prev, int current) {
        if (current == STATE_INTRO) {
            // Each intro starts a fresh score with a value of 1 and draws two new player names.
            ScoreManager.reset(1);
            leftName = nameNumbers.getNext();
            rightName = nameNumbers.getNext();

            GUISkeleton.playAnimation(ANIM_IN, 1);
            GUISkeleton.update();
            leftModel.reset();
            rightModel.reset();

            GUISkeleton.skeleton.setAttachment("rightThumb", "thumbsUp");
            GUISkeleton.skeleton.setAttachment("leftThumb", "thumbsUp");

            GUISkeleton.skeleton.setAttachment("rightWinner", null);
            GUISkeleton.skeleton.setAttachment("leftWinner", null);

            ArrayList<DressUpTheme> allThemes = DressUpTheme.themes;
            // Each side draws a theme on its own, so both sides can get the same theme.
            DressUpTheme leftTheme = allThemes.get(PlatformService.getRandom(allThemes.size()));
            Debug.log("LEFT MODEL");

            ArrayList<Apparel> candidateApparels = ApparelManager.getApparelsForTheme(leftTheme, null);
            leftModel.clearApparels();
            leftModel.wearApparels(candidateApparels);

            allThemes = DressUpTheme.themes;
            DressUpTheme rightTheme = allThemes.get(PlatformService.getRandom(allThemes.size()));
            Debug.log("RIGHT MODEL");

            candidateApparels = ApparelManager.getApparelsForTheme(rightTheme, null);
            rightModel.clearApparels();
            rightModel.wearApparels(candidateApparels);

            // A coin flip decides which side's theme is shown by name and description; later votes
            // are made relative to that side.
            if (PlatformService.getRandomBoolean()) {
                playerModel = leftModel;
                theme = leftTheme;
            } else {
                playerModel = rightModel;
                theme = rightTheme;
            }

            blinkTimer.stop();
            showBonus = false;

            // Rebuilt every intro so the description box matches the newly chosen theme.
            textBox = new TextBox(Game.fontSet1, 500, theme.description, 1, 4, 0.7f, 10, null, null);

            for (int i = 0; i < characters.length; i++) {
                characters[i].setBone(voteNWinBones[i]);
                characters[i].enter();
            }
        }

        if (current == STATE_RESULTS) {

            // Voting stops before the teams are formed, so the hold timer checked in selection no
            // longer drives a pick.
            characters[0].stopVoting();

            rightTeam.clear();
            leftTeam.clear();

            int rightTeamMembers = 0;

            int currentRightBone = 0;
            int currentLeftBone = 0;

            // Each character joins exactly one side and takes the next free loser bone there; with
            // a slot for every character on each side, the index cannot run past the arrays even
            // if all go one way.
            for (int i = 0; i < characters.length; i++) {
                VoteNWinCharacter thisChar = characters[i];

                boolean moveRight;

                if (i == 0) {
                    moveRight = winnerModel == rightModel;
                } else {
                    // Other characters vote through decideVote, told which side carries the shown
                    // theme.
                    moveRight = thisChar.decideVote(playerModel == rightModel);
                }

                if (moveRight) {
                    rightTeamMembers++;

                    thisChar.moveTo(loserRight[currentRightBone]);
                    currentRightBone++;

                    rightTeam.add(thisChar);
                } else {
                    thisChar.moveTo(loserLeft[currentLeftBone]);
                    currentLeftBone++;

                    leftTeam.add(thisChar);
                }

                thisChar.startMove();
            }

            // Compares right count with left count, since currentLeftBone equals the number sent
            // left. With five characters the counts never tie, e.g. 3 against 2 makes right the
            // majority.
            if (rightTeamMembers > currentLeftBone) {
                majorityModel = rightModel;
            } else {
                majorityModel = leftModel;
            }

            // Starts the one-unit delay before the winner clip and payout in updateState.
            resultTimer.start();
        }

        if (current == STATE_LOAD) {
            GUISkeleton.setAnimation(ANIM_LOADING_IN, false);
            fillTimer.start();
            fillBone.setScaleX(0);
        }

    }

    public final void onStateExit(int current, int next) {
    }

    /**
     * Exit then enter run before the assignment, so both hooks see the old state in currentState.
     */
    public final void setState(int state) {
        onStateExit(currentState, state);
        onStateEnter(currentState, state);
        currentState = state;
    }

    /**
     * Only the two winner box names act; any other collision name is ignored. The losing side's
     * thumb turns down before results so the new state sees the final pick.
     */
    public void onWinnerBoxTapped(String nameOfButton) {
        if (nameOfButton.equals("leftWinnerBox")) {
            GUISkeleton.skeleton.setAttachment("rightThumb", "thumbsDown");
            winnerModel = leftModel;
            setState(STATE_RESULTS);
            SoundManager.playSound(157, false);
        } else if (nameOfButton.equals("rightWinnerBox")) {
            GUISkeleton.skeleton.setAttachment("leftThumb", "thumbsDown");
            winnerModel = rightModel;
            setState(STATE_RESULTS);
            SoundManager.playSound(157, false);
        }
    }

    /**
     * The top screen takes the back press; with no screens it starts the home animation instead.
     */
    @Override
    public void onBackPressed() {
        if (screens.size() != 0) {
            screens.get(screens.size() - 1).onBackPressed();
        } else {
            goHome();
        }
    }

    /**
     * Top screen gets the release first, but the collision boxes below are still tested for the
     * same touch.
     */
    @Override
    public void pointerReleased(int keyState, int xKey, int yKey) {
        if (ViewGamePlayVoteNWin.screens.size() != 0) {
            ViewGamePlayVoteNWin.screens.get(ViewGamePlayVoteNWin.screens.size() - 1).pointerReleased(keyState, xKey, yKey);
        }

        String name = collisions.getCollisionName(xKey, yKey);

        if (name.equals("coinsBox")) {
            ShopManagerV2.openShop(0, 0.0f, "Add coins");
        } else if (name.equals("houseBox")) {
            goHome();
            return;
        } else {
            // Tapping a winner box counts only during selection, and the close box only during
            // load.
            if (currentState == STATE_SELECTION) {
                if (!name.equals("")) {
                    onWinnerBoxTapped(name);
                }
            }

            if (currentState == STATE_LOAD) {
                if (name.equals("closeButtonBox")) {
                    SoundManager.playSound(156, false);
                    goToNextLevel();
                }
            }
        }
    }

    @Override
    public void pointerPressed(int keyState, int xKey, int yKey) {
        if (ViewGamePlayVoteNWin.screens.size() != 0) {
            ViewGamePlayVoteNWin.screens.get(ViewGamePlayVoteNWin.screens.size() - 1).pointerPressed(keyState, xKey, yKey);
        }
    }

    @Override
    public void keyReleased(int keyState, int keyCode) {
        if (ViewGamePlayVoteNWin.screens.size() != 0) {
            ViewGamePlayVoteNWin.screens.get(ViewGamePlayVoteNWin.screens.size() - 1).keyReleased(keyState);
        }
    }

    @Override
    public void textInput(int keyState, String keyCode) {
        if (ViewGamePlayVoteNWin.screens.size() != 0) {
            ViewGamePlayVoteNWin.screens.get(ViewGamePlayVoteNWin.screens.size() - 1).textInput(keyCode);
        }
    }

    @Override
    public void keyboardInput(int keyState, int keyCode, String[] charList) {
        if (ViewGamePlayVoteNWin.screens.size() != 0) {
            ViewGamePlayVoteNWin.screens.get(ViewGamePlayVoteNWin.screens.size() - 1).keyboardInput(keyState, keyCode, charList);
        }
    }

    @Override
    public void keyPressed(int keyState, int keyCode) {

    }

    @Override
    public void keyHeld(int keyState, int keyCode) {

    }

    @Override
    public void keyTyped(int keyState, int keyCode) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * Pending screen changes apply before screens update; while any screen is unfinished,
     * updateGame is skipped and the round is frozen.
     */
    @Override
    public void update() {

        flushPendingScreens();
        for (int i = 0; i < screens.size(); i++) {
            screens.get(i).update();
        }
        if (screens != null && !areScreensFinished()) {
            return;

        }
        updateGame();
    }

    @Override
    public void onEvent(ShapeRenderer event) {

    }

    /**
     * Chains the clips: intro leads to idle and selection, each winner entry to idle, loading-in
     * to loading-idle, loading-out to out, and out to a fresh intro with rebuilt models. Home
     * press pushes view 505.
     */
    @Override
    public void animationComplete(int state) {
        if (state == ANIM_HOME_PRESS) {
            Game.pushView(505);
        } else if (state == ANIM_LEFT_WINNER_ENTRY) {
            GUISkeleton.setAnimation(ANIM_IDLE, true);
        } else if (state == ANIM_RIGHT_WINNER_ENTRY) {
            GUISkeleton.setAnimation(ANIM_IDLE, true);
        } else if (state == ANIM_RIGHT_PLAYER_WINNER_ENTRY) {
            GUISkeleton.setAnimation(ANIM_IDLE, true);
        } else if (state == ANIM_LEFT_PLAYER_WINNER_ENTRY) {
            GUISkeleton.setAnimation(ANIM_IDLE, true);
        } else if (state == ANIM_IN) {
            GUISkeleton.setAnimation(ANIM_IDLE, true);
            setState(STATE_SELECTION);
        } else if (state == ANIM_OUT) {

            // The old models are released and rebuilt on the same bones so the next intro starts
            // from default apparel.
            if (leftModel != null) leftModel.deallocate();
            if (rightModel != null) rightModel.deallocate();
            leftModel = new DressUpModel(ApparelManager.getDefaultApparel(), 0.3f, GUISkeleton.skeleton.findBone("leftPlayer"));
            rightModel = new DressUpModel(ApparelManager.getDefaultApparel(), 0.3f, GUISkeleton.skeleton.findBone("rightPlayer"));
            leftModel.reset();
            rightModel.reset();

            setState(STATE_INTRO);
        } else if (state == ANIM_LOADING_IN) {
            GUISkeleton.setAnimation(ANIM_LOADING_IDLE, true);
        } else if (state == ANIM_LOADING_OUT) {
            GUISkeleton.setAnimation(ANIM_OUT, false);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float delay, String animationName) {

    }

    /**
     * levelIndex above zero is tested against level id levelIndex minus one; e.g. levelIndex 3
     * checks level 2 and, unless it is the last, opens level 3 and pushes view 500. Zero or a last
     * level pushes view 505 and, in the last case, resets levelIndex.
     */
    public final void goToNextLevel() {
        if (levelIndex > 0) {
            if (LevelInfo.isLastLevel(LevelInfo.getLevelById(levelIndex - 1))) {
                levelIndex = 0;
                Game.pushView(505);
            } else {
                LevelInfo.openLevel(levelIndex);
                ScreenDressUpComplete.selectLevel(LevelInfo.getCurrentLevel());

                ViewGamePlayDressUp.tipTimerPending = true;
                // Clears both flags in one chained assignment before the dress-up view is pushed.
                LevelInfo.ready = LevelInfo.isPVP = false;

                Game.pushView(500);
            }
        } else {
            Game.pushView(505);
        }
    }

    /**
     * Only starts the home clip; the view change waits for animationComplete.
     */
    public final void goHome() {
        SoundManager.playSound(156, false);
        GUISkeleton.setAnimation(ANIM_HOME_PRESS, false);
    }

    /**
     * Resets the static fields so a later instance begins with an empty state, then releases
     * skeleton, models and background. After this the screen list is null, so the view must not be
     * updated or painted again.
     */
    @Override
    public void deallocate() {

        levelIndex = 0;

        if (GUISkeleton != null) GUISkeleton.deallocate();
        GUISkeleton = null;

        if (collisions != null) collisions.deallocate();
        collisions = null;

        if (leftModel != null) leftModel.deallocate();
        leftModel = null;

        if (rightModel != null) rightModel.deallocate();
        rightModel = null;

        playerModel = null;

        screens = null;
        screenPushPending = false;
        pendingScreen = null;
        screenPopPending = false;
        screenToPop = null;

        if (background != null) background.dispose();
        background = null;
        currentState = 0;
        endTimer = null;
        theme = null;
        themeBone = null;

        // Runs last, after this view has cleared its own static fields.
        DeallocateStatic.deallocateAll();
    }

    /**
     * Draw order sets layering: models, then skeleton and collision boxes, then counters and theme
     * text, then characters, then coins on top.
     */
    public final void drawWinners(PolygonSpriteBatch batch) {

        leftModel.paint(batch);
        rightModel.paint(batch);

        SpineSkeleton.render(batch, GUISkeleton.skeleton);
        collisions.paint(batch, Point.ZERO);

        String tickets = Utility.formatNumber(ScoreManager.getTickets());
        Game.fontSet1.drawString(batch, "" + tickets, ticketsBone.getWorldX(), ticketsBone.getWorldY(), ticketsBone.getScaleX());

        String coinCount = Utility.formatNumber((int) ScoreManager.getCoins());
        Game.fontSet1.drawString(batch, "" + coinCount, coinsBone.getWorldX(), coinsBone.getWorldY(), coinsBone.getScaleX());

        if (showBonus) {
            Game.fontSet1.drawString(batch, "+ " + bonusScore + "~", coinsBone.getWorldX(), coinsBone.getWorldY() - 50, coinsBone.getScaleX());
        }

        if (theme != null) {
            Game.fontSet3.drawString(batch, theme.displayName, themeBone.getWorldX(), themeBone.getWorldY(), themeBone.getScaleX());
        }
        if (textBox != null) {
            textBox.paint(batch, descriptionBone.getWorldX(), descriptionBone.getWorldY(), 1, 255, 255, 255, 255);
        }

        // Character 0 is painted after the others so it stays above them.
        for (int i = 1; i < characters.length; i++) {
            characters[i].paint(batch);
        }

        characters[0].paint(batch);

        if (currentState == STATE_SELECTION) {
            Game.fontSet3.drawString(batch, "CHOOSE ONE", chooseOneBone.getWorldX(), chooseOneBone.getWorldY(), chooseOneBone.getScaleX());
        }

        for (int i = 0; i < coins.size(); i++) {
            coins.get(i).paint(batch, Point.ZERO);
        }
    }

    /**
     * The background is centred using its own size, and the player names are drawn last, above any
     * screens.
     */
    @Override
    public void paint(PolygonSpriteBatch batch) {

        Bitmap.drawBitmap(batch, background, GameManager.screenWidth / 2.0f - background.getWidth() / 2.0f, GameManager.screenHeight / 2.0f - background.getHeight() / 2.0f);

        // Round drawing is skipped while any overlay screen is unfinished, matching the update
        // gate.
        if (screens.size() == 0 || areScreensFinished()) {
            drawWinners(batch);
        }

        if (screens != null) {
            for (int i = 0; i < screens.size(); i++) {
                screens.get(i).paint(batch);
            }
        }

        Game.fontSet3.drawString(batch, leftName, leftPlayerNameBone.getWorldX(), leftPlayerNameBone.getWorldY(), leftPlayerNameBone.getScaleX());
        Game.fontSet3.drawString(batch, rightName, rightPlayerNameBone.getWorldX(), rightPlayerNameBone.getWorldY(), rightPlayerNameBone.getScaleX());
    }


}
