/*
 * Splash and loading screen: a title skeleton plays its entry animation, and a loading bar is
 * drawn on its "loadingBar" bone with the fill driven by loadProgress. update runs the loading as
 * a sequence over several frames. The first call starts the platform loading thread, the next sets
 * up the game systems and builds the dress-up view, and once the bar passes 0.9 that view becomes
 * current and this one frees its assets. Progress eases slowly toward 0.8 at first, then quickly
 * toward 1 once the dress-up view exists.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.screens.ScreenDressUpComplete;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

public class ViewSplash extends GameView implements AnimationEventListener, AndroidProgressDialogBox.AndroidProgessListener {

    public SpineSkeleton titleSkeleton;
    public Bitmap barBitmap, fillBitmap, frameBitmap, sideFillBitmap, splashBitmap;
    public Bone loadingBarBone;
    public float loadProgress, targetProgress, progressSpeed;
    /**
     * Guards releaseResources against being entered again while it is already running.
     */
    public boolean disposing = false;
    /**
     * Added to the coins at hand-over; nothing in this view sets it above 0.
     */
    public int scoreToSave = 0;
    public static final int idle2AnimId = PlatformService.stringToId("idle2");
    public static final int pressAnimId = PlatformService.stringToId("press");
    public static final int entryAnimId = PlatformService.stringToId("entry2");
    /**
     * Built during loading and made the current view once the bar passes 0.9.
     */
    public GameView nextView;

    public boolean loadingStarted = false;
    public boolean dressUpCreated = false;

    public ViewSplash() {
        super ("ViewSplash");
        PlatformService.onLoadingStep();
        viewId = 516;
        initAssets();
        SoundManager.stopAllSounds();
        // The bar starts at 5% and creeps toward 80% at a low rate until loading finishes.
        loadProgress = 0.05f;
        targetProgress = 0.8f;
        progressSpeed = 0.001f;
    }


    @Override
    public void paintWithDelta(PolygonSpriteBatch spriteBatch, float dt) {

    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        // Progress advances once per paint call, so the bar's speed depends on the frame rate.
        loadProgress=  Utility.lerp(loadProgress, targetProgress,progressSpeed);

        // Scale and centre are applied before updateFrame on each paint, so the loading bar bone's
        // world position is current when drawLoadingBar reads it.
        titleSkeleton.skeleton.getRootBone().setScale(0.5f);
        titleSkeleton.skeleton.setX(GameManager.screenWidth*0.5f);
        titleSkeleton.skeleton.setY(GameManager.screenHeight*0.5f);
        titleSkeleton.updateFrame();
        drawLoadingBar(spriteBatch);

        Bitmap.drawBitmap(spriteBatch, splashBitmap, GameManager.screenWidth / 2 - splashBitmap.getWidth() / 2, GameManager.screenHeight / 2 - splashBitmap.getHeight() / 2);

    }

    public final void drawLoadingBar(PolygonSpriteBatch spriteBatch) {
        float x = loadingBarBone.getWorldX();
        float y = loadingBarBone.getWorldY();

        Bitmap.drawTransformed(spriteBatch, barBitmap, x - barBitmap.getWidth() / 2, y - barBitmap.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, barBitmap.getWidth() / 2, barBitmap.getHeight() / 2, 0, 1, 1);
        // The fill is cut to loadProgress of its width from the left, so at 0.5 only its left half
        // is drawn.
        Bitmap.drawTransformed(spriteBatch, fillBitmap, x - fillBitmap.getWidth() / 2, y - fillBitmap.getHeight() / 2, 0, 0, fillBitmap.getWidth() * loadProgress, fillBitmap.getHeight(), 255, 255, 255, 255, fillBitmap.getWidth() / 2, fillBitmap.getHeight() / 2, 0, 1, 1);

        // The side piece follows the fill's right edge but stops at the bar's right end. With a
        // bar 400 wide centred at x 500, progress 0.5 gives 500, while progress 1 gives 700, which
        // is clamped to 700 minus the side piece's width.
        float fillerPosition = x - barBitmap.getWidth() / 2 + barBitmap.getWidth() * loadProgress;
        Bitmap.drawTransformed(spriteBatch, sideFillBitmap, fillerPosition > x + barBitmap.getWidth() / 2 - sideFillBitmap.getWidth() ? x + barBitmap.getWidth() / 2 - sideFillBitmap.getWidth() : fillerPosition, y - sideFillBitmap.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, sideFillBitmap.getWidth() / 2, sideFillBitmap.getHeight() / 2, 0, 1, 1);
        // The frame is drawn last so it covers the edges of the fill.
        Bitmap.drawTransformed(spriteBatch, frameBitmap, x - frameBitmap.getWidth() / 2, y - frameBitmap.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, frameBitmap.getWidth() / 2, frameBitmap.getHeight() / 2, 0, 1, 1);
    }

    @Override
    public void resumeView() {
    }

    @Override
    public void pauseView() {
    }

    @Override
    public void keyPressed(int x, int y) {

    }

    @Override
    public void keyReleased(int x, int y) {

    }

    @Override
    public void keyRepeated(int x, int y) {
    }

    @Override
    public void onDialogTextInput(int ID, String returningValue) {

    }

    @Override
    public void onEvent(ShapeRenderer event) {
    }

    @Override
    public void onAnimationComplete(int animationId) {

        // The entry animation plays once without looping; when it finishes, the title switches to
        // the looping idle2.
        if (animationId == entryAnimId)
            titleSkeleton.setAnimation(idle2AnimId, true);

    }

    @Override
    public void onAnimationFrame(int id, int event) {

    }

    @Override
    public void onAnimationEvent(int id, float v, String s) {

    }

    @Override
    public void deallocate() {
        ListsToDisposeLists.trackingEnabled= true;

        System.out.println("asd___ 1");

        releaseResources();
    }

    @Override
    public void releaseResources() {
        if (disposing)
            return;
        // The fields are nulled after the try, so they are cleared even when a dispose throws.
        // disposing is reset at the end so a later call can run again, and the null checks make a
        // repeated call harmless.
        disposing = true;
        try {
            if (titleSkeleton != null)
                titleSkeleton.dispose();
            if (barBitmap != null)
                barBitmap.dispose();
            if (fillBitmap != null)
                fillBitmap.dispose();
            if (frameBitmap != null)
                frameBitmap.dispose();
            if (sideFillBitmap != null)
                sideFillBitmap.dispose();
            if (splashBitmap != null)
                splashBitmap.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleSkeleton = null;
        barBitmap = null;
        fillBitmap = null;
        frameBitmap = null;
        sideFillBitmap = null;
        splashBitmap = null;

        disposing = false;
    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {

    }

    @Override
    public void onDialogButtonClicked(int ID, int returningValue, String[] btnFuncs) {

    }

    public final void initAssets() {

        SkeletonResources resource = new SkeletonResources("Images/GUI/Title", 1);


        titleSkeleton = new SpineSkeleton(this, resource);

        titleSkeleton.setAnimation(entryAnimId, false);

        barBitmap = new Bitmap("Images/GUI/Title/bar.png");
        fillBitmap = new Bitmap("Images/GUI/Title/fill.png");
        frameBitmap = new Bitmap("Images/GUI/Title/frame.png");
        sideFillBitmap = new Bitmap("Images/GUI/Title/sideFill.png");

        loadingBarBone = titleSkeleton.skeleton.findBone("loadingBar");

        splashBitmap = new Bitmap("Images/GUI/splashScreen.png");

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void update() {

        // The first frame only starts the loading thread and returns, so the heavier work below
        // begins on the next frame.
        if (!loadingStarted) {
            Debug.log("loading screen startLoadingThread");

            PlatformService.startLoadingThread();
            loadingStarted=true;
            return;
        }

        // Game setup and the next view are built only once; after that, the bar's target jumps to
        // 1 with a faster rate to finish the fill.
        if (!dressUpCreated) {
            initGame();
            nextView = new ViewGamePlayDressUp();
            dressUpCreated = true;
            PlatformService.onLoadingStep();

            targetProgress = 1;
            progressSpeed = 0.1f;
        }

        // Hand-over: the coins are saved, the new view is made current, and then this view's
        // assets are freed.
        if (dressUpCreated && loadProgress > 0.9f) {
            ScoreManager.addCoins(scoreToSave);
            GameManager.currentView = nextView;

            deallocate();
        }
    }

    /**
     * Runs once during loading to set up systems, music and sounds, and then choose the starting
     * level, which is passed on to the dress-up complete screen.
     */
    public static void initGame() {
        Game.initAllSystems();
        MusicManager.playMusic(1);
        SoundManager.loadGameSounds();
        LevelInfo.openLevel(0);
        // The tutorial hand shows when nothing is stored; Boolean.parseBoolean returns true only
        // for "true" ignoring case, so any other stored text hides it.
        Game.showTutorialHand = Boolean.parseBoolean(Storage.get("showTutorialHand", "true"));

        // Reopens the level just before the last unlocked one: a last unlocked value of 4 opens
        // level 3, while 1 or less keeps level 0.
        if (LevelInfo.getLastUnlocked() > 1)
            LevelInfo.openLevel(LevelInfo.getLastUnlocked() - 1);
        else
            LevelInfo.openLevel(0);

        ScreenDressUpComplete.selectLevel(LevelInfo.getCurrentLevel());
    }

    @Override
    public void onProgressDialogResult(String result, String key, String msg) {
    }
}
