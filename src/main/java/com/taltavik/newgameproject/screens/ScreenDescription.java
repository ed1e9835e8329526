/*
 * Shows a level-start popup from a Spine skeleton, with a title, theme name, three coin amounts, a
 * wrapped theme description and a dressed model, each placed at a bone found by name. The
 * constructor casts the view to ViewGamePlayDressUp and calls initialize. initialize loads the
 * skeleton, looks up bones, dresses the model from ApparelManager.selectedApparels and creates an
 * unstarted Timer(4). activate plays the pop-in animation; when it completes, onAnimationComplete
 * switches to the looping idle and sets the star attachments. The close box, home box, back press
 * or finished timer start the pop-out, whose completion calls
 * ViewGamePlayDressUp.pushScreen(null).
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.DressUpModel;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenDescription extends Screen {

    public SpineSkeleton skeleton;
    public CollisionSpine collision;

    public Timer timer;

    /**
     * Anchors for drawing; paint reads each bone's world position and X scale every frame, so text
     * follows the popup animation.
     */
    public Bone themeNameSlot;
    public Bone levelSlot;
    public Bone[] coinSlots;
    public Bone playerSlot;
    public Bone descriptionSlot;
    public TextBox descriptionBox;

    public DressUpModel model;

    public Level level;

    public int popupInAnim = PlatformService.getAnimationId("popupIn3");
    public int popupOutAnim = PlatformService.getAnimationId("popupOut3");
    public int popupIdleAnim = PlatformService.getAnimationId("popupIdle3");

    public ViewGamePlayDressUp view;

    public ScreenDescription(int id, GameView gameView, String name) {
        super(id, gameView, name);
        // The cast throws ClassCastException if the view is not a ViewGamePlayDressUp.
        view = (ViewGamePlayDressUp) gameView;
        // view is assigned before this call because initialize reads view.theme when
        // LevelInfo.isFreePlay is set.
        initialize();
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);

        String title;
        DressUpTheme theme;
        // In free play the title comes from PanelManager and the theme from the view, while the
        // coin amounts below still use level from initialize.
        if(LevelInfo.isFreePlay)
        {
            theme = view.theme;
            title = PanelManager.getInstance().title;
        }else{
            theme = level.getTheme();
            title =  level.getName();
        }


        Game.titleFont.drawString(
                polygonSpriteBatch,
                title,
                levelSlot.getWorldX(),
                levelSlot.getWorldY(),
                levelSlot.getScaleX()
        );

        Game.textFont.drawString(
                polygonSpriteBatch,
                theme.displayName,
                themeNameSlot.getWorldX(),
                themeNameSlot.getWorldY(),
                themeNameSlot.getScaleX()
        );
        
        // Coin amounts are 50%, 80% and 100% of the reward, truncated by the int cast: a reward of
        // 25 shows 12, 20 and 25.
        Game.textFont.drawString(
                polygonSpriteBatch,
                "" + (int)(level.getCoinReward()*0.5f),
                coinSlots[0].getWorldX(),
                coinSlots[0].getWorldY(),
                coinSlots[0].getScaleX()
        );

        Game.textFont.drawString(
                polygonSpriteBatch,
                "" + (int)(level.getCoinReward()*0.8f),
                coinSlots[1].getWorldX(),
                coinSlots[1].getWorldY(),
                coinSlots[1].getScaleX()
        );

        Game.textFont.drawString(
                polygonSpriteBatch,
                "" + (int)(level.getCoinReward()*1),
                coinSlots[2].getWorldX(),
                coinSlots[2].getWorldY(),
                coinSlots[2].getScaleX()
        );

        // The description is drawn at scale 1 in opaque white at the description bone.
        descriptionBox.paint(polygonSpriteBatch,descriptionSlot.getWorldX(),descriptionSlot.getWorldY(),1f,255,255,255,255);

        // The model is drawn after the popup and text, so it appears on top of them.
        model.paint(polygonSpriteBatch);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void keyPressed(int virtualButton) {

    }

    @Override
    public void keyReleased(int virtualButton) {

    }

    @Override
    public void pointerPressed(int x, int y, int pointer) {

    }

    @Override
    public void onEvent(int x, int y, String[] strings) {

    }

    @Override
    public void pointerDragged(int x, int y, int pointer) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Both boxes start pop-out only from the idle animation, so a tap during pop-in just stops
        // the timer; the two paths differ only in the sound id.
        String mainbox = collision.getCollidingBox(x, y);
        if (mainbox.equals("closeBox")) {
            if (skeleton.currentAnimation == popupIdleAnim) {
                    skeleton.setAnimation(popupOutAnim, false);
                    SoundManager.playSound(156, false);

            }
            timer.stop();
        }

        if(mainbox.equals("homeBox")){
            if (skeleton.currentAnimation == popupIdleAnim) {
                skeleton.setAnimation(popupOutAnim, false);
                SoundManager.playSound(157, false);
            }

            timer.stop();
        }
    }

    @Override
    public void onBackPressed() {

            // Unlike the boxes, back starts pop-out whatever animation is playing, and it leaves
            // the timer running.
            skeleton.setAnimation(popupOutAnim, false);
            SoundManager.playSound(156, false);


    }

    @Override
    public void onCommand(String paramString) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void activate() {
        skeleton.setAnimation(popupInAnim, false);
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\viewLevelSelect\\levelStartPopUp_skeleton",0.5F));
        collision = new CollisionSpine(skeleton.skeleton);

        themeNameSlot = skeleton.skeleton.findBone("themeName");
        levelSlot = skeleton.skeleton.findBone("level");
        playerSlot = skeleton.skeleton.findBone("player");

        // The model is attached to the player bone at scale 0.2 and flipped horizontally.
        model = new DressUpModel(ApparelManager.SKIN_TONE.DEFAULT, 0.2f, playerSlot);
        model.spineSkeleton.skeleton.setFlipX(true);

        coinSlots = new Bone[3];
        coinSlots[0] = skeleton.skeleton.findBone("coin1");
        coinSlots[1] = skeleton.skeleton.findBone("coin2");
        coinSlots[2] = skeleton.skeleton.findBone("coin3");
        descriptionSlot = skeleton.skeleton.findBone("description");

        // Read once here, so a level change after initialize is not reflected in the coins or the
        // non-free-play title.
        level = LevelInfo.getCurrentLevel();

        DressUpTheme theme;
        if(LevelInfo.isFreePlay)
        {
            theme = view.theme;
        }else{
            theme = level.getTheme();
        }

        applyApparels();

        descriptionBox = new TextBox(Game.titleFont, 250,theme.description,1,4,0.6f,10,null,null);
        // Created but not started; the automatic close in update happens only after startTimer is
        // called.
        timer = new Timer(4);

    }

    @Override
    public void update() {
        // Stopping right after starting pop-out keeps this branch from restarting the animation on
        // later frames.
        if (timer.hasFinished()) {
            skeleton.setAnimation(popupOutAnim, false);
            timer.stop();

        }
        model.update();
        // The skeleton is recentred before skeleton.update, and collision updates after it, so
        // paint and hit tests use this frame's bone positions.
        skeleton.skeleton.setPosition(GameManager.screenWidth/2f,GameManager.screenHeight/2f);
        skeleton.update();
        collision.update();
    }

    public void startTimer(){
        timer.start();
    }

    public final void applyApparels() {
        ArrayList<Apparel> apparels = ApparelManager.selectedApparels;
        for (int j = 0; j < apparels.count(); j++) {
            // Each selected apparel is applied with the flag true, in list order.
            model.setApparel(apparels.get(j), true);
        }
    }

    @Override
    public void onAnimationComplete(int id) {
        super.onAnimationComplete(id);
        if (id == popupInAnim) {
            skeleton.setAnimation(popupIdleAnim, true);
            // Free play keeps stars at 0, which falls to the default case with all three blank;
            // any count outside 1 to 3 does the same.
            int stars = 0;
            if (!LevelInfo.isFreePlay)
                stars = LevelInfo.getCurrentLevel().getStars();

            switch (stars) {
                case 1:
                    skeleton.skeleton.setAttachment("star1", "star");
                    skeleton.skeleton.setAttachment("star2", "blankStar");
                    skeleton.skeleton.setAttachment("star3", "blankStar");
                    break;
                case 2:
                    skeleton.skeleton.setAttachment("star1", "star");
                    skeleton.skeleton.setAttachment("star2", "star");
                    skeleton.skeleton.setAttachment("star3", "blankStar");
                    break;
                case 3:
                    skeleton.skeleton.setAttachment("star1", "star");
                    skeleton.skeleton.setAttachment("star2", "star");
                    skeleton.skeleton.setAttachment("star3", "star");
                    break;
                default:
                    skeleton.skeleton.setAttachment("star1", "blankStar");
                    skeleton.skeleton.setAttachment("star2", "blankStar");
                    skeleton.skeleton.setAttachment("star3", "blankStar");
            }
        }
        if(id == popupOutAnim) {
            // Reached only when the pop-out finishes, so whichever path closed the popup ends
            // here.
            ViewGamePlayDressUp.pushScreen((Screen)null);
        }
    }


}
