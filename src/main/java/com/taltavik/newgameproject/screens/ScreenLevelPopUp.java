/*
 * Shows a level-start popup built on a Spine skeleton, with the level name, theme, coin rewards,
 * description and a dressed model. setLevel must run before the first draw, because draw reads
 * level and levelTextBox. onEnter plays the in animation, and onAnimationEvent then switches to
 * idle and fills the stars. A tap on the close box, a tap outside every box, or the back key plays
 * the out animation, while a tap on the home box also sets starting. When an out animation ends
 * the timer starts, and once it elapses update either pops the popup or calls startLevel,
 * depending on starting.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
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
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenLevelPopUp extends Screen {

    public Level level;
    public DressUpModel dressUpModel;
    public CollisionSpine collision;
    public SpineSkeleton skeleton;

    public int animIn;
    public int animOut;
    public int animIdle;
    /**
     * Second set of popup animations: ending in2 leads to idle2 without touching the stars, idle2
     * counts as idle for taps, and ending out2 starts the timer like out.
     */
    public int animIn2;
    public int animOut2;
    public int animIdle2;


    /**
     * Bones whose world positions and scales place the text and the model drawn by draw.
     */
    public Bone levelBone, themeBone, playerBone, descriptionBone;
    public Bone[] coinBones;
    /**
     * Set only when the home box starts the out animation, and read in update to choose startLevel
     * over a plain close.
     */
    public boolean starting;
    public TextBox levelTextBox;
    /**
     * Started when an out animation ends; while it runs the popup is hidden and only the skeleton
     * keeps updating.
     */
    public Timer timer;
    public ViewLevelSelect levelSelectView;

    public ScreenLevelPopUp(int id, GameView gameView, String name) {
        super(id, gameView, name);
        animIn = PlatformService.getAnimationId("popupIn");
        animOut = PlatformService.getAnimationId("popupOut");
        animIdle = PlatformService.getAnimationId("popupIdle");
        animIn2 = PlatformService.getAnimationId("popupIn2");
        animOut2 = PlatformService.getAnimationId("popupOut2");
        animIdle2 = PlatformService.getAnimationId("popupIdle2");
        // The cast requires the owning view to be a ViewLevelSelect, whose apparelByLevel cache
        // loadApparel uses.
        levelSelectView = (ViewLevelSelect) gameView;
        // Runs after the animation ids are set, because initialize starts animIn.
        initialize();
    }

    public void setLevel(Level level) {
        this.level = level;
        // dressUpModel was built in initialize from the constructor, so it exists by the time
        // apparel is applied here.
        loadApparel();
        levelTextBox = new TextBox(Game.fontSet1, 300, level.getTheme().description, 1, 4, 0.8f, 10, null, null);
    }

    @Override
    public void initialize() {
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\viewLevelSelect\\levelStartPopUp_skeleton", 0.5f));
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);
        skeleton.setAnimation(animIn, false);
        collision = new CollisionSpine(skeleton.skeleton);
        themeBone = skeleton.skeleton.findBone("themeName");
        levelBone = skeleton.skeleton.findBone("level");
        playerBone = skeleton.skeleton.findBone("player");
        // The model hangs on the player bone, so it moves with the popup animation.
        dressUpModel = new DressUpModel(Game.skinTone, 0.2f, playerBone);
        dressUpModel.spineSkeleton.skeleton.setFlipX(true);
        coinBones = new Bone[3];
        coinBones[0] = skeleton.skeleton.findBone("coin1");
        coinBones[1] = skeleton.skeleton.findBone("coin2");
        coinBones[2] = skeleton.skeleton.findBone("coin3");
        descriptionBone = skeleton.skeleton.findBone("description");

        timer = new Timer(0.1f);

        // One update gives the bones world positions before anything reads them.
        skeleton.update();
        dressUpModel.update();
    }


    @Override
    public void update() {
        if (timer.isActive()) {
            // A starting popup leaves through startLevel, which pops this screen itself.
            if (timer.hasElapsed()) {
                if (starting) {
                    startLevel();
                } else {
                    ViewLevelSelect.pushScreen(null);
                }
            }
            skeleton.update();
            return;
        }
        dressUpModel.update();
        // Re-centring every frame keeps the popup in the middle if the screen size changes.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        skeleton.update();
        collision.update();
    }

    @Override
    public void onMessage(int id, int message, String[] extraInfo) {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {

        if (timer.isActive()) {
            // The wait text shows only when a level is starting; a plain close shows nothing.
            if (starting)
                Game.fontSet3.drawCenteredX(spriteBatch, "PLEASE WAIT", GameManager.screenWidth / 2, GameManager.screenHeight / 2, 1);
            return;
        }

        SpineSkeleton.render(spriteBatch, skeleton.skeleton);

        collision.paint(spriteBatch, Point.ZERO);

        Game.fontSet1.drawCenteredX(spriteBatch, level.getDisplayName(), levelBone.getWorldX(), levelBone.getWorldY(), levelBone.getScaleX());
        DressUpTheme theme = level.getTheme();
        Game.fontSet3.drawCenteredX(spriteBatch, theme.displayName, themeBone.getWorldX(), themeBone.getWorldY(), themeBone.getScaleX());


            // Rewards for the three coin slots are 50%, 80% and 100% of the level reward, with the
            // cast truncating; a reward of 15 shows 7, 12 and 15.
            int coin = (int) (level.getCoinReward() * 0.5f);
            Game.fontSet3.drawCenteredX(spriteBatch, "" + coin, coinBones[0].getWorldX(), coinBones[0].getWorldY(), coinBones[0].getScaleX());

            int coin2 = (int) (level.getCoinReward() * 0.8f);
            Game.fontSet3.drawCenteredX(spriteBatch, "" + coin2, coinBones[1].getWorldX(), coinBones[1].getWorldY(), coinBones[1].getScaleX());

            int coin3 = level.getCoinReward() * 1;
            Game.fontSet3.drawCenteredX(spriteBatch, "" + coin3, coinBones[2].getWorldX(), coinBones[2].getWorldY(), coinBones[2].getScaleX());

        levelTextBox.draw(spriteBatch, descriptionBone.getWorldX(), descriptionBone.getWorldY(), 1, 0xff, 0xff, 0xff, 0xff);
        dressUpModel.render(spriteBatch);
    }

    @Override
    public void handleTouch(int touchType, int x, int y) {
        ArrayList<String> collisions = collision.getCollisionsAt(x, y);
        // A null list means the touch hit no box at all, which is treated as a close.
        if (collisions != null) {
            if (collisions.contains("closeBox"))
                closePopUp();

            else if (collisions.contains("homeBox")) {
                // The start is taken only from an idle animation, so taps made during the in or
                // out animation do nothing.
                if (skeleton.currentAnimation == animIdle || skeleton.currentAnimation == animIdle2) {
                    starting = true;
                    skeleton.setAnimation(animOut, false);
                    SoundManager.playSound(157, false);
                }
            }
        } else {
            closePopUp();

        }
    }

    public final void closePopUp() {
        // Closing only from idle keeps a second tap from restarting the out animation; starting
        // stays false, so update just pops the screen.
        if (skeleton.currentAnimation == animIdle || skeleton.currentAnimation == animIdle2) {
            skeleton.setAnimation(animOut, false);
            SoundManager.playSound(156, false);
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
        closePopUp();
    }


    @Override
    public void onEnter() {
        skeleton.setAnimation(animIn, false);

        // Clearing the timer and starting stops a reopened popup from closing or starting at once,
        // and the stars stay blank until the in animation finishes.
        timer.stop();
        starting = false;
        skeleton.update();
        resetStars();
        dressUpModel.playRandomIdle();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onEvent(String event) {

    }

    @Override
    public void onLayoutChanged() {

    }

    @Override
    public void onResumed() {

    }

    public final void startLevel() {
        // Both flags are cleared, so the level opens as a normal level and not as a PVP match.
        LevelInfo.ready = LevelInfo.isPVP = false;
        ViewLevelSelect.pushScreen(null);
        // Picks one line of Game.namesCsvLines at random as the hint for the gameplay view.
        int index = PlatformService.randomInt(Game.namesCsvLines.length);
        ViewGamePlayDressUp.randomHint = Game.namesCsvLines[index];
        ViewGamePlayDressUp.resumeLevel = false;
        // The popup is popped first, then the level is opened by number before gameplay view 500
        // is pushed.
        LevelInfo.openLevel(level.getNumber());
        Game.pushView(500);
    }

    public final void resetStars() {
        skeleton.skeleton.setAttachment("star1", "blankStar");
        skeleton.skeleton.setAttachment("star2", "blankStar");
        skeleton.skeleton.setAttachment("star3", "blankStar");
    }

    /**
     * Apparel is built once per level number and cached on the level select view, so reopening the
     * same level shows the same outfit. ApparelManager.currentApparels and aiApparels are pointed
     * at that cached list, so the opponent of the level wears the outfit shown.
     */
    public final void loadApparel() {
        dressUpModel.clearApparels();
        // Apparel sets are cached per level number in the level select view
        ArrayList<Apparel> apparels = levelSelectView.apparelByLevel.get(level.getNumber());
        if(apparels == null) {
            // A missing cache entry is built from the theme of the level looked up by its number,
            // then stored for later openings.
            apparels = ApparelManager.getApparels(LevelInfo.getLevelById(level.getNumber()).getTheme(), level);
            levelSelectView.apparelByLevel.put(level.getNumber(), apparels);
        }
        // Both statics point at the same list object as the cache, so a change made through any of
        // them shows in all three.
        ApparelManager.currentApparels = ApparelManager.aiApparels = apparels;
        for (int i = 0; i < apparels.size(); i++) {
            dressUpModel.applyApparel(apparels.get(i), true);
        }
    }

    @Override
    public void onAnimationEvent(int animationID) {
        super.onAnimationEvent(animationID);
        if(animationID == animIn2){
            skeleton.setAnimation(animIdle2, true);
        }
        else if (animationID == animIn) {
            skeleton.setAnimation(animIdle, true);
            // Fill in one star per star earned on this level
            switch (level.getStars()) {
                case 1 : {
                    skeleton.skeleton.setAttachment("star1", "star");
                    skeleton.skeleton.setAttachment("star2", "blankStar");
                    skeleton.skeleton.setAttachment("star3", "blankStar");
                    break;
                }
                case 2 : {
                    skeleton.skeleton.setAttachment("star1", "star");
                    skeleton.skeleton.setAttachment("star2", "star");
                    skeleton.skeleton.setAttachment("star3", "blankStar");
                    break;
                }
                case 3 : {
                    skeleton.skeleton.setAttachment("star1", "star");
                    skeleton.skeleton.setAttachment("star2", "star");
                    skeleton.skeleton.setAttachment("star3", "star");
                    break;
                }
                // Star counts outside 1 to 3, such as 0, leave all three stars blank.
                default: {
                    resetStars();
                }
            }
        }
        // Both out animations only start the timer; whether to close or start is decided later in
        // update.
        if (animationID == animOut) {
            timer.start();
        }
        if (animationID == animOut2) {
            timer.start();
        }

    }

    @Override
    public void deallocate() {

    }
}
