/*
 * Shows the title skeleton with a loading bar and a tappable coin while the gameplay view prepares
 * its level. update works in stages over several calls: the first starts the loading thread and
 * returns, the next runs playView.initGameplay, stops the thread and raises the bar's target to
 * full at a higher speed. progress only moves inside draw, which eases it toward targetProgress
 * and copies it into the static sharedProgress. The screen sends a Level_Start analytics event and
 * pops itself once loading is done and progress passes 0.9. In debug mode, exceptions thrown while
 * loading are collected and drawn over the screen with their stack traces.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.Arrays;

public class ScreenLoading extends Screen {

    /**
     * Static ids, resolved once when the class loads and shared by the title and the coin
     * skeletons.
     */
    public static final int animIdle = PlatformService.getAnimationId("idle");
    public static final int animPress = PlatformService.getAnimationId("press");
    public static final int animEntry = PlatformService.getAnimationId("entry");

    public SpineSkeleton titleSkeleton;
    public Bone topBone;

    /**
     * Filled only in debug mode, one entry per distinct exception, and drawn as an overlay by
     * draw.
     */
    public ArrayList<Exception> errors = new ArrayList();
    /**
     * Stage flags for update: threadStarted is set on the first call, and loadingDone only after
     * initGameplay returns without throwing.
     */
    public boolean threadStarted;
    public boolean loadingDone;
    public Bitmap barBitmap, fillBitmap, frameBitmap, sideFillBitmap;
    public Bone loadingBarBone;

    public ViewGamePlayDressUp playView;
    public SpineSkeleton coinSkeleton;
    public Bone coinBone, ticketBone;
    public CollisionSpine coinCollision;

    /**
     * The bar starts at 5% and eases toward 80% slowly until loading finishes, then toward 100%
     * faster.
     */
    public float progress, targetProgress, progressSpeed;
    public float coinX,coinY, targetCoinX, targetCoinY;
    /**
     * Static copy of progress, updated on each draw, for code outside this screen.
     */
    public static float sharedProgress;

    /**
     * True from onEnter until onExit.
     */
    public static boolean loadingActive;


    public ScreenLoading(int id, GameView gameView) {
        super(id, gameView, "screenLoading");
        playView = (ViewGamePlayDressUp) gameView;

        progress = 0.05f;
        targetProgress = 0.8f;
        progressSpeed = 0.001f;
    }

    public void onMessage(int aId, int aMessage, String[] aExtraInfo) {

    }

    public void drawBackground(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {
        progress = Utility.lerp(progress,targetProgress,progressSpeed);
        sharedProgress = progress;
        // The coin eases toward the random target that onAnimationEvent picks after each press.
        coinX = Utility.lerp(coinX,targetCoinX, 0.9f);
        coinY = Utility.lerp(coinY,targetCoinY, 0.9f);
        // Offsets the top bone by the layout's vertical offset.
        topBone.setY(0-GameManager.verticalOffset);
        titleSkeleton.skeleton.getRootBone().setScale(0.5f);
        titleSkeleton.skeleton.setX(GameManager.screenWidth *0.5f);
        titleSkeleton.skeleton.setY(GameManager.screenHeight *0.5f);
        titleSkeleton.update();

        coinSkeleton.skeleton.getRootBone().setScale(0.5f);
        coinSkeleton.skeleton.setX(coinX);
        coinSkeleton.skeleton.setY(coinY);
        coinSkeleton.update();
        coinCollision.update();

        SpineSkeleton.render(spriteBatch,titleSkeleton.skeleton);
        SpineSkeleton.render(spriteBatch,coinSkeleton.skeleton);
        coinCollision.paint(spriteBatch, Point.ZERO);
        drawLoadingBar(spriteBatch);
        String coin = ""+ Utility.abbreviateInt((int) ScoreManager.getCoins());
        Game.fontSet1.drawCenteredX(spriteBatch,""+coin,coinBone.getWorldX(),coinBone.getWorldY(),coinBone.getScaleX());
        int ticket =  ScoreManager.getTickets();
        Game.fontSet1.drawCenteredX(spriteBatch,""+ticket,ticketBone.getWorldX(),ticketBone.getWorldY(),ticketBone.getScaleX());
        // Debug overlay listing the caught exceptions with their stack traces
        if (errors.size() > 0) {
            Bitmap.fillRect(spriteBatch, 0, 0, 2000, 2000, 0xff, 0xff, 0xff, 0xff);
            for (int i = 0; i < errors.size(); i++) {
                Exception e = errors.get(i);
                StackTraceElement[] stack = e.getStackTrace();
                int size = 0;
                if(i > 0){
                    // Each error block is pushed down by the previous error's trace length plus
                    // two, times the block index, times 20; with a previous trace of 8 lines,
                    // error 1 starts 200 lower.
                    size = (errors.get(i - 1).getStackTrace().length + 2 )* i * 20;
                }
                Game.fontSet1.drawScaledTinted(""+e.toString(), spriteBatch, 10, size +GameManager.screenHeight * 0.05f, 0x00, 0x00, 0xff, 0xff, 0.8f);
                for (int s = 0; s < stack.length; s++) {
                    // Drops the package prefix and keeps only the part from the opening
                    // parenthesis on.
                    String substring = stack[s].toString().replace("com.taltavik", "");
                    int start =  substring.indexOf("(");
                    substring = substring.substring(start, substring.length());
                    Game.fontSet1.drawScaledTinted(""+substring, spriteBatch, 10, size +GameManager.screenHeight * 0.05f + (s+1) * 20, 0x00, 0x00, 0xff, 0xff, 0.8f);
                }
            }

        }
    }

    public final void drawLoadingBar(PolygonSpriteBatch spriteBatch){

        // Layers are drawn bar first, then the fill, then the side cap, then the frame on top.
        float x = loadingBarBone.getWorldX(), y = loadingBarBone.getWorldY();
        Bitmap.drawBitmap(spriteBatch, barBitmap, x - barBitmap.getWidth() / 2, y - barBitmap.getHeight() / 2,
                -1, -1, -1, -1, 255, 255, 255, 255, barBitmap.getWidth() / 2, barBitmap.getHeight() / 2,
                0, 1, 1);
        // The fill's source width is progress times the fill image width, so at 0.5 a 400 wide
        // fill shows its left 200.
        Bitmap.drawBitmap(spriteBatch, fillBitmap,  x - fillBitmap.getWidth() / 2, y - fillBitmap.getHeight()/ 2,0,0,progress*fillBitmap.getWidth(), fillBitmap.getHeight(), 255,255,255,255, fillBitmap.getWidth()/2, fillBitmap.getHeight()/2, 0.0f, 1, 1);
        // Keep the side cap inside the right edge of the bar
        float fillX = x - barBitmap.getWidth() / 2 + barBitmap.getWidth() * progress;
        if(fillX > ((x + barBitmap.getWidth() / 2) -  sideFillBitmap.getWidth()))
            fillX = ((x + barBitmap.getWidth() / 2) -  sideFillBitmap.getWidth());
        Bitmap.drawBitmap(spriteBatch, sideFillBitmap,  fillX, y - sideFillBitmap.getHeight() / 2,
                -1, -1, -1, -1, 255, 255, 255, 255, sideFillBitmap.getWidth() / 2, sideFillBitmap.getHeight() / 2,
                0, 1, 1);
        Bitmap.drawBitmap(spriteBatch, frameBitmap, x - frameBitmap.getWidth() / 2, y - frameBitmap.getHeight() / 2,
                -1, -1, -1, -1, 255, 255, 255, 255, frameBitmap.getWidth() / 2, frameBitmap.getHeight() / 2,
                0, 1, 1);

    }
    @Override
    public void handleTouch(int touchType, int x, int y) {
        String collisionIDs = coinCollision.getCollisionAt(x, y);
        // Any non-empty collision id counts as a hit on the coin.
        if(!collisionIDs.equals("")){
                // Coins are granted only from idle, so each press animation pays 10 coins once;
                // onAnimationEvent returns the coin to idle.
                if(coinSkeleton.currentAnimation == animIdle) {
                    coinSkeleton.setAnimation(animPress, false);
                    ScoreManager.addCoins(10);
                }
        }
    }

    @Override
    public void onTouchDown(int touchType, int x, int y) {

    }

    @Override
    public void onTouchMoved(int touchType, int x, int y) {

    }

    @Override
    public void onFocusChanged(int hasFocus) {

    }

    @Override
    public void onDrag(int x, int y) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onEvent(String event) {

    }

    @Override
    public void onLayoutChanged() {

    }


    @Override
    public void onEnter() {
        loadingActive = true;
    }

    @Override
    public void onExit() {
        playView.showMainPanel();
        onFinish();
        loadingActive = false;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public void initialize() {

        // Bitmaps loaded below use no packing.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        try {
            SkeletonResources resources = new SkeletonResources("Images/GUI/Title", 1);
            titleSkeleton = new SpineSkeleton(this, resources);
            titleSkeleton.setAnimation(animEntry, false);

            topBone = titleSkeleton.skeleton.findBone("topBone");
            barBitmap = new Bitmap("Images/GUI/Title/bar.png");
            fillBitmap = new Bitmap("Images/GUI/Title/fill.png");
            frameBitmap = new Bitmap("Images/GUI/Title/frame.png");
            sideFillBitmap = new Bitmap("Images/GUI/Title/sideFill.png");
            loadingBarBone = titleSkeleton.skeleton.findBone("loadingBar");
            coinBone = titleSkeleton.skeleton.findBone("coin");
            ticketBone = titleSkeleton.skeleton.findBone("ticket");
            coinSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/Title/loadingCoin_skeleton", 1));
            coinSkeleton.setAnimation(animIdle, true);
            coinCollision = new CollisionSpine(coinSkeleton.skeleton);
            // The coin starts centred, with its target equal to its position, so it does not
            // drift.
            coinX = targetCoinX = GameManager.screenWidth/2;
            coinY = targetCoinY = GameManager.screenHeight/2;

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    public static void clearStatics() {
    }

    @Override
    public void update() {
        try {

            if (!threadStarted) {
                //Create Another Thread for Level loading
                Debug.log("loading screen startLoadingThread");
                PlatformService.startLoadingThread();
                threadStarted = true;
                // Returning here defers initGameplay to a later update call.
                return;
            }

            if (!loadingDone) {
                // If initGameplay throws, loadingDone stays false and the next update runs it
                // again.
                playView.initGameplay();
                loadingDone = true;
                 PlatformService.stopLoadingThread();
                // Once loading is done the bar aims at full and moves much faster, so the exit
                // check below is reached soon after.
                targetProgress = 1f;
                progressSpeed = 0.1f;
            }
        } catch (Exception aException) {


            // Debug builds record each distinct error once and keep the loading thread running;
            // other builds stop the loading thread when the current thread is that thread, or when
            // no loading thread is recorded.
            if (Debug.debugMode && !hasSameError(aException))
                errors.add(aException);

            System.out.println("Exit Loading Thread exception..." + Thread.currentThread().getName());

            if (GameGDX.instance.loadingThread != null) {
                if ((!Debug.debugMode) && GameGDX.instance.loadingThread.getId() == Thread.currentThread().getId()) {
                    PlatformService.stopLoadingThread();
                }
            } else {
                if (!Debug.debugMode) {
                    PlatformService.stopLoadingThread();
                }
            }
            if (Debug.debugMode) {
                aException.printStackTrace();
            }

            return;
        }

        // Exit waits for both finished loading and a bar past 90%, which only draw advances.
        if (loadingDone && progress > 0.9f) {
            Bitmap.setPacking(Bitmap.Packing.NONE);
            sendAnalytics();
            ViewGamePlayDressUp.pushScreen(null);
        }

    }

    private boolean hasSameError(Exception aException) {
        for (int i = 0; i < errors.size(); i++) {
            Exception e = errors.get(i);
            // Two exceptions count as the same when their text and their full stack traces match.
            if (e.toString().equals(aException.toString()) && Arrays.equals(e.getStackTrace(), aException.getStackTrace()))
                return true;
        }
        return false;
    }

    public final void sendAnalytics() {
        try {
            String level;
            DictionaryKeyValue analyticsData = new DictionaryKeyValue();

            analyticsData.put("lives", "NA");
            analyticsData.put("currency", "" + ScoreManager.getCoins());
            analyticsData.put("tickets", "" + ScoreManager.getTickets());

            // When LevelInfo.ready is set the level is reported as PVP; otherwise the current
            // level's analytics name is sent.
            if (LevelInfo.ready) {
                level = "PVP";
            } else {
                level = "" + LevelInfo.getCurrentLevel().getAnalyticsName();
            }
            analyticsData.put("level", level);
            analyticsData.put("unlockedLevel", LevelInfo.getLastUnlocked());
            AnalyticsManager.logEvent("Level_Start", analyticsData, false);
        } catch (Exception e) {
            // Any failure while building or logging the event is only logged, so the screen still
            // exits.
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    @Override
    public void onAnimationEvent(int animationID) {
        if (animationID == animEntry) {
            titleSkeleton.setAnimation(animIdle, true);
        }
        if (animationID == animPress) {
            coinSkeleton.setAnimation(animIdle, true);
            // After a press the coin picks a new target within the middle 80% of the width and 40%
            // to 60% of the height.
            targetCoinX = PlatformService.randomFloat(GameManager.screenWidth * 0.1f,GameManager.screenWidth * 0.9f);
            targetCoinY = PlatformService.randomFloat(GameManager.screenHeight * 0.4f, GameManager.screenHeight * 0.6f);
        }
    }
}
