/*
 * Spine-drawn coins in two kinds chosen by zOrder: 1 is a big coin with a skeleton collider that
 * only hovers, and 2 is a small coin that is launched outward, hovers, and then flies to a bone
 * and adds its scoreValue when collected. spawnRing creates small coins spread around a circle
 * with staggered delays. Each small coin first steps 8 units per axis toward its launch point.
 * Reaching that point switches it to the hover animation and starts launchTimer. When the timer
 * expires, the coin reads the bone's world position once and eases toward it with a growing speed
 * until within 10 units.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Coin extends GameObject {

    public static final int bigCoinAnim = PlatformService.stringToId("bigCoin");
    public static final int smallCoinAnim = PlatformService.stringToId("smallCoin");
    /**
     * The static idleAnim and hoverAnim are shared scratch values; setAnimations copies them into
     * per-coin fields so coins of the other size created later do not change this coin's
     * animations.
     */
    public static int idleAnim;
    public static final int bigCoinHoverAnim = PlatformService.stringToId("bigCoinHover");
    public static final int smallCoinHoverAnim = PlatformService.stringToId("smallCoinHover");
    public static int hoverAnim;
    private int coinIdleAnim;
    private int coinHoverAnim;
    public static float bigCoinSize = 3.2f;
    public static float smallCoinSize = 1.5f;
    /**
     * Only small coins create launchTimer, so launch and the flying logic require zOrder 2.
     */
    public Timer launchTimer;
    public Timer pickupTimer;
    public float targetX, targetY;
    public Bone parentBone2;
    public float flySpeed;
    public int scoreValue;
    public boolean flying;

    public Coin(float x, float y, Bone bone, int zOrder, SkeletonResources res) {
        super(-1);
        this.zOrder = zOrder;
        position.set(x, y);
        animation = new SkeletonAnimation(this, res);
        parentBone2 = bone;
        setAnimations();
        animation.setAnimation(coinIdleAnim, false, -1);
        animation.update();
        // zOrder decides the coin kind, not only the draw order.
        if (zOrder == 1) {
            setSize(bigCoinSize);
            collider = new CollisionSpine(animation.spineSkeleton.skeleton);
            collider.update();
            collisionEnabled = true;
        } else {
            setSize(smallCoinSize);
            launchTimer = new Timer(0.2f);

        }
        // Lifetime is 100 plus a random offset.
        lifetime = PlatformService.randomInt(20) + 100;
        // Runs for 0.5 seconds from creation and then deactivates itself in updatePhysics.
        pickupTimer = new Timer(0.5f);
        pickupTimer.activate();
        scoreValue = 0;
    }

    public static ArrayList<Coin> spawnRing(float x, float y, Bone bone, int numberOfCoins, SkeletonResources res) {

        ArrayList<Coin> coins = new ArrayList<Coin>();
        int angle = 360;
        // numberOfCoins must be positive, because 0 throws ArithmeticException in this integer
        // division. For 4 coins, the step is 90 and the angles are 315, 225, 135 and 45, with
        // delays of 0.1 to 0.4 seconds. For 7 coins, the step is 51, so the ring spans 357 degrees
        // rather than 360.
        int stepperAngle = 360 / numberOfCoins;
        angle = (int) (angle - stepperAngle / 2f);
        for (int i = 0; i < numberOfCoins; i++) {
            Coin coin = Coin.spawnFlying(x, y, bone, angle, i * 0.1f + 0.1f, res);
            if (coin != null) {
                angle = (int) (angle - stepperAngle);
                coins.add(coin);
            }
        }

        return coins;
    }

    public static ArrayList<Coin> spawnCoins(float x, float y, Bone bone, int numberOfCoins, SkeletonResources res) {
        return spawnRing(x, y, (Bone) bone, numberOfCoins, res);
    }

    public static Coin spawnFlying(float x, float y, Bone bone, float angle, float delay, SkeletonResources res) {
        Coin coin = new Coin(x, y, bone, 2, res);
        coin.launch(x, y, angle, delay);
        return coin;
    }

    @Override
    public void reset() {
    }

    @Override
    public void onAnimationEvent(int event) {

    }

    @Override
    public void onEvent(int eventId, Entity e) {
        super.onEvent(eventId, e);
    }

    @Override
    public void onMessage(int messageID, float floatValue, String stringValue) {
    }

    public final void moveTowardTarget() {
        // Each axis moves by at most 8 units per update; the hover animation is set as soon as
        // either axis is within 8 units of the target.
        if (Math.abs(position.x - targetX) <= 8f) {
            animation.setAnimation(coinHoverAnim, false, -1);
        } else {
            position.x = Utility.moveTowards(position.x, targetX, 8f);

        }
        if (Math.abs(position.y - targetY) <= 8f) {
            animation.setAnimation(coinHoverAnim, false, -1);
        } else {
            position.y = Utility.moveTowards(position.y, targetY, 8f);
        }
    }

    @Override
    public void render(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        SpineSkeleton.drawSkeleton(polyBatch, animation.spineSkeleton.skeleton);
        if (collider != null)
            collider.render(polyBatch, cameraPoint);
    }

    public final void collect() {
        // Big coins vanish without adding score. Small coins add scoreValue unless already
        // removed, which starts at 0 and grows only through addScore.
        if (zOrder == 1) {
            setDeallocated(true);
        } else {
            if(!isRemovedForSteam()) {
                ScoreManager.addCoins(scoreValue);
            }
            setDeallocated(true);
        }
    }

    @Override
    public void updatePhysics() {

        if (pickupTimer.update()) {
            pickupTimer.deactivate();
        }

        if (zOrder != 2) {
            animation.setAnimation(coinHoverAnim, false, -1);
        } else {
            if (flying) {

                // The lerp factor starts at 0.05 and grows by 0.005 each update, so the coin
                // accelerates toward the bone's position captured at launch.
                position.x = Utility.lerp(position.x, targetX, flySpeed);
                position.y = Utility.lerp(position.y, (targetY), flySpeed);
                flySpeed += 0.005f;
                if (Math.abs(position.x - targetX) < 10f && Math.abs(position.y - targetY) < 10f)
                    collect();
            } else {

                moveTowardTarget();
                // Reaching the hover animation starts launchTimer if it is not already running;
                // its expiry switches the coin to flying.
                if (animation.currentAnimation == coinHoverAnim) {
                    if (!launchTimer.isEnabled())
                        launchTimer.activate();
                }
                if (launchTimer.update()) {
                    launchTimer.deactivate();
                    flying = true;
                    flySpeed = 0.05f;
                    targetX = parentBone2.getWorldX();
                    targetY = (parentBone2.getWorldY());
                }
            }
        }
        // The coin's scale is applied to the skeleton root each update before posing.
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX());
        animation.update();

        if (collider != null) {
            collider.update();
        }
    }

    /**
     * Coins that screens hold themselves (not in a map) are updated and drawn through these.
     */
    @Override
    public void update() {
        updatePhysics();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPoint) {
        render(batch, cameraPoint);
    }

    public boolean isFinished() {
        return isDeallocated;
    }

    public boolean isRemovable() {
        return isFinished();
    }

    public void addValue(int score) {
        addScore(score);
    }

    public void addScore(int score) {
        scoreValue += score;
    }

    @Override
    public void onUpdateEnd() {
    }

    public final void setAnimations() {
        if (zOrder == 1) {
            this.idleAnim = bigCoinAnim;
            this.hoverAnim = bigCoinHoverAnim;
        } else {
            this.idleAnim = smallCoinAnim;
            this.hoverAnim = smallCoinHoverAnim;
        }
        coinIdleAnim = idleAnim;
        coinHoverAnim = hoverAnim;
    }

    public void launch(float x, float y, float angle, float delay) {

        Point source = new Point(x, y);
        float radius = 100f;
        // The target is 100 units from the spawn point at the given angle, with y subtracted. For
        // example, angle 315 gives a target about 70.7 units right and 70.7 units along positive y
        // from the spawn point.
        float nextX = x + radius * Utility.cosDegrees(angle), nextY = y - radius * Utility.sinDegrees(angle);
        targetX = nextX;
        targetY = nextY;

        // The launch timer covers the stagger delay plus 0.2 seconds.
        launchTimer.activateFor(delay + 0.2f);

    }
}
