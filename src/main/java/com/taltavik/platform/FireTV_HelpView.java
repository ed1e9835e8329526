/*
 * Centres a remote-control image for six seconds while it prepares what follows. Timing counts
 * from construction with PlatformService.currentTimeMillis, and onUpdate also counts frames. After
 * two seconds, on an even frame, it starts the transition once: it builds a ViewGamePlayDressUp as
 * returnView if the prologue was played, hides loading and plays the enter animation. After six
 * seconds it pushes view 508, then makes returnView current or opens level 0 and pushes view 500,
 * and deallocates itself.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;

public class FireTV_HelpView extends GameView implements AnimationEventListener {

    public Bitmap remoteBitmap;
    public SpineSkeleton skeleton;
    public GUIObject guiObject;

    /**
     * Guards against re-entry while releasing, and is reset at the end so a later call releases
     * again.
     */
    public boolean disposed = false;
    public long startTime;
    public boolean started;
    public GameView returnView;
    public int enterAnimId = PlatformService.toId("enter");
    public int frameCount;
    public boolean transitionStarted;
    /**
     * Holds a reference to returnView once it is created.
     */
    public final ArrayList<Object> viewStack;

    @Override
    public void releaseResources() {
        if (disposed) return;
        disposed = true;
        if (remoteBitmap != null) remoteBitmap.dispose();
        remoteBitmap = null;
        if (guiObject != null) guiObject.release();
        guiObject = null;
        if (returnView != null) returnView.releaseResources();
        returnView = null;
        if (skeleton != null) skeleton.dispose();
        skeleton = null;
        disposed = false;
    }

    @Override
    public void deallocate() {
        releaseResources();
        DeallocateStatic.releaseAll();
    }

    public FireTV_HelpView() {
        PlatformService.toId("idle");
        remoteBitmap = new Bitmap("/Images/GUI/remote1.png");
        startTime = PlatformService.currentTimeMillis();
        SkeletonResources skeletonResources = new SkeletonResources("Images/GUI/splashScreen", 0.7f);
        skeleton = new SpineSkeleton(this, skeletonResources);
        viewStack = new ArrayList<>();
    }

    @Override
    public void onUpdate() {
        frameCount++;
        // On exactly the eighth frame the whole update is skipped, including the timeout check.
        if (frameCount == 8)
        {
            return;
        }
        // The 6000 ms exit also runs even if the two-second transition never started.
        if (PlatformService.currentTimeMillis() - startTime > 6000L) {
            Game.pushView(508);
            if (PlayerProfile.prologuePlayed) {
                GameManager.currentView = returnView;
                // Cleared before deallocate so that releaseResources does not release the view
                // just made current.
                returnView = null;
            } else {
                LevelInfo.selectGameMode(1001);
                LevelInfo.openLevel(0);
                Game.pushView(500);
            }
            deallocate();
            return;
        }
        // E.g. if 2000 ms have passed by frame 7, the block runs on frame 10, because 7 and 9 are
        // odd and frame 8 returns early. Setting started keeps it from running again.
        if (frameCount % 2 == 0 && !started && PlatformService.currentTimeMillis() - startTime > 2000L) {
            if (!started) {
                started = true;
            }
            if (!transitionStarted) {
                if (PlayerProfile.prologuePlayed) {
                    PlatformService.stopAllTimers();
                    SoundManager.loadGameSounds();
                    MusicManager.playMusic(1);
                    returnView = new ViewGamePlayDressUp();
                    viewStack.add(returnView);
                }
                transitionStarted = true;
                PlatformService.hideLoading();
                skeleton.playAnimation(enterAnimId, 1);
            }
        }
        // The skeleton is centred again on every update before it advances.
        skeleton.skeletonModel.setX(GameManager.screenWidth * 0.5f);
        skeleton.skeletonModel.setY(GameManager.screenHeight * 0.5f);
        skeleton.update();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRender(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.draw(polygonSpriteBatch, remoteBitmap, GameManager.screenWidth / 2 - remoteBitmap.getWidth() / 2, GameManager.screenHeight / 2 - remoteBitmap.getHeight() / 2);
    }

    @Override
    public void onRenderOverlay(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
    }

    @Override
    public void onInputEvent(ShapeRenderer event) {
    }

    @Override
    public void onAnimationComplete(int animID) {
    }

    @Override
    public void onSpineEvent(int eventValue, float time, String name) {
    }

    @Override
    public void onTrackChanged(int previousAnimId, int animId) {
    }

    @Override
    public void onUserEvent(int id, int value, String[] args) {
    }

    @Override
    public void onNamedEvent(int audioId, String audioName) {

    }

    @Override
    public void onPointerHover(int mouseX, int mouseY) {
        
    }

    @Override
    public void onKeyInput(int keyCode, int value) {

    }

    @Override
    public void onPointerPressed(int id, int x, int y) {

    }

    @Override
    public void onPointerReleased(int id, int x, int y) {
    }

    @Override
    public void onPointerScroll(int id, int amount) {
    }

    @Override
    public void onPointerDragged(int id, int x, int y) {

    }
}
