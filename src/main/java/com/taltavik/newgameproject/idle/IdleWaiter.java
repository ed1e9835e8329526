/*
 * Drives a floor worker through a repeating cycle: walk from home to a target point, collect for a
 * timed period, walk back and add the carried amount to a FoodContainer. linkEntities fills the
 * target and the container from the map's "belongsTo" names. Each frame, once any spawn delay has
 * passed, updatePhysics advances the state machine in updateState. The parent floor supplies the
 * speed and cooking multipliers, the capacity per trip and the manager. With a manager the cycle
 * restarts by itself; without one the waiter idles until touched.
 */
package com.taltavik.newgameproject.idle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class IdleWaiter extends GameObject {
    /**
     * Animation ids are resolved by name once, when the class loads, and are compared against the
     * ids passed to onAnimationComplete.
     */
    public static final int IDLE_SHINE_ANIM = PlatformService.getAnimationId("idleShine");
    public static final int IDLE_ANIM = PlatformService.getAnimationId("idle");
    /**
     * Loop count passed whenever the idle animation starts; it is a mutable static, so a change
     * affects every waiter.
     */
    public static int IDLE_LOOP_COUNT = 1;
    public static final int WALK_ANIM = PlatformService.getAnimationId("walk");
    public static final int WALK_WITHOUT_FOOD_ANIM = PlatformService.getAnimationId("walkWithoutFood");

    static {
        // The run animation id is registered but not used by the waiter.
        PlatformService.getAnimationId("run");
    }

    public static final int COLLECT_ANIM = PlatformService.getAnimationId("collect");
    /**
     * Only the copy constructors set this. While it runs, updatePhysics animates the waiter but
     * does not advance its state, so a clone stays put for its delay.
     */
    public Timer spawnTimer;

    /**
     * Times the collecting phase. Its duration is reset to 3 / cookingMultiplier seconds each time
     * collecting begins, and its progress feeds the health bar.
     */
    public Timer workTimer;
    /**
     * Picked up in state 2 and held until it is added to foodContainer at home; set back to zero
     * after each delivery.
     */
    public double carriedAmount;
    public FoodContainer foodContainer;
    public Point containerPosition;
    public Point targetPosition;
    public SkeletonResources skeletonResources;
    // 0 idle, 1 walking to the target, 2 collecting, 4 carrying back home
    public int state;
    public Point homePosition;
    public float walkSpeed;

    /**
     * Clones a waiter for the same floor. Position, target and container are copied into new
     * Points and shifted by xOffset, so the clone never moves the original's points. The animation
     * is built from the skeletonResources argument.
     */
    public IdleWaiter(IdleWaiter originalWaiter, int xOffset, float delay, SkeletonResources skeletonResources) {
        super(375);
        this.position = new Point(originalWaiter.entityMapInfo.position);
        this.position.x += xOffset;
        this.skeletonResources = originalWaiter.skeletonResources;
        this.animation = new SkeletonAnimation(this, skeletonResources);
        this.foodContainer = originalWaiter.foodContainer;
        this.targetPosition = new Point(originalWaiter.targetPosition);
        this.targetPosition.x += xOffset;
        this.parentFloor = originalWaiter.parentFloor;
        this.containerPosition = new Point(originalWaiter.containerPosition);
        this.containerPosition.x += xOffset;
        this.spawnTimer = new Timer(delay);
        this.spawnTimer.start();
        this.setScale(originalWaiter.getScaleX());
        // Captured after the offset, so the clone returns to its own shifted start rather than the
        // original's.
        this.homePosition = new Point(this.position);
        this.state = 0;
        this.playIdleAnimation();
        this.workTimer = new Timer(3.0F);
        this.carriedAmount = 0.0;
        this.createHealthBar("small", this.animation.spineSkeleton.skeleton.findBone("hpBarBone"));
        this.walkSpeed = 1.5f;
        this.isTouchable = true;
        this.collision = new CollisionSpine(this.animation.spineSkeleton.skeleton);

    }

    /**
     * Same as the previous constructor, except that the animation is built from the original
     * waiter's skeleton resources.
     */
    public IdleWaiter(IdleWaiter originalWaiter, int xOffset, float delay) {
        super(375);
        this.position = new Point(originalWaiter.entityMapInfo.position);
        this.position.x += xOffset;
        this.skeletonResources = originalWaiter.skeletonResources;
        this.animation = new SkeletonAnimation(this, originalWaiter.skeletonResources);
        this.foodContainer = originalWaiter.foodContainer;
        this.targetPosition = new Point(originalWaiter.targetPosition);
        this.targetPosition.x += xOffset;
        this.parentFloor = originalWaiter.parentFloor;
        this.containerPosition = new Point(originalWaiter.containerPosition);
        this.containerPosition.x += xOffset;
        this.spawnTimer = new Timer(delay);
        this.spawnTimer.start();
        this.setScale(originalWaiter.getScaleX());
        this.homePosition = new Point(this.position);
        this.state = 0;
        this.playIdleAnimation();
        this.workTimer = new Timer(3.0F);
        this.carriedAmount = 0.0;
        this.createHealthBar("small", this.animation.spineSkeleton.skeleton.findBone("hpBarBone"));
        this.walkSpeed = 1.5f;
        this.isTouchable = true;
        this.collision = new CollisionSpine(this.animation.spineSkeleton.skeleton);

    }

    /**
     * Map-placed waiter. targetPosition starts as an empty Point, and foodContainer and
     * containerPosition stay unset until linkEntities resolves them. spawnTimer stays null, so
     * updatePhysics runs the state machine from the first frame.
     */
    public IdleWaiter(SkeletonResources skeletonResources, EntityMapInfo mapInfo) {
        super(375, mapInfo);
        this.skeletonResources = skeletonResources;
        this.animation = new SkeletonAnimation(this, skeletonResources);
        this.homePosition = new Point(this.position);
        this.isTouchable = true;
        this.collision = new CollisionSpine(this.animation.spineSkeleton.skeleton);
        this.state = 0;
        this.playIdleAnimation();
        this.workTimer = new Timer(3.0F);
        this.carriedAmount = 0.0;
        this.createHealthBar("small", this.animation.spineSkeleton.skeleton.findBone("hpBarBone"));
        this.walkSpeed = 1.5f;
        this.targetPosition = new Point();

    }

    public void playIdleAnimation() {
        this.animation.setAnimation(IDLE_ANIM, true, IDLE_LOOP_COUNT);
    }

    /**
     * Faces right only when the target lies to the right; an equal x faces left. Then enters state
     * 1 with the walk that carries no food.
     */
    public final void startWalking() {
        this.facingDirection = (targetPosition.x > this.position.x) ? 1 : -1;
        this.state = 1;
        this.animation.setAnimation(WALK_WITHOUT_FOOD_ANIM, false, -1);
    }

    public final void updateState() {
        if (this.state == 0) {
            if (this.parentFloor.hasManager()) {
                this.startWalking();
            }

        } else if (this.state == 1) {
            // Each frame moves by walkSpeed times the floor's speed multiplier, and arrival is
            // tested by exact equality with the target x.
            this.position.x = Utility.moveTowards(this.position.x, targetPosition.x, walkSpeed * parentFloor.getSpeedMultiplier());
            if (this.position.x == targetPosition.x) {
                this.state = 2;
                this.animation.setAnimation(COLLECT_ANIM, false, -1);
                // Example: a cooking multiplier of 2 gives a 1.5 second collect.
                this.workTimer.setDuration(3.0F / parentFloor.getCookingMultiplier());
                this.workTimer.start();
            }
        } else if (this.state == 2) {
            if (this.workTimer.hasFinished()) {
                this.state = 4;
                // Each completed collect adds the floor's waiterCapacity, however long the collect
                // took.
                this.carriedAmount += (double) this.parentFloor.waiterCapacity;
                this.facingDirection = this.containerPosition.x > this.position.x ? 1 : -1;
                this.workTimer.stop();
                this.animation.setAnimation(WALK_ANIM, false, -1);
            }

            if (this.healthBar != null) {
                // The collect timer's progress drives the bar; draw shows the bar only in this
                // state and only on a floor without multiple waiters.
                this.healthBar.setHealth(this.workTimer.getElapsed(), this.workTimer.getTotal());
            }
        } else if (this.state == 4) {
            this.position.x = Utility.moveTowards(this.position.x, homePosition.x, walkSpeed * parentFloor.getSpeedMultiplier());
            if (this.position.x == homePosition.x) {
                // The deposit happens on reaching homePosition. With a manager, the manager is
                // notified and the next trip starts at once, skipping the idle state.
                this.foodContainer.addCoins(this.carriedAmount);
                this.carriedAmount = 0.0D;
                this.facingDirection = 1;
                if (this.parentFloor.hasManager()) {
                    this.parentFloor.manager.onDelivery();
                    this.startWalking();
                } else {
                    this.state = 0;
                    this.playIdleAnimation();
                }
            }
        }
    }

    @Override
    public void linkEntities() {
        super.linkEntities();
        // belongsTo is a comma-separated list of entity names. An EmptyObject entry copies its
        // position into the existing target Point, and a FoodContainer entry sets the container
        // and a copy of its position. Unknown names and other types are skipped, and a later entry
        // of the same kind overrides an earlier one.
        String belongsTo = this.entityMapInfo.entityData.get("belongsTo");
        String[] belongsToSplit;
        int i = 0;
        if (belongsTo != null) {
            belongsToSplit = belongsTo.split(",");
            int belongsToSplitLength = belongsToSplit.length;
            while (i < belongsToSplitLength) {
                String belongObjectName = belongsToSplit[i];
                Entity belongObject = PolygonMap.entityMap.get(belongObjectName);
                if (belongObject instanceof EmptyObject) {
                    targetPosition.copyFrom((belongObject).position);
                } else if (belongObject instanceof FoodContainer) {
                    containerPosition = new Point((belongObject).position);
                    this.foodContainer = (FoodContainer) belongObject;
                }
                i++;
            }
        }

    }

    /**
     * Returns capacity per second of one full cycle. Walk speeds are per frame, so multiplying by 60
     * turns them into per-second speeds. For example, collect scale 1, a distance of 180, walk
     * speed 1.5 and walk scale 1 give 3 + 180 / 90 * 2 = 7 seconds.
     */
    public double computeFraction(double capacity) {
        // Duration of one full cycle: collecting plus walking there and back
        double cycleTime = 3.0F / parentFloor.getCookingMultiplier() + Math.abs(this.homePosition.x - targetPosition.x) / (walkSpeed * parentFloor.getSpeedMultiplier() * 60.0F) * 2.0F;
        // Continuing the example above: a capacity of 70 over the 7 second cycle gives 10 per
        // second.
        return capacity / cycleTime;
    }


    @Override
    public void onAnimationComplete(int id) {
        // Idle and shine alternate. When idle ends on a floor without a manager during the mid
        // tutorial phase, the shine plays once, and when the shine ends, idle starts again.
        if (id == IDLE_SHINE_ANIM) {
            playIdleAnimation();
        } else if (id == IDLE_ANIM) {
            if (IdleDeliveryTutorial.isMidTutorialPhase()
                    && !parentFloor.hasManager()) {
                this.animation.setAnimation(IDLE_SHINE_ANIM, true, 1);
            } else {
                playIdleAnimation();
            }
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onEvent(int eventId, float value, String name) {

    }

    @Override
    public boolean onTouch(float x, float y) {
        // Touches on locked floors are not consumed. On unlocked floors the sound plays on every
        // touch, but only an idle waiter starts walking and reports the touch as handled.
        if (!this.parentFloor.unlocked) {
            return false;
        } else {
            Game.playSound159();
            if (this.state == 0) {
                this.startWalking();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Point point) {
        SpineSkeleton.render(polyBatch, this.animation.spineSkeleton.skeleton, point);
        if (Debug.showDebugInfo) {
            Bitmap.drawPoint(polyBatch, this.position.x, this.position.y, point);
            Bitmap.drawPoint(polyBatch, this.targetPosition.x, this.targetPosition.y, point);
            this.drawDebugText(polyBatch, "" + PlatformService.getAnimationName(this.animation.currentAnimation), 0, point);
        }
        if (this.collision != null) {
            this.collision.draw(polyBatch, point);
        }
        // healthBar is created in every constructor, so it is not null-checked here; it is visible
        // only while collecting on a floor without multiple waiters.
        if (this.state == 2 && !this.parentFloor.hasMultipleWaiters()) {
            this.healthBar.hidden = false;
        } else {
            this.healthBar.hidden = true;
        }
    }

    @Override
    public void updatePhysics() {
        // During the spawn delay only the skeleton, animation and collision are updated;
        // updateState is skipped, so the waiter neither moves nor changes state.
        if (this.spawnTimer != null && this.spawnTimer.isRunning()) {
            this.animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);
            this.animation.spineSkeleton.skeleton.getRootBone().setScale(this.getScaleX());
            this.animation.update();
            if (this.collision != null) {
                this.collision.update();
            }

            // Stopping the finished timer makes isRunning false, so from the next frame the normal
            // path runs.
            if (this.spawnTimer.hasFinished()) {
                this.spawnTimer.stop();
                return;
            }
            return;
        }

        // The state advances before the skeleton is flipped and animated, so a direction change
        // made in this frame shows at once.
        this.updateState();
        this.animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(this.getScaleX());
        this.animation.update();
        if (this.collision != null) {
            this.collision.update();
        }
    }
}
