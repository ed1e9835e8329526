/*
 * Runs a timed tap-to-crack popup. Each tap on the egg's bounding box adds crack progress, the bar
 * drains each time it is painted, and the exit animation pays coins in proportion to the bar's
 * fill. The state value 0 to 4 selects a Spine animation through setState, and Spine callbacks
 * move the state on: enter leads to idle (1), a tap plays a click (2) that returns to idle, and
 * the timer firing starts exit (4). reset prepares each round; update and paint run once per
 * frame, and the exit event closes the screen and grants the reward.
 */
package com.taltavik.newgameproject;

import b.c.a.Slot;
import b.c.a.z.Attachment;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class GoldenEggPopUp implements AnimationEventListener {

    public static final int ENTER_DELAY = PlatformService.getId("enterDelay");
    public static final int BLANK = PlatformService.getId("blank");
    public static final int FAST_TAP = PlatformService.getId("fastTap");
    /**
     * Ten-second countdown; outside tutorial mode update starts it, and in tutorial mode a Spine
     * event with value 12 starts it.
     */
    public Timer timer = new Timer(10f);

    public int state;
    /**
     * Indexed by state: enter, idle, click, click, exit; states 2 and 3 share one animation.
     */
    public int[] animationIds;

    public SpineSkeleton skeleton;
    public SpineSkeleton overlaySkeleton;
    public CollisionSpine collision;
    public int currentAnimation;

    public double eggReward;
    /**
     * Percentage of barWidth added per tap: with barWidth 300, each tap adds 10.8.
     */
    public float crackRate = 3.6f;
    /**
     * Filled bar width in pixels, from 0 to barWidth; taps raise it and each paint call lowers it.
     */
    public float crackProgress;
    /**
     * Sets the drain speed in paint: barWidth / (1.2 * 600) per call, so a full bar empties in 720
     * paint calls.
     */
    public float progressScale = 1.2f;
    /**
     * Number of hits so far; update shows that many crack slots, at most 9.
     */
    public int crackCount = 0;
    public boolean tutorialMode;

    public Slot[] crackImages;
    public Attachment[] crackAnimations;

    public Bone clockBone, barBone, smallRotateBone, bigRotateBone;
    public GUIObject frontGui, backGui;

    /**
     * Width the fill can span: the bar bitmap's width minus the two side caps drawn at its ends.
     */
    public final float barWidth;

    public GoldenEggPopUp() {
        BitmapCacher.loadGoldenEggResources();

        skeleton = new SpineSkeleton(this, BitmapCacher.goldenEggSkeleton);
        collision = new CollisionSpine(skeleton.skeleton);
        setAnimationIds(new int[]{PlatformService.getId("enter"), PlatformService.getId("idle"), PlatformService.getId("click"), PlatformService.getId("click"),PlatformService.getId("exit")});

        setState(0);

        skeleton.update();

        setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);

        // Slot i and attachment i belong together; update fills the first crackCount slots in
        // order.
        crackImages = new Slot[9];
        crackAnimations = new Attachment[9];

        for (int i = 0; i < 9; i++) {
            crackImages[i] = skeleton.skeleton.findSlot("goldenEgg/crack" + (i + 1));

            if (i < 5) { // Crack 1,2,3,4,5
                crackAnimations[i] = skeleton.skeleton.getAttachment("goldenEgg/crack" + (i + 1), "goldenEgg/crack" + (i + 1));
            }
        }

        // Cracks 6 to 9 reuse the images of cracks 5, 1, 4 and 1 in their own slots.
        crackAnimations[5] = skeleton.skeleton.getAttachment("goldenEgg/crack6", "goldenEgg/crack5");
        crackAnimations[6] = skeleton.skeleton.getAttachment("goldenEgg/crack7", "goldenEgg/crack1");
        crackAnimations[7] = skeleton.skeleton.getAttachment("goldenEgg/crack8", "goldenEgg/crack4");
        crackAnimations[8] = skeleton.skeleton.getAttachment("goldenEgg/crack9", "goldenEgg/crack1");

        clockBone = skeleton.skeleton.findBone("clock");
        barBone = skeleton.skeleton.findBone("bar");

        smallRotateBone = skeleton.skeleton.findBone("smallRotate");
        bigRotateBone = skeleton.skeleton.findBone("bigRotate");

        frontGui = GUIObject.create(0, 0, 0, BitmapCacher.goldenEggBarBitmap);
        backGui = GUIObject.create(0, 0, 0, BitmapCacher.goldenEggFrameBitmap);

        barWidth = BitmapCacher.goldenEggBarBitmap.getWidth() - (BitmapCacher.goldenEggSideFillBitmap.getWidth() * 2);

        // The overlay starts blank; only tutorial mode starts its hint, and paint draws it only in
        // states 1 and 2.
        overlaySkeleton = new SpineSkeleton(this, BitmapCacher.tutorialButtonSkeleton);
        overlaySkeleton.playAnimation(BLANK,-1);
        overlaySkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
    }

    /**
     * Starts a new round: replays the enter animation, removes every crack image, empties the bar
     * and recomputes the prize.
     */
    public void reset(boolean tutorialMode) {
        this.tutorialMode = tutorialMode;

        setState(0);

        // Resetting crack images.
        for (int i = 0; i < 9; i++) {
            skeleton.skeleton.setAttachment("goldenEgg/crack" + (i + 1), null);

            if (i < 5) { // Crack 1,2,3,4,5
                skeleton.skeleton.setAttachment("goldenEgg/crack" + (i + 1), null);
            }
        }

        // Set the remaining crack images to null
        skeleton.skeleton.setAttachment("goldenEgg/crack6", null);
        skeleton.skeleton.setAttachment("goldenEgg/crack7", null);
        skeleton.skeleton.setAttachment("goldenEgg/crack8", null);
        skeleton.skeleton.setAttachment("goldenEgg/crack9", null);

        crackCount = 0;
        crackProgress = 0;

        // The prize is 10% of the total coins, but at least 10: 50 coins give 10, and 2000 give
        // 200.
        eggReward = Math.max(10, ScoreManager.getTotalCoins() * 0.1f);
        overlaySkeleton.playAnimation(BLANK,-1);
    }

    public void playCrackSound() {
        SoundManager.playSound(Constants.SOUND.CRACK, false);
    }

    public void update() {
        overlaySkeleton.update();

        // Reapplied on every update, so the visible cracks always follow crackCount.
        for (int i = 0; i < Math.min(crackCount, 9); i++) {
            // Applying crack attachments
            crackImages[i].setAttachment(crackAnimations[i]);
        }

        // In tutorial mode the countdown is left to the Spine event handled in onSpineEventData.
        if (!timer.isEnabled() && !tutorialMode) {
            timer.activate();
        }

        if (timer.isEnabled()) {

            // Rotating Gears
            smallRotateBone.setRotation(Utility.normalizeAngle(smallRotateBone.getRotation() + 2f));
            bigRotateBone.setRotation(Utility.normalizeAngle(bigRotateBone.getRotation() + 4f));
        }

        // A true result from the timer starts the exit animation, whose Spine event pays out and
        // closes the popup.
        if (timer.update()) { // Close Egg Pop Up
            setState(4);
        }

        // -999 marks the setup pose set by playAnimation; while it is current, the skeleton and
        // collision are not advanced.
        if (currentAnimation != -999) {
            skeleton.update();
            collision.update();
        }

        frontGui.setPosition(barBone.getWorldX(), barBone.getWorldY());
        backGui.setPosition(barBone.getWorldX(), barBone.getWorldY());
    }

    /**
     * After this call the instance must not be updated, painted or positioned, because those calls
     * use both fields.
     */
    public void deallocate() {
        collision = null;
        skeleton = null;
    }

    public void setPosition(float x, float y) {
        skeleton.skeleton.setPosition(x, y);
        collision.update();
    }

    public void paint(PolygonSpriteBatch polygonBatch) {

        // Drawing Transparent Background
        Bitmap.fillRect(polygonBatch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 200);


        SpineSkeleton.render(polygonBatch, skeleton.skeleton);
        collision.paint(polygonBatch, Point.ZERO);

        // In the exit state the clock shows zero. Otherwise it shows the remaining time cut to
        // whole seconds before conversion to milliseconds, so 7.8 s left is formatted as 7000 ms.
        if (state == 4) {
            drawText(polygonBatch, Time.formatTime(0L), clockBone.getWorldX(), clockBone.getWorldY(), Game.fontSet2, clockBone.getScaleX(), 255, 255, 255);
        } else {
            drawText(polygonBatch, Time.formatTime((long) (timer.getDuration() - timer.getElapsed()) * 1000L), clockBone.getWorldX(), clockBone.getWorldY(), Game.fontSet2, clockBone.getScaleX(), 255, 255, 255);
        }

        frontGui.paint(polygonBatch);

        Bitmap.drawBitmap(polygonBatch, BitmapCacher.goldenEggSideFillBitmap, barBone.getWorldX() - (frontGui.width / 2f), barBone.getWorldY() - (BitmapCacher.goldenEggSideFillBitmap.getHeight() / 2f));
        float destX = barBone.getWorldX() - (frontGui.width / 2f) + BitmapCacher.goldenEggSideFillBitmap.getWidth();
        // The fill bitmap is scaled so that its drawn width equals crackProgress in pixels.
        float scaleX = crackProgress / BitmapCacher.goldenEggFillBitmap.getWidth();

        // The bar drains here, so the drain rate follows how often paint runs; scaleX above was
        // computed before this step.
        crackProgress = Utility.moveTowards(crackProgress, 0, barWidth / (progressScale * 600f));
        Bitmap.drawBitmap(polygonBatch, BitmapCacher.goldenEggFillBitmap, destX, barBone.getWorldY() - (BitmapCacher.goldenEggFillBitmap.getHeight() / 2f), 0, BitmapCacher.goldenEggFillBitmap.getHeight() / 2f, 0, scaleX, 1);

        //Right Side Fill
        destX += (BitmapCacher.goldenEggFillBitmap.getWidth() * scaleX) - 1;
        // The right cap is mirrored with an x scale of -1 and placed 1 pixel into the end of the
        // fill, so no gap shows between them.
        Bitmap.drawBitmap(polygonBatch, BitmapCacher.goldenEggSideFillBitmap, destX, barBone.getWorldY() - (BitmapCacher.goldenEggSideFillBitmap.getHeight() / 2f), BitmapCacher.goldenEggSideFillBitmap.getWidth() / 2f, BitmapCacher.goldenEggSideFillBitmap.getHeight() / 2f, 0, -1, 0.97f);

        backGui.paint(polygonBatch);
        // Labels are drawn at scale 1.5, so their measured width is scaled by the same amount to
        // centre "~0" on the bar's left end and the prize on its right end.
        int rewardLabelOffset = (int) (Game.fontSet2.measureWidth("~0") * 1.5f);
        Game.fontSet2.drawString(polygonBatch, "~" + 0, barBone.getWorldX() - (frontGui.width / 2f) - rewardLabelOffset / 2f, barBone.getWorldY() + Game.fontSet2.getLineHeight(), 1.5f);

        String reward = "~" + Utility.abbreviateNumber(eggReward);
        rewardLabelOffset = (int) (Game.fontSet2.measureWidth(reward) * 1.5f);
        Game.fontSet2.drawString(polygonBatch, reward, barBone.getWorldX() + (frontGui.width / 2f) - rewardLabelOffset / 2f, barBone.getWorldY() + Game.fontSet2.getLineHeight(), 1.5f);

        if (state == 1 || state == 2) {
            SpineSkeleton.render(polygonBatch, overlaySkeleton.skeleton);
        }
    }

    /**
     * Taps are ignored during enter, exit and the tutorial's enter delay. A hit on the part named
     * "boundingbox" adds crackRate percent of barWidth, capped at barWidth, counts a crack and
     * plays the click. The method always returns false.
     */
    public boolean onTap(int x, int y) {

        if (state == 4 || state == 0 || currentAnimation == ENTER_DELAY) return false;

        if (collision.getCollisionName(x, y).equals("boundingbox")) {
            VFX.spawn(VFX.coinId, x, y, 1, 0.5F, AboveGUIEntitiy.getInstance());
            crackProgress += (crackRate / 100f) * barWidth;

            if (crackProgress > barWidth) {
                crackProgress = barWidth;
            }
            crackCount++;
            playCrackSound();

            setState(2);
        }

        return false;
    }


    /**
     * Values outside 0 to 4 are stored but play no animation.
     */
    public void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 0:
                // Tutorial mode enters through ENTER_DELAY instead of the enter animation.
                if (tutorialMode) {
                    playAnimation(ENTER_DELAY, false);
                } else {
                    playAnimation(animationIds[0], false);
                }

                break;
            case 1:
                playAnimation(animationIds[1], true);
                break;
            case 2:
                playAnimation(animationIds[2], false);
                break;
            case 3:
                playAnimation(animationIds[3], false);
                break;
            case 4:
                playAnimation(animationIds[4], false);
                break;
        }
    }

    public void setAnimationIds(int[] animationIds) {
        this.animationIds = animationIds;
    }

    /**
     * -999 resets the skeleton to its setup pose instead of playing an animation; currentAnimation
     * records the id in both cases, and onTap and onSpineEvent check it.
     */
    public final void playAnimation(int animationIndex, boolean loop) {
        if (animationIndex == -999) {
            skeleton.skeleton.setToSetupPose();
        } else {
            skeleton.setAnimation(animationIndex, loop);
        }
        this.currentAnimation = animationIndex;
    }

    @Override
    public void onSpineEvent(int i) {
        // A FAST_TAP event from the overlay hides the hint.
        if (i == FAST_TAP) {
            overlaySkeleton.playAnimation(BLANK,-1);
        } else if (i == animationIds[0] || currentAnimation == ENTER_DELAY) { // Enter Egg Animation Event
            if (tutorialMode) {
                overlaySkeleton.playAnimation(FAST_TAP,15);
            } else {
                overlaySkeleton.playAnimation(BLANK,-1);
            }
            setState(1);
        } else if (i == animationIds[2]) { // Idle
            setState(1);
        } else if (i == animationIds[3]) { // Crack Egg eventKey
            // The crack sound is played on tap
        } else if (i == animationIds[4]) { // Exit
            if (crackProgress > barWidth) {
                crackProgress = barWidth;
            }
            // Pays the share of the prize that matches the fill, rounded up: a prize of 500 with
            // progress 150 of 300 gives 250, and any fill above 0 pays at least 1.
            double actualReward = (eggReward * (crackProgress / barWidth)*1f);
            actualReward = Math.ceil(actualReward);

            // Closes the popup before granting coins, and saves the goldenEggTutorialShow key as
            // true on every exit.
            ViewGameplay.replaceScreen((Screen) null);

            Storage.save("goldenEggTutorialShow", "true");

            if (actualReward > 0) {
                ScoreManager.addCoins(actualReward);
                VFX.spawn(VFX.coinCollectId, HUDPlayerInfo.cashX, HUDPlayerInfo.cashY, false, 1, AboveGUIEntitiy.getInstance());
            }
        }
    }

    @Override
    public void onSpineEventData(int eventValue, float time, String name) {
        // Event value 12 starts the countdown; outside tutorial mode update starts it directly.
        if (eventValue == 12) {
            timer.activate();
        }
    }

    @Override
    public void onSpineComplete(int animId, int loopCount) {

    }


    /**
     * Centres text on (x, y) at the given scale, scaling its measured width and line height before
     * halving them.
     */
    public final void drawText(PolygonSpriteBatch polygonBatch, String text, float x, float y, GameFont font, float scale, int r, int g, int b) {
        font.drawScaledTinted(text, polygonBatch, x - (font.measureWidth(text) / 2f) * scale, y - (font.getLineHeight() / 2f) * scale, r, g, b, 255, scale);
    }

}
