/*
 * Plays a short story as a sequence of Spine animations, one per entry in storyLevelIds. BACK and
 * NEXT start inactive and are enabled by Spine events. ButtonSelector tracks which button has key
 * focus, and key code 118 is turned into pointer events at that button, so keys and taps share
 * pointerReleased. NEXT advances through the animations; after the last one, NEXT or BACK calls
 * exitStory. exitStory completes the current level and pushes view 500, or starts music and pushes
 * view 502 when that level was the last.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

public class ViewStory extends GameView implements AnimationEventListener {

    /**
     * This static factory returns a gameplay view, not a story view.
     */
    public static GameView createGameView() {
        return new ViewGameplay();
    }

    public static void initStatics() {
    }

    public int[] storyLevelIds;
    public SkeletonResources skeletonResources;
    public SpineSkeleton skeleton;
    public Bitmap backgroundBitmap;
    public Bitmap overlayBitmap;
    public GUIObject backButton;
    public GUIObject nextButton;
    public boolean disposed;
    public ButtonSelector buttonSelector;
    public int storyIndex;

    public DictionaryKeyValue<String, Sound> sounds;

    public ViewStory() {
        skeletonResources = new SkeletonResources("Images/GUI/Story", 1);
        skeleton = new SpineSkeleton(this, skeletonResources);
        skeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.5f);
        // Animations are addressed by ids derived from their names. storyIndex starts at 0, so the
        // constructor plays "story1" first.
        storyLevelIds = new int[]{PlatformService.stringToId("story1"), PlatformService.stringToId("story2")};
        // Both buttons belong to the "story" group that the selector then selects. They start
        // inactive until a Spine event enables them.
        backButton = new SelectableButton(0, "story");
        nextButton = new SelectableButton(1, "story");
        backButton.label = "BACK";
        nextButton.label = "NEXT";
        // Chained assignments give both buttons 200x80. They are placed 60 pixels above the bottom
        // edge and 150 pixels in from the left and right edges.
        backButton.width = nextButton.width = 200;
        backButton.height = nextButton.height = 80;
        backButton.setPosition(150, GameManager.screenHeight - 60);
        nextButton.setPosition(GameManager.screenWidth - 150, GameManager.screenHeight - 60);
        backButton.active = nextButton.active = false;
        buttonSelector = new ButtonSelector();
        buttonSelector.selectGroup("story");
        sounds = new DictionaryKeyValue<>();
        skeleton.setAnimation(storyLevelIds[storyIndex], 1);
    }

    @Override public void deallocate() {
        // The skeleton is detached before disposeView disposes it and nulls the field. Static
        // resources and this view's own fields are released afterwards.
        skeleton.detach();
        disposeView();
        DeallocateStatic.deallocateAll();
        Deallocator.deallocate(ViewStory.this, null, false);
    }

    @Override public void disposeView() {

        // Guards against a nested call disposing the same resources twice while disposal is under
        // way.
        if (disposed) return;
        disposed = true;

        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        storyLevelIds = null;
        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        skeletonResources = null;
        if (backgroundBitmap != null) {
            backgroundBitmap.dispose();
        }
        backgroundBitmap = null;

        if (overlayBitmap != null) {
            overlayBitmap.dispose();
        }
        overlayBitmap = null;

        if (backButton != null) {
            backButton.deallocateObject();
        }
        backButton = null;

        if (nextButton != null) {
            nextButton.deallocateObject();
        }
        nextButton = null;

        if (sounds != null) {
            // Each non-null sound in the map is disposed before the map is cleared and dropped.
            Iterator<String> keyIterator = sounds.keyIterator();
            while (keyIterator.moveNext()) {
                if (sounds.get(keyIterator.current()) != null)
                    sounds.get(keyIterator.current()).dispose();
            }
            sounds.clear();
        }
        sounds = null;

        disposed = false;
    }

    @Override public void onPause() {

    }

    @Override public void onResume() {

    }

    @Override public void onStop() {

    }

    @Override public void update() {
		buttonSelector.update();
        skeleton.update();
        // Focus is never left on an inactive NEXT; it moves to BACK, for example right after NEXT
        // is disabled for a new animation.
        if (buttonSelector.getSelectedButton() == nextButton && !nextButton.active) {
            buttonSelector.setSelectedButton((SelectableButton) backButton);
        }
    }

    @Override public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch, float alpha) {

    }

    @Override public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override public void pointerReleased(int pointerId, int x, int y) {
        if (nextButton.contains(x, y)) {
            Game.playSound157();
            // With two stories, the first NEXT (index 0 < 1) disables NEXT and plays "story2"
            // until its event enables NEXT again. The second NEXT finds index 1 and exits.
            if (storyIndex < storyLevelIds.length - 1) {
                nextButton.active = false;
                skeleton.setAnimation(storyLevelIds[++storyIndex], 1);
                buttonSelector.setSelectedButton((SelectableButton) backButton);
            } else {
               exitStory();
            }
        } else if (backButton.contains(x, y)) {
            Game.playSound157();
            exitStory();
        }
    }

    public final void exitStory() {
        // The level index is read before complete() runs and is compared with
        // LevelInfo.lastLevelIndex. Any other level leads to view 500; the last one starts
        // music1.ogg and leads to view 502.
        int prevLevelIndex = LevelInfo.getCurrentLevel().getLevelIndex();
        LevelInfo.getCurrentLevel().complete();
        if (prevLevelIndex != LevelInfo.lastLevelIndex) {
            Game.pushView(500);
        } else {
            MusicManager.playMusic(1.0f, "audio/music/levels/music1.ogg", -1);
            Game.pushView(502);
        }
    }

    @Override public void onTextEntered(String text) {

    }

    @Override public void onTextCancelled(String text) {

    }

    @Override public void keyPressed(int keyCode, int state) {
        if( buttonSelector != null ) {
            buttonSelector.onKeyPressed(keyCode);
            // Key code 118 also sends a press at the focused button's x and y, but the release
            // handler below does the work.
            if(keyCode == 118 && buttonSelector.getSelectedButton() != null){
                pointerPressed(0,(int) buttonSelector.getSelectedButton().getX(),(int) buttonSelector.getSelectedButton().getY());
            }
        }
    }

    @Override public void keyReleased(int keyCode, int state) {
        if( buttonSelector != null ) {
            buttonSelector.onKeyReleased(keyCode);
            // On release, the same key becomes a pointer release at the focused button's
            // coordinates. It reaches the NEXT or BACK logic when that button's contains() accepts
            // the point.
            if(keyCode == 118 && buttonSelector.getSelectedButton() != null){
                pointerReleased(0,(int) buttonSelector.getSelectedButton().getX(),(int) buttonSelector.getSelectedButton().getY());
            }
        }

    }

    @Override public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override public void handleEvent(ShapeRenderer event) {

    }

    @Override public void handleSpineEvent(int trackIndex, float time, String eventName) {
        // spine events 19 and 2 enable the next and back buttons
        if (trackIndex == 19) {
            // Enabling a button also gives it focus, so key 118 acts on it straight away.
            nextButton.active = true;
            buttonSelector.setSelectedButton((SelectableButton) nextButton);
        } else if (trackIndex == 2) {
            backButton.active = true;
            buttonSelector.setSelectedButton((SelectableButton) backButton);
        }
    }

    @Override public void onAnimationComplete(int animationId) {

    }

    @Override public void handleMessage(int id, String message) {

    }

    @Override public void onAnimationChanged(int trackIndex, int animationId) {

    }

    @Override public void handleInput(int id, int value) {

    }

    @Override public void handleInstruction(int instructionType, int value, String[] args) {

    }

    @Override public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // Draw order puts the skeleton at the back, then the buttons, then the selector on top.
        SpineSkeleton.paint(polygonSpriteBatch, skeleton.skeleton);
        nextButton.paint(polygonSpriteBatch);
        backButton.paint(polygonSpriteBatch);
        buttonSelector.paint(polygonSpriteBatch);
    }
}
