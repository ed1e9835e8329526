/*
 * Runs the photo shoot stage of the dress-up game: the view's dress-up model plays a photo shoot
 * animation over a randomly chosen background while smileys spawn and the player taps them for
 * score effects. Animation event 16 starts the spawn timer and any other event stops it. When one
 * of the three photo shoot animations completes, or the play button is released,
 * ViewGamePlayDressUp is asked to show the dress-up complete state. update handles spawning,
 * pruning entities and effects, and placing the button and model; paint draws background, model,
 * smileys, effects and button, in that order.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.DressUpModel;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.Smiley;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenPhotoshoot extends Screen implements GUIObjectEventListener {
    public Bitmap background;
    /**
     * Spawned entities; pointerReleased treats those with typeId 343 as Smiley.
     */
    public ArrayList<Entity> entities;
    public Timer spawnTimer;
    public SkeletonResources smileyResources,buttonResources;
    /**
     * Score effects spawned by taps; update drops each one once it reports removal.
     */
    public ArrayList<Entity> vfxList;
    public ViewGamePlayDressUp dressUpView;
    public GUIObjectAnimated playButton;
    public DressUpModel dressUpModel;
    /**
     * Bones of the model's skeleton: bg anchors the background, and play positions playButton each
     * frame.
     */
    public Bone bgBone, playButtonBone;
    /**
     * Refreshed from bgBone on every paint; scaleY is read from the bone's rotation.
     */
    public float scaleX,scaleY;
    /**
     * gameView must be a ViewGamePlayDressUp or the cast throws. dressUpModel, bgBone and playButton stay
     * null until onEnter calls setupUi, so paint and update need onEnter first.
     */
    public ScreenPhotoshoot(int id, GameView gameView) {
        super(id, gameView,"ScreenPhotoshoot");
        dressUpView = (ViewGamePlayDressUp)gameView;
        // Resources load in the constructor, before onEnter builds the UI that uses them.
        loadResources();
    }

    @Override
    public void deallocate() {}

    @Override
    public void paintBackground(PolygonSpriteBatch p) {
    }

    @Override
    public void paint(PolygonSpriteBatch p) {
        this.scaleX = bgBone.getScaleX();
        this.scaleY = bgBone.getRotation();
        float bx = bgBone.getWorldX(), by = bgBone.getWorldY();
        // Centres the background on the bg bone, so a 1024-pixel-wide image at bone x 640 is drawn
        // from x 128.
        Bitmap.drawImage(p, background, bx - (background.getWidth() * 1) / 2, by - (background.getHeight() * 1) / 2, background.getWidth() / 2, background.getHeight() / 2, scaleY, scaleX, scaleX);
        dressUpModel.render(p);
        for (int vi = 0; vi < entities.size(); vi++) {
            Entity entity = entities.get(vi);
            entity.paint(p, Point.ZERO);
        }
        if (vfxList.size() > 0) {
            for (int i = 0; i < vfxList.size(); i++) {
                SpineSkeleton.renderAt(p,vfxList.get(i).animation.spineSkeleton.skeleton , Point.ZERO);
            }
        }
        // The button is painted last so it sits above the smileys and effects.
        playButton.render(p);
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void keyPressed(int key) {

    }

    @Override
    public void keyReleased(int key) {

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Taps on the play button never reach a smiley underneath it.
        if(playButton.hitTest(x,y))return;
        Entity touchedSmiley = null;
        for(Iterator<Entity> it = entities.iterator(); it.hasNext();) {
            Entity smiley = it.next();
            // 343: smiley entity type
            if (smiley.typeId == 343) {
                // A smiley counts only if the point hits one of its named collision hit boxes and
                // is inside its game object; the first match in list order wins.
                if (smiley.gameObject.getCollider().collisionSpine.getHitBoxName(x, y).equals("") == false) {
                    if (smiley.gameObject.isInside(x, y)) {
                        touchedSmiley = smiley;
                        break;
                    }
                }
            }
        }
        if (touchedSmiley != null) {
            touchedSmiley.gameObject.onTouch(x, y);
            // A positive scoreDelta spawns the score-up effect, and zero or negative spawns
            // score-down.
            if (((Smiley)touchedSmiley).scoreDelta > 0) {
                VFX vfx = VFX.spawn(VFX.scoreUp, touchedSmiley.position.x, touchedSmiley.position.y, 1, null);
                vfxList.add(vfx);
            } else {
                VFX vfx = VFX.spawn(VFX.scoreDown, touchedSmiley.position.x, touchedSmiley.position.y, 1, null);
                vfxList.add(vfx);
            }
        }
    }

    @Override
    public void onEnter() {
        setupUi();
        // Picks a random numbered photoshoot music track each time the screen is entered.
        MusicManager.play(1, "audio/photoshoot/music" + PlatformService.randomInt(1, 4) + ".ogg", -1);
        if(Game.skipTutorial)
            dressUpView.disableTutorial();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void loadResources() {
        // The background is chosen once per screen instance, apart from the music choice.
        int randomBgIndex = PlatformService.randomInt(1,4);
        background = new Bitmap("Images/GUI/GamePlayView/Photoshoot/photoshootBg"+randomBgIndex+".png");
        entities = new ArrayList<Entity>();
        // The first smiley comes one second after the timer starts; update sets each later
        // interval to a random 2 to 4 seconds.
        spawnTimer = new Timer(1f);
        smileyResources = new SkeletonResources("Images/GameObjects/Smiley", 1.0f);
        BitmapCacher.loadVfxSkeleton(false);
        vfxList = new ArrayList<>();
        buttonResources = new SkeletonResources("Images/GUI/viewLevelSelect/modeButtons", 0.5f);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void update() {
        // Each firing spawns one smiley, then rearms the timer with a fresh random interval.
        if (spawnTimer.update()) {
            Smiley smiley = Smiley.create(smileyResources);
            entities.add(smiley);
            spawnTimer.setTime(PlatformService.randomFloat(2f,4f));
            spawnTimer.restart();
        }
        // Removes entities through the iterator so the list can shrink while it is walked.
        for (Iterator<Entity> it = entities.iterator(); it.hasNext();){
            Entity entity = it.next();
            entity.updatePhysics();
            if (entity.isRemovedForSteam()) {
                it.remove();
            }
        }

        for (Iterator<Entity> it = vfxList.iterator(); it.hasNext();){
            Entity effect = it.next();
            effect.updatePhysics();
            if (effect.isRemovedForSteam()) {
                it.remove();
            }
        }
        playButton.setPosition(playButtonBone.getWorldX(), playButtonBone.getWorldY());
        playButton.update();
        // Pins the model at the horizontal centre and 80% of screen height, which is 640, 576 on a
        // 1280 by 720 screen.
        dressUpModel.setPosition(GameManager.screenWidth/2,GameManager.screenHeight*0.8f);
        dressUpModel.update();
    }

    @Override
    public void onAnimationComplete(int id) {
        // Ends the shoot when any of the three photo shoot variants finishes.
        if(id == DressUpModel.ANIM_PHOTO_SHOOT || id == DressUpModel.ANIM_PHOTO_SHOOT_1 || id == DressUpModel.ANIM_PHOTO_SHOOT_2){
            onPlayPressed();
        }
    }

    public final void onPlayPressed() {
        ViewGamePlayDressUp.instance.showDressUpComplete();
    }

    @Override
    public void onAnimationEvent(int eventID, float inputEventID, String arg) {
        // Event 16 starts spawning and every other animation event stops it, so smileys appear
        // only after event 16 and before the next event.
        if (eventID == 16) {
            spawnTimer.start(true);
        } else {
            spawnTimer.stop();
        }
    }

    @Override
    public void onEvent(int eventID, int inputEventID, String[] args) {

    }

    @Override
    public boolean onGUIObjectReleased(GUIObject guiObject) {
        // The play button is built with this screen as its listener, so releasing it ends the
        // shoot early by the same path as the animation end.
        onPlayPressed();
        return false;
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject guiObject) {
        return false;
    }

    public final void setupUi() {
        // The model is reset, detached from any anchor bone, started on the photo shoot, placed
        // and updated once before the play bone's world position is read to place the button.
        dressUpModel = ViewGamePlayDressUp.instance.dressUpModel;
        dressUpModel.resetOffsets();
        dressUpModel.setAnchorBone(null);
        bgBone = dressUpModel.spineSkeleton.skeleton.findBone("bg");
        dressUpModel.playPhotoShoot();
        dressUpModel.setPosition(GameManager.screenWidth/2,GameManager.screenHeight*0.8f);
        dressUpModel.update();
        dressUpModel.setListener(this);
        dressUpModel.equipDefaultApparel();
        playButtonBone = dressUpModel.spineSkeleton.skeleton.findBone("play");
        playButton = GUIObjectAnimated.create(99999992, new SpineSkeleton(this, buttonResources), playButtonBone.getWorldX(), playButtonBone.getWorldY(), new String[]{"play", "play", "playPress", "playPress"}, this);
    }
}
