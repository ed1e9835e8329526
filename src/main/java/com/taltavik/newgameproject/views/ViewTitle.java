/*
 * Shows the title screen as a single Spine skeleton centered on screen, with a collision helper
 * that maps touches to its named boxes. Releasing over "play_Box" starts the one-shot "play"
 * animation, and any animation completion reported to this view sets level 0 and pushes view 500.
 * Each update advances the skeleton and its collision boxes. Once more than 2000 ms have passed
 * since construction, on an even unpaused frame, it loads game assets a single time and, unless
 * buildType is 1 or adShown is set, pushes view 505. Animation event 10 starts music 1, and
 * deallocate releases the skeletons and bitmaps.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewTitle extends GameView implements AnimationEventListener {
    public ArrayList<Stars> stars;
    public Bitmap starBitmap;
    public Bitmap glowBitmap;
    public Bitmap titleBitmap;
    public Bitmap logoBitmap;
    public Bitmap backgroundBitmap;

    public Bitmap overlayBitmap;

    public boolean adShown;

    public SpineSkeleton titleSkeleton;
    public CollisionSpine collision;

    public boolean isDisposed = false;
    /**
     * While true, update still animates the skeleton but neither advances frameCount nor runs the
     * transition check; time since startTime keeps growing, so the 2000 ms wait may already be
     * over when this is cleared.
     */
    public boolean isPaused;

    /**
     * Set once, when Game.loadAssets() runs; after that, update never loads assets or pushes view
     * 505 again.
     */
    public boolean transitionStarted;
    public long startTime;

    public Bitmap shadowBitmap;
    public Bitmap footerBitmap;

    /**
     * Counts unpaused updates; the transition check runs only on even counts, and count 8 returns
     * before it.
     */
    public int frameCount;
    public SpineSkeleton characterSkeleton;

    public ViewTitle() {

        "Press Ok to continue".toUpperCase();
        PlatformService.getAnimationId("enter");
        PlatformService.getAnimationId("idle");
        Debug.log("hey5");
        // Packing is set before initLayout loads the title skeleton resources.
        Bitmap.setPacking(Bitmap.Packing.NONE);


        CommonLootCrateBuilder.initialize();
        RareLootCrateBuilder.initialize();

        transitionStarted = false;
        // viewId is 540 while getViewCode() returns 0; the two are separate values.
        viewId = 540;
        // update, paint and pointerReleased all dereference titleSkeleton and collision, so this
        // must run before any of them.
        initLayout();
        adShown = false;
        GameManager.screenFader.setAlpha(1.0F);

        Debug.log("hey7");

        stars = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            stars.add((new Stars()));
        }


        new ArrayList<Point>();

        // The anchor is horizontally centered at 60% of screen height: on a 1920x1080 screen, x =
        // 1920 / 2 = 960 and y = 0.6 * 1080 = 648 after the int cast.
        float logoExpectedHeight = 0.6F * GameManager.screenHeight;
        PlatformService.setAnchor(GameManager.screenWidth / 2, (int) (logoExpectedHeight));
        // The 2000 ms wait in update is measured from here, after all setup, so setup time doesn't
        // count toward it.
        startTime = PlatformService.currentTimeMillis();

    }

    public void initLayout() {
        // The view passes itself as the listener, so onAnimationEvent and onAnimationComplete
        // receive this skeleton's events; the collision helper is built from the skeleton and must
        // come after it.
        titleSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/Title", 1));
        titleSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.5f);
        collision = new CollisionSpine(titleSkeleton.skeleton);
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its ViewTitle; its only field
     * is alpha.
     */
    public class Stars {
        public float alpha;

        public Stars() {
            PlatformService.randomFloat(0.2f, 1.0f);
            new Point(PlatformService.randomInt(0, GameManager.screenWidth), PlatformService.randomFloat(0.0f, 0.6f * GameManager.screenHeight));
            PlatformService.randomInt(3, 6);
            // alpha is the int from randomInt(0, 255), stored as a float.
            alpha = PlatformService.randomInt(0, 255);
        }
    }

    @Override
    public void disposeAssets() {

        // isDisposed is true only while this method runs and is cleared at its end. The check
        // therefore stops only a re-entrant call made during disposal; a later call runs again,
        // and the null checks skip fields already released.
        if (isDisposed) return;
        isDisposed = true;

        if (stars != null) stars.clear();
        stars = null;

        if (logoBitmap != null) logoBitmap.dispose();
        logoBitmap = null;
        if (backgroundBitmap != null) backgroundBitmap.dispose();
        backgroundBitmap = null;
        if (overlayBitmap != null) overlayBitmap.dispose();
        overlayBitmap = null;
        if (titleBitmap != null) titleBitmap.dispose();
        titleBitmap = null;
        if (glowBitmap != null) glowBitmap.dispose();
        glowBitmap = null;
        if (starBitmap != null) starBitmap.dispose();
        starBitmap = null;
        if (shadowBitmap != null) shadowBitmap.dispose();
        shadowBitmap = null;
        if (footerBitmap != null) footerBitmap.dispose();
        footerBitmap = null;
        if (characterSkeleton != null) characterSkeleton.dispose();
        characterSkeleton = null;
        if (titleSkeleton != null) titleSkeleton.dispose();
        titleSkeleton = null;
        isDisposed = false;
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // Only a release over the "play_Box" collision box starts the non-looping "play"
        // animation; the scene change waits for onAnimationComplete.
        if (collision.getCollidedBoxName(x, y).equals("play_Box")) {
            titleSkeleton.setAnimationByName("play", false);
        }
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch batch) {

    }

    @Override
    public void paintShapes(ShapeRenderer shapes) {

    }

    @Override
    public void onAnimationEvent(int id, float time, String s) {
        // Event 10 from the title skeleton switches to music 1 and starts playback.
        if (id == 10) {
            MusicManager.setMusic(1);
            MusicManager.playMusic();
        }
    }

    @Override
    public void onAnimationComplete(int id) {
        // The id is not checked, so any completed animation reported to this listener selects
        // level 0 and pushes view 500.
        LevelInfo.setCurrentLevel(0);
        Game.pushView(500);
    }

    @Override
    public void onAnimationStart(int id, int trackIndex) {

    }

    @Override
    public void onAction(String s) {
    }

    @Override
    public int getViewCode() {
        return 0;
    }

    @Override
    public void deallocate() {
        // Default music plays only if the prologue hasn't been played; it starts before assets are
        // released, and the pending-dispose flag is raised last.
        if (!PlayerProfile.prologuePlayed) MusicManager.playDefault();
        disposeAssets();
        releaseStatics();
        ListsToDisposeLists.disposePending = true;
    }

    public static void releaseStatics() {
    }

    @Override
    public void onTextInput(String s) {
    }

    @Override
    public void handleEvent(int id, String s) {
    }

    @Override
    public void handleMessage(int id, int code, String[] args) {
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
    }

    @Override
    public void pointerPressed(int id, int x, int y) {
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
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch, float alpha) {
        SpineSkeleton.render(batch, titleSkeleton.skeleton);
    }

    @Override
    public void update() {
        // Unless buildType is 1, the "play" bone is moved to (1000, 1000) before the skeleton and
        // collision boxes are updated, so both see the new position in this frame.
        if (GameManager.buildType != 1) titleSkeleton.skeleton.findBone("play").setPosition(1000.0F, 1000.0F);

        titleSkeleton.update();
        collision.update();

        if (!isPaused) {
            frameCount++;
            // Frame 8 is even, so it would otherwise be one of the frames that run the check
            // below.
            if (frameCount == 8) return;
            // Every second frame after two seconds on the title, start the transition once
            if (frameCount % 2 == 0 && !transitionStarted) {
                // With startTime 10000 and the clock at 12001, the difference 2001 exceeds 2000
                // and the transition starts; at exactly 2000 ms it keeps waiting.
                if (PlatformService.currentTimeMillis() - startTime > 2000) {
                    if (!transitionStarted) {
                        Game.loadAssets();
                        transitionStarted = true;
                    }
                    // The outer check requires transitionStarted to be false, so this push can
                    // only happen in the same frame as loadAssets, and never again.
                    if (!adShown && GameManager.buildType != 1) {
                        Game.pushView(505);
                    }
                }
            }
        }

    }

}
