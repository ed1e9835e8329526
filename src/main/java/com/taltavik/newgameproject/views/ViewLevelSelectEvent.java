/*
 * Level-select map for the running live event: a Spine map skeleton carries one bone per level,
 * and an animated button is placed on each bone and moved with it every frame. The constructor
 * loads the event's paired skeletons, then builds the map, bones and buttons in that order, since
 * the bones need the map and the buttons need the bones. Touches from a single tracked pointer
 * scroll the map by moving its "map" bone with a damped velocity. A release without much dragging
 * hit-tests the buttons, and clicking an unlocked level starts it. Back asks for confirmation
 * before ending the event.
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
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.tools.GameplayRecorderHandler;

import java.io.IOException;

public class ViewLevelSelectEvent extends GameView implements AnimationEventListener, GUIObjectEventListener {
    /**
     * Animation ids are resolved once from the same names passed to each button at creation, so
     * later setAnimation calls use ids instead of strings.
     */
    public static int idleAnimId = PlatformService.stringToId("idle");
    public static int clickedAnimId = PlatformService.stringToId("clicked");
    public static int idleCurrentLevelAnimId = PlatformService.stringToId("idle_currentLevel");
    public static int idleLockAnimId = PlatformService.stringToId("idle_lock");


    public SpineSkeleton mapSkeleton;
    public SpineSkeleton buttonSkeleton;
    public Bone mapBone;
    public Bone levelBones[];

    public GUIObjectAnimated levelButtons[];
    public GUIObject backButton;
    public int levelCount;
    public GameFont levelFont;

    public int lastTouchY;
    public int dragDistance;

    public float scrollVelocity = 0;
    public float scrollDamping = 0.1f;

    public boolean unlockAll = false;


    /**
     * -999 means no pointer is tracked; while another pointer is tracked, further pointers do not
     * drag the map.
     */
    public int activePointerId = -999;

    public ViewLevelSelectEvent() {
        super("ViewLevelSelectEvent");
        SoundManager.stopAllSounds();
        BitmapCacher.loadPairedSkeletons(LiveEventManager.currentEvent.info.assets.getOrDefault("levelSelectSkeleton","Images/GUI/viewLevelSelect"),
                LiveEventManager.currentEvent.info.assets.getOrDefault("levelSelectPalletteSkeleton","Images/GUI/viewLevelSelect/palette"));

        // One level per map path of the current event; this count sizes the bone and button arrays
        // and bounds every loop in the view.
        levelCount = LiveEventManager.currentEvent.mapPaths.length;

        initSkeletons();

        initLevelBones();
        initLevelButtons();

        PlatformService.onViewCreated();

        // If the event's font cannot be read, the shared fontSet1 is used instead, so an
        // IOException never leaves levelFont unset.
        try {
            String fontPath = (String) LiveEventManager.currentEvent.info.assets.get("fonts") + "/levelSelectFont";
            levelFont = new GameFont(fontPath);
        } catch (IOException e) {
            levelFont = Game.fontSet1;
            e.printStackTrace();
        }


        Bitmap backDefault = new Bitmap(LiveEventManager.currentEvent.info.assets.get("back"));
        Bitmap backPressed = new Bitmap(LiveEventManager.currentEvent.info.assets.get("backPressed"));
        // The back button is built from two event bitmaps, default and pressed, and the pointer
        // handlers switch between them through its state field.
        backButton = GUIObject.createButton(100, GameManager.screenWidth * 0.08f, GameManager.screenHeight * 0.05f, new Bitmap[]{backDefault, backPressed});
        GameplayRecorderHandler.setRecordingEnabled(false);
    }

    public final void initLevelBones() {
        mapBone = mapSkeleton.skeleton.findBone("map");

        levelBones = new Bone[levelCount];
        for (int i = 0; i < levelCount; i++) {
            // Bones are looked up as "level1" to "levelN", so the map skeleton needs a bone with
            // each of those names for the buttons to be positioned against.
            levelBones[i] = mapSkeleton.skeleton.findBone("level" + (i + 1));
        }

        mapSkeleton.skeleton.findBone("commingSoon");
    }

    public final void initLevelButtons() {
        levelButtons = new GUIObjectAnimated[levelCount];
        for (int i = 0; i < levelCount; i++) {
            // button ids start from 1, matching the level numbers
            levelButtons[i] = GUIObjectAnimated.create(i + 1, new SpineSkeleton(this, BitmapCacher.pairedSkeletonSecond), GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f, new String[]{
                    PlatformService.idToString(idleAnimId), PlatformService.idToString(idleLockAnimId), PlatformService.idToString(clickedAnimId), PlatformService.idToString(idleCurrentLevelAnimId)
            }, this);
            // Levels below the live-event level show as unlocked, the live level gets the
            // current-level animation, and later levels show the lock; with live level 3, buttons
            // 1 and 2 idle, 3 is current, and 4 onward are locked.
            if (i + 1 == LevelInfo.getLiveEventLevel()) {
                levelButtons[i].skeleton.setAnimation(idleCurrentLevelAnimId, true);

                levelButtons[i].skeleton.skeleton.getRootBone().setScaleX(0.1f);
                levelButtons[i].skeleton.skeleton.getRootBone().setScaleY(0.1f);
                // Moves the map up when the current level's bone lies low on screen. With
                // screenHeight 1000 and the bone at y 200, 1300 - 200 = 1100 exceeds 1000, so the
                // map is placed at y 1100. A bone at y 400 gives 900 and leaves the map where
                // initSkeletons put it.
                if (GameManager.screenHeight * 1.3f - levelBones[i].getWorldY() > GameManager.screenHeight)
                    mapSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight*1.3f - levelBones[i].getWorldY());
            } else if (i + 1 < LevelInfo.getLiveEventLevel()) {
                levelButtons[i].skeleton.setAnimation(idleAnimId, true);
            } else {
                levelButtons[i].skeleton.setAnimation(idleLockAnimId, true);

            }
            // Placing the buttons here gives the first frame correct positions; update() repeats
            // this every frame as the map scrolls.
            levelButtons[i].setPosition(levelBones[i].getWorldX(), levelBones[i].getWorldY());
            levelButtons[i].update();
        }
    }


    @Override
    public void paint(PolygonSpriteBatch sb) {
        SpineSkeleton.draw(sb, mapSkeleton.skeleton);
        for (int i = 0; i < levelCount; i++) {
            // The map is drawn first so that the buttons, their level numbers and the back button
            // appear on top of it.
            levelButtons[i].renderWithFont(sb, levelFont);
            levelButtons[i].drawLevelNumber(sb, levelFont, LevelInfo.getLiveEventLevel());
            if (Debug.showDebugInfo || unlockAll)
                Bitmap.debugFont.drawAt(levelButtons[i].getId() + "", sb, levelButtons[i].getX(), levelButtons[i].getY());
        }
        backButton.paint(sb);
    }

    @Override
    public void resumeView() {
    }

    @Override
    public void pauseView() {
    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        // A press only changes the button's look; the back action runs on release.
        if (backButton.hitTest(x, y))
            backButton.state = 1;
        if (activePointerId == -999) {
            activePointerId = id;
            lastTouchY = y;
            dragDistance = 0;
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
        if (activePointerId == id) {
            updateDrag(x, y);
        }
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // The back button takes priority on release and skips the level hit tests entirely.
        backButton.state = 0;
        if (backButton.hitTest(x, y)) {
            Game.playSound157();
            onBackPressed();
            return;
        }

        if (activePointerId == id) {
            activePointerId = -999;
            // A release whose accumulated drag exceeds 10 counts as a scroll rather than a tap, so
            // no level button is hit-tested.
            if (dragDistance > 10)
                return;
        }
        // The buttons were created with this view as their listener, so a hit here can reach
        // onButtonClicked.
        for (int i = 0; i < levelCount; i++)
            levelButtons[i].hitTest(x, y);

        // A tap stops any glide left over from an earlier drag.
        scrollVelocity = 0;
    }

    @Override
    public boolean onButtonClicked(GUIObject button) {
        // A level is locked when its id is above the live-event level; unlockAll bypasses this
        // check, so any button then starts its level.
        if (button.getId() > LevelInfo.getLiveEventLevel() && !unlockAll)
            PlatformService.showMessage(1, "Level Locked", "Complete the Previous Level to Unlock !!");
        else {
            LevelInfo.notifyCookingEvent(button.getId());
            Game.pushView(500);
        }
        return false;
    }

    @Override
    public boolean onButtonPressed(GUIObject button) {
        return false;
    }

    @Override
    public void onEvent(ShapeRenderer event) {
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onAnimationFrame(int id, int frameId) {

    }

    @Override
    public int getSelectedButtonIndex() {
        return -1;
    }

    @Override
    public void onAnimationEvent(int id, float v, String s) {
    }

    @Override
    public void onDialogTextInput(int id, String s) {
    }

    @Override
    public void paintWithDelta(PolygonSpriteBatch sb, float dt) {
    }

    @Override
    public void deallocate() {
        Bitmap.disposeAll();
        releaseResources();
        DeallocateStatic.deallocateAll();
        BitmapCacher.deallocate();
        BitmapCacher.resetAll();
    }

    @Override
    public void keyRepeated(int x, int y) {

    }

    @Override
    public void keyPressed(int x, int y) {

    }

    @Override
    public void keyReleased(int x, int y) {

    }


    public void updateDrag(int x, int y) {
        // Velocity follows the vertical movement of each drag event, smoothed through lerp with
        // factor 0.5, so a single jerky event does not jump the map.
        scrollVelocity = Utility.lerp(scrollVelocity, (y - lastTouchY), 0.5f);
        lastTouchY = y;
        // The compound assignment narrows the float sum back to int and drops the fraction;
        // pointerReleased uses this total to decide whether the gesture was a drag.
        dragDistance += Math.abs(scrollVelocity);
        if (scrollVelocity > 100)
            return;
    }


    @Override
    public void onBackPressed() {
        // Dialog id 123 is the id that onDialogButtonClicked checks for.
        boolean btnFuncs[] = {false, true};
        PlatformService.showDialog(123, "Exit", "Are you sure you exit the event?", new String[]{"YES", "NO"}, null, btnFuncs);
    }

    @Override
    public void onDialogButtonClicked(int buttonPressedId, int ignore, String[] inputs) {
        // The event ends only for dialog 123 with a second argument of 0; any other answer leaves
        // the view as it is.
        if (buttonPressedId == 123 && ignore == 0) {
            LiveEventManager.endCurrent();
            // At once: this view draws its event's levels, which are gone with the event.
            Game.switchViewWithAds(510);
        }
    }

    public boolean reloadPending;

    @Override
    public void update() {

        // The current view is detached before its lists and resources are disposed. An exception
        // during disposal is printed, and the frame still goes on to garbage collection and the
        // normal scroll and button update.
        if (reloadPending) {
            GameView destinationView = GameManager.currentView;
            try {
                GameManager.currentView = null;
                ListsToDisposeLists.disposeAll();
                if (destinationView != null)
                    destinationView.deallocate();
                ListsToDisposeLists.trackingEnabled = false;

            } catch (Exception e) {


                e.printStackTrace();
            }
            PlatformService.collectGarbage();
        }
        updateScroll();
        mapSkeleton.updateFrame();
        for (int i = 0; i < levelCount; i++) {
            // Bone world positions follow the map bone, so the buttons are re-placed after the
            // map's frame update on every frame.
            levelButtons[i].setPosition(levelBones[i].getWorldX(), levelBones[i].getWorldY());
            levelButtons[i].update();
        }


    }

    public final void updateScroll() {
        // Scrolling is blocked at both ends. Negative velocity stops once the first level bone's
        // world Y falls under 0.9 screen height minus verticalOffset, and positive velocity stops
        // once the last level bone's Y exceeds verticalOffset plus 200. A blocked frame returns
        // before damping, so the velocity keeps its value until a drag or a tap changes it.
        if (scrollVelocity < 0 && levelBones[0].getWorldY() < GameManager.screenHeight * 0.9f - GameManager.verticalOffset)
            return;

        if (scrollVelocity > 0 && levelBones[levelBones.length - 1].getWorldY() > GameManager.verticalOffset + 200)
            return;
        // The map bone moves against the velocity, and the velocity then decays toward zero by
        // scrollDamping each frame, which produces the glide after a drag.
        mapBone.setY(mapBone.getY() - scrollVelocity);
        scrollVelocity = Utility.lerp(scrollVelocity, 0, scrollDamping);
    }

    public final void initSkeletons() {
        mapSkeleton = new SpineSkeleton(this, BitmapCacher.pairedSkeletonFirst);
        // The map starts centred horizontally at 0.9 screen height minus verticalOffset, the same
        // height that updateScroll checks the first level bone against.
        mapSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.9f - GameManager.verticalOffset);


        buttonSkeleton = new SpineSkeleton(this, BitmapCacher.pairedSkeletonSecond);
        buttonSkeleton.setAnimation(idleAnimId, true);

        new CollisionSpine(mapSkeleton.skeleton);

        // Updating both skeletons here gives the bones world positions before initLevelBones and
        // initLevelButtons read them.
        mapSkeleton.updateFrame();
        buttonSkeleton.updateFrame();

    }

}
