/*
 * Plays a versus intro for the dress-up game as a chain of Spine animations. "entry" is followed
 * by a random "searching" clip, then themeIn, themeIdle and themeIdle2. Spine events pick the
 * opponent name from a name pool and the theme from a theme pool. draw writes names, header, theme
 * and description on bones, chosen by the current animation. Touching startBox during themeIdle2
 * queues VSAnim, whose completion pushes a null screen. onExit then pushes the panel screen and
 * passes the opponent name on as randomHint.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenVS extends Screen {
    public ViewGamePlayDressUp viewDressUp;
    public ScreenVS(int id, GameView view, String name) {
        super(id, view, name);
        // The cast requires a ViewGamePlayDressUp, whose theme supplies the description and the
        // final theme.
        viewDressUp = (ViewGamePlayDressUp) view;
        // onLoad runs in the constructor so that the skeleton, bones and pools exist before
        // onEnter or draw.
        onLoad();
    }

    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public NumberPool<String> playerNames;
    public NumberPool<DressUpTheme> themePool;

    /**
     * This holds 0 until "entry" completes and a random searching animation is chosen.
     */
    public int searchingState;

    public Bone playerNameBone;
    public Bone aiNameBone;
    public Bone themeNameBone;
    public Bone headerBone;

    /**
     * These ids are looked up per instance when it is created, unlike the static ids of the other
     * screens.
     */
    public int animVS = PlatformService.getEventId("VSAnim");
    public int animEntry = PlatformService.getEventId("entry");
    public int animThemeIn = PlatformService.getEventId("themeIn");
    public int animThemeIdle = PlatformService.getEventId("themeIdle");
    public int animThemeIdle2 = PlatformService.getEventId("themeIdle2");
    public String aiName;
    public DressUpTheme selectedTheme;
    public TextBox descriptionBox;
    public Bone descriptionBone;


    @Override
    public void onEvent(String s) {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void drawWorld(PolygonBatch gl) {

    }

    @Override
    public void draw(PolygonBatch gl) {
        SpineSkeleton.draw(gl, skeleton.skeleton);
        collision.draw((PolygonSpriteBatch) gl, Point.origin);


        // The searching phase shows both names and the header but no theme name.
        if(skeleton.currentAnimation == searchingState){
            Game.fontSet3.drawText(gl, "YOU", playerNameBone.getWorldX(), playerNameBone.getWorldY(), playerNameBone.getRotation());
            Game.fontSet3.drawText(gl, aiName, aiNameBone.getWorldX(), aiNameBone.getWorldY(), aiNameBone.getRotation());
            Game.fontSet3.drawText(gl, "MULTIPLAYER", headerBone.getWorldX(), headerBone.getWorldY(), headerBone.getRotation());
        }else if(skeleton.currentAnimation == animThemeIn || skeleton.currentAnimation == animThemeIdle || skeleton.currentAnimation == animThemeIdle2 || skeleton.currentAnimation == animVS){
            Game.fontSet3.drawText(gl, "YOU", playerNameBone.getWorldX(), playerNameBone.getWorldY(), playerNameBone.getRotation());
            Game.fontSet3.drawText(gl, aiName, aiNameBone.getWorldX(), aiNameBone.getWorldY(), aiNameBone.getRotation());
            // selectedTheme stays null until a themeIdle event picks one, so the theme line is
            // skipped before then.
            if(selectedTheme != null){
                Game.fontSet1.drawText(gl, selectedTheme.displayName, themeNameBone.getWorldX(), themeNameBone.getWorldY(), themeNameBone.getRotation());
            }
            Game.fontSet3.drawText(gl, "MULTIPLAYER", headerBone.getWorldX(), headerBone.getWorldY(), headerBone.getRotation());
        }

       // The description box is drawn only during themeIdle2.
       if(skeleton.currentAnimation == animThemeIdle2) descriptionBox.draw(gl, descriptionBone.getWorldX(), descriptionBone.getWorldY(), 1.0f, 255, 255, 255, 255);


    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onMessage(int id, int value, String[] values) {

    }

    @Override
    public void onTouchPressed(int id, int x, int y) {
        // The hit name is read on every press but compared only during themeIdle2.
        String touchedObject = collision.getHitName(x, y);
        if(skeleton.currentAnimation == animThemeIdle2){
            if(touchedObject.equals("startBox") ){
                skeleton.queueAnimation(animVS, 1);
                skeleton.refresh();
                skeleton.refresh();
            }
        }
    }

    @Override
    public void onTouchDragged(int id, int x, int y) {

    }

    @Override
    public void onTouchReleased(int id, int x, int y) {

    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onScroll(int x, int y) {

    }

    @Override
    public void onAnimationComplete(int animId) {
        super.onAnimationComplete(animId);

        if(animId == animEntry){
            // The clip name is "searching" plus randomRange(1, 21); a result of 7, for example,
            // gives "searching7".
            searchingState = PlatformService.getEventId("searching" + PlatformService.randomRange(1, 21));
            skeleton.queueAnimation(searchingState, 1);
        }

        // These are separate ifs rather than an else-if chain, so each completed id is checked
        // against every stage.
        if(animId == searchingState){
            skeleton.queueAnimation(animThemeIn, 1);
        }

        if(animId == animThemeIn){
            skeleton.queueAnimation(animThemeIdle, 1);
        }

        if(animId == animThemeIdle){
            // Only themeIdle2 is queued with -1, where the other stages pass 1.
            skeleton.queueAnimation(animThemeIdle2, -1);
        }

        if(animId == animVS){
            ViewGamePlayDressUp.pushScreen((Screen) null);
        }
    }

    @Override
    public void onAnimationStopped(int state) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEnter() {
        skeleton.setAnimation(animEntry, false);
        skeleton.refresh();
        // The text box is rebuilt on each entry from the view's current theme description.
        descriptionBox = new TextBox(Game.fontSet1, 500, viewDressUp.theme.description, 1, 4, 1.0f, 10, null,null);
    }

    @Override
    public void onExit() {
        // Leaving hands over to the panel screen and passes the chosen AI name on as the hint.
        ViewGamePlayDressUp.pushScreen(ViewGamePlayDressUp.panelScreen);
        ViewGamePlayDressUp.randomHint = aiName;
    }

    @Override
    public void onLoad() {
        SkeletonResources r = new SkeletonResources("Images\\GUI\\vsScreen", 0.5f);
        skeleton = new SpineSkeleton(this, r);
        collision = new CollisionSpine(skeleton.skeleton);

        // The bones are looked up once, and draw reads their world positions and rotation every
        // frame.
        playerNameBone = skeleton.skeleton.findBone("playerName");
        aiNameBone = skeleton.skeleton.findBone("AIName");
        themeNameBone = skeleton.skeleton.findBone("themeName");
        headerBone = skeleton.skeleton.findBone("header");
        descriptionBone = skeleton.skeleton.findBone("description");

        initPools();
        // The name starts empty, so the name bone draws an empty string until a searching event
        // picks a name.
        aiName = "";
    }

    @Override
    public void onReset() {
        // Unlike in the constructor, the skeleton is re-centred on every reset, and collision
        // boxes follow the refreshed pose.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        skeleton.refresh();
        collision.update();
    }

    public final void initPools(){
        // playerNames takes Game.namesCsvLines as is, while the theme list is first copied into an
        // array for its pool.
        playerNames = new NumberPool<>(Game.namesCsvLines);
        DressUpTheme[] tempArray = new DressUpTheme[DressUpTheme.themes.size()];
        for (int i = 0; i < DressUpTheme.themes.size(); i++) {
            tempArray[i] = DressUpTheme.themes.get(i);
        }
        themePool = new NumberPool<>(tempArray);
    }

    @Override
    public void onSpineEvent(int state, float time, String eventName){
        super.onSpineEvent(state, time, eventName);
        // The same state number is read according to the current animation. During searching, 10
        // draws a name. During themeIdle, 10 draws a pool theme and 11 settles on the view's own
        // theme.
        if(skeleton.currentAnimation == searchingState){
            if(state == 10){
                aiName = playerNames.next();
            }
        }else if(skeleton.currentAnimation == animThemeIdle){
            if(state == 10){
                selectedTheme = themePool.next();
            }else if(state == 11){
                selectedTheme  = viewDressUp.theme;
            }
        }
    }
}
