/*
 * Runs a single elevator that carries coins from the upper floors' food containers down to the
 * warehouse on floor 0. linkEntities loads the cost, loading-speed, speed and load graphs for the
 * stored level and flags a restore. The first updatePhysics then places the lift at the last
 * visited floor. After that, updateElevator moves it each frame toward currentFloor's lift bone,
 * times each transfer with moveTimer and picks the next floor. Collected coins, level and last
 * floor are written to IdleStorage as they change. A manager with an active boost scales capacity,
 * loading speed, movement speed and upgrade cost.
 */
package com.taltavik.newgameproject.idle;

import b.c.a.Slot;
import b.c.a.z.Attachment;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.tests.RIGraph;

public class Lift extends GameObject {
    public static int IDLE_ANIM = PlatformService.getAnimationId("idle");
    public static int FILL_ANIM = PlatformService.getAnimationId("fill");
    public static int EMPTY_ANIM = PlatformService.getAnimationId("empty");
    public static int BASE_CAPACITY = 2400;
    /**
     * Points to the most recently constructed lift.
     */
    public static Lift instance;
    /**
     * Floor number the lift is heading to or working at, looked up in Floor.floorsByNumber.
     */
    public int currentFloor;
    public Manager manager;
    public Timer moveTimer;
    public float moveSpeed;
    public int level;
    /**
     * Coins moved per second during a transfer, before the manager's loading boost is applied.
     */
    public double loadingSpeed;
    public double coinsCollected;
    public Bone coinBone;
    public Slot[] boxes;
    public Attachment[] boxSprites;
    public RIGraph costGraph;
    public RIGraph loadingSpeedGraph;
    public RIGraph speedGraph;
    public RIGraph loadGraph;
    /**
     * Recomputed every physics frame as baseCapacity times getManagerSpeedScale; it caps how many
     * coins the lift takes from a floor.
     */
    public double capacity;
    public double baseCapacity;
    public LiftGuy liftGuy;
    /**
     * Set by linkEntities so that the first updatePhysics restores the last visited floor and the
     * position there.
     */
    public boolean pendingRestore;

    public Lift(SkeletonResources resources, EntityMapInfo mapInfo) {
        super(376, mapInfo);
        this.animation = new SkeletonAnimation(this, resources);
        this.animation.setAnimation(IDLE_ANIM, false, -1);
        this.collision = new CollisionSpine(this.animation.spineSkeleton.skeleton);
        this.moveTimer = new Timer(1.0f);
        this.moveSpeed = 5.0f;
        // The level is stored as text with a default of "1"; a stored value that is not an integer
        // makes parseInt throw here.
        this.level = Integer.parseInt(IdleStorage.loadValue("lift_level", "1"));
        this.createHealthBar("small", this.animation.spineSkeleton.skeleton.findBone("hpBarBone"));
        this.coinBone = this.animation.spineSkeleton.skeleton.findBone("coin");
        this.isTouchable = true;
        this.coinsCollected = Double.parseDouble(IdleStorage.loadValue("coinsCollectedLift", "0"));
        // 10 rows of 7 box slots, filled according to the load
        this.boxes = new Slot[10 * 7];
        this.boxSprites = new Attachment[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            // Slots are named smallBox1 to smallBox70 in fill order. Each slot's "smallBox"
            // attachment is kept in boxSprites so refreshBoxes can hand it back to the same slot.
            boxes[i] = animation.spineSkeleton.skeleton.findSlot("smallBox" + (i + 1));
            boxSprites[i] = animation.spineSkeleton.skeleton.getAttachment(boxes[i].e().d(), "smallBox");
        }
        instance = this;
    }

    @Override
    public void onRelease() {

    }


    @Override
    public void onAnimationComplete(int id) {

    }

    @Override
    public void onEvent(int eventId, float value, String name) {

    }


    public float getManagerSpeedScale() {
        // Returns manager.additionalCapacity while a manager's boost is active, else 1.
        // updatePhysics and computeTravelTime use it to scale the load.
        return manager != null && manager.isBoostActive() ? manager.additionalCapacity : 1f;
    }

    /**
     * Uses the level's load and the same speed-graph value times 5 that moveSpeed uses, then
     * passes both to computeTravelTime.
     */
    public double getFillTime() {
        double load = loadGraph.getValue(level);
        double loadingSpeed = speedGraph.getValue(level) * 5.0f;

        return computeTravelTime(((float) loadingSpeed), load);
    }

    public float getLoadingSpeedScale() {
        return manager != null && manager.isBoostActive() ? manager.loadingSpeedBoost : 1f;
    }

    public float getElevatorSpeedScale() {
        return manager != null && manager.isBoostActive() ? manager.movementSpeedBoost : 1f;
    }

    // Estimate for upgrading to the next level (L+1) time
    public double getNextLevelFillTime() {
        double load = loadGraph.getValue(level + 1);
        double loadingSpeed = speedGraph.getValue(level + 1) * 5.0f;
        return computeTravelTime(((float) loadingSpeed), load);
    }

    public double getRequiredCoins() {
        // Example: a next-level cost of 1000 with a 20 percent discount gives 1000 * (1 - 0.2) =
        // 800.
        double basePrice = costGraph.getValue(level + 1);
        return basePrice * (1 - getUpgradeBonusPercent() / 100f);
    }

    public float getUpgradeBonusPercent() {
        return manager != null && manager.isBoostActive() ? manager.upgradeCostDiscount : 0f;
    }

    public boolean hasManager() {
        return manager != null;
    }

    public boolean canAffordUpgrade() {
        double req = getRequiredCoins();
        return ScoreManager.getCoins() >= req;
    }


    public final void refreshBoxes() {
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].a((Attachment) null);
        }
        if (getCoinsCollected() > 0) {
            // Example: 1200 of 2400 coins is 50 percent, giving 50 / 10 + 1 = 6 rows, or 42 slots.
            // A full load gives 11, which is clamped to 10 rows, or all 70 slots. Any load above
            // zero shows at least one row.
            int capacityPercentage = (int) ((getCoinsCollected() * 100 / capacity));
            int boxNumberToDraw = ((capacityPercentage / 10) + 1);
            if (boxNumberToDraw > 10) {
                boxNumberToDraw = 10;
            }
            boxNumberToDraw *= 7;
            for (int i = 0; i < boxNumberToDraw; i++) {
                boxes[i].a(boxSprites[i]);
            }
        }

    }

    @Override
    public void linkEntities() {
        super.linkEntities();
        // The lift starts by moving toward currentFloor; the restore in the first updatePhysics
        // sets currentFloor before the first move.
        state = 2;
        this.costGraph = PolygonMap.graphs.get("Graph_elevatorCost");
        this.loadingSpeedGraph = PolygonMap.graphs.get("Graph_elevatorLoadingSpeed");
        this.speedGraph = PolygonMap.graphs.get("Graph_elevatorSpeed");
        this.loadGraph = PolygonMap.graphs.get("Graph_elevatorLoad");
        this.loadingSpeed = this.loadingSpeedGraph.getValue(this.level);
        // The graph speed is multiplied by 5 to give the per-frame step passed to moveTowards.
        this.moveSpeed = (float) this.speedGraph.getValue(this.level) * 5.0f;
        baseCapacity = this.loadGraph.getValue(this.level);
        pendingRestore = true;
    }

    // 1 transferring coins, 2 moving to a floor, 3 waiting at the ground floor
    public int state;

    public boolean isTutorialActive() {
        // Only during the early tutorial steps of the first cycle; meanwhile touches are ignored
        // and draw shows nothing.
        return IdleDeliveryTutorial.tutorialStep < 3 && IdleDeliveryTutorial.tutorialCycle <= 1;
    }

    public final void updateElevator() {
        if (state == 3) {
            if (hasManager()) {
                state = 2;
            }
        } else if (state == 1) {
            // The transfer amount is recomputed when the timer ends, so coins the container gained
            // during loading are taken too, still capped by free capacity.
            if (moveTimer.hasFinished()) {
                moveTimer.stop();

                Floor floor = Floor.floorsByNumber.get(currentFloor);
                if (floor.floorNumber == 0) {
                    // At the ground floor the whole load goes to the warehouse and the box slots
                    // empty.
                    floor.setWarehouseCoins(floor.getWarehouseCoins() + getCoinsCollected());
                    setCoinsCollected(0);
                    IdleStorage.saveValue("liftLastFloorVisited", "" + floor.floorNumber);
                    refreshBoxes();
                } else {
                    if (floor.waiters.size() > 0) {
                        // Only the first waiter's container is read; waiters cloned from it share
                        // that same container.
                        FoodContainer food = floor.waiters.get(0).foodContainer;
                        double free = capacity - getCoinsCollected();
                        double canTake = food.getCollectedCoins();
                        // Example: with 500 free and 800 in the container, 500 are taken and 300
                        // stay behind; with 0 free nothing moves.
                        double received = canTake <= free ? canTake : free;

                        setCoinsCollected(getCoinsCollected() + received);
                        food.setCollectedCoins(food.getCollectedCoins() - received);
                        food.beginTilt();
                        IdleStorage.saveValue("liftLastFloorVisited", "" + floor.floorNumber);
                        refreshBoxes();

                    }
                }

                animation.setAnimation(IDLE_ANIM, false, -1);
                // Back at the ground floor the lift enters state 3, where updateElevator waits for
                // a manager and onTouch waits for a tap. Other floors go straight back to moving.
                if (floor.floorNumber == 0) {
                    state = 3;
                    this.liftGuy.playIdleAnimation();
                } else {
                    state = 2;
                }
                // The next floor is chosen only after the load has changed, so a full lift heads
                // home at once.
                currentFloor = resolveTargetFloor(currentFloor);
            }

        } else if (state == 2) {
            Floor targetFloor = Floor.floorsByNumber.get(currentFloor);
            this.position.x = Utility.moveTowards(this.position.x,
                    targetFloor.liftBone.getWorldX(), this.moveSpeed * getElevatorSpeedScale());
            this.position.y = Utility.moveTowards(this.position.y,
                    targetFloor.liftBone.getWorldY(), this.moveSpeed * getElevatorSpeedScale());

            // The transfer begins only when both axes match the bone's world position exactly.
            if (this.position.x == targetFloor.liftBone.getWorldX() && this.position.y == targetFloor.liftBone.getWorldY()) {
                beginFloorTransfer(targetFloor);
            }
        }


        if (moveTimer.isRunning()) {
            // The bar shows only for transfers of one second or more, so the 0.1 second minimum
            // does not flash it. Between transfers it is hidden and reset to empty.
            if (healthBar != null && moveTimer.getDuration() >= 1.0) {
                this.healthBar.hidden = false;
                this.healthBar.setHealth(this.moveTimer.getElapsed(), this.moveTimer.getTotal());
            }
        } else {
            if (healthBar != null) {
                this.healthBar.hidden = true;
                this.healthBar.setHealth(0f, 10f);
            }

        }

    }

    /**
     * Persists the new level and reloads loading speed, movement step and base capacity from the
     * graphs. capacity follows on the next updatePhysics.
     */
    public void levelUp() {
        level++;
        IdleStorage.saveValue("lift_level", "" + level);
        this.loadingSpeed = this.loadingSpeedGraph.getValue(level);
        this.moveSpeed = (float) this.speedGraph.getValue(level) * 5.0f;
        baseCapacity = this.loadGraph.getValue(level);
    }

    public double getCoinsCollected() {
        return coinsCollected;
    }

    public void setCoinsCollected(double value) {
        this.coinsCollected = value;
        // Every change is written to storage as text, so the load survives a restart.
        IdleStorage.saveValue("coinsCollectedLift", "" + value);
    }

    public final void beginFloorTransfer(Floor floor) {
        state = 1;
        if (floor.floorNumber == 0) {
            double toDrop = getCoinsCollected();
            // Example: 1200 coins at 300 per second with no boost take 4 seconds. Nothing to drop
            // gives 0, which is raised to 0.1 so the timer still runs and ends state 1.
            float time = (float) (toDrop / (loadingSpeed*getLoadingSpeedScale()));
            if (time == 0) {
                time = 0.1f;
            }
            moveTimer.setDuration(time);

            if (getCoinsCollected() > 0) {
                animation.setAnimation(EMPTY_ANIM, false, -1);
            }
        } else {
            // A floor with no waiters or an empty container still takes 0.1 seconds before the
            // lift moves on.
            moveTimer.setDuration(0.1f);
            if (floor.waiters.size() > 0) {
                FoodContainer food = floor.waiters.get(0).foodContainer;
                double free = capacity - getCoinsCollected();
                double canTake = food.getCollectedCoins();
                double transfer = canTake <= free ? canTake : free;
                moveTimer.setDuration(0.1f);
                if (transfer > 0) {
                    float time = (float) (transfer / (loadingSpeed * getLoadingSpeedScale()));
                    if (time == 0) {
                        time = 0.1f;
                    }
                    moveTimer.setDuration(time);
                    food.endTilt();
                    animation.setAnimation(FILL_ANIM, false, -1);
                }
            }
        }
        this.moveTimer.start();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean onTouch(float x, float y) {
        if (isTutorialActive()) {
            return false;
        }
        Game.playSound159();
        // A tap only acts on the lift waiting at the ground floor: it sends it up toward floor 1.
        // The sound plays on any touch outside the tutorial.
        if (state == 3) {
            state = 2;
            currentFloor = 1;
            return true;
        }
        return false;
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Point point) {
        // During the tutorial nothing is drawn and the bar stays hidden; LiftGuy skips drawing as
        // well.
        if (isTutorialActive()) {
            healthBar.hidden = true;
            return;
        }
        SpineSkeleton.render(polyBatch, this.animation.spineSkeleton.skeleton, point);

        if (Debug.showDebugInfo) {
            Bitmap.drawPoint(polyBatch, this.position.x, this.position.y, point);
            drawDebugText(polyBatch, "" + PlatformService.getAnimationName(this.animation.currentAnimation), -100, point);
        }

        // The current load is drawn at the coin bone in abbreviated form.
        drawCoinCount(polyBatch, getCoinsCollected(), coinBone, point);
        this.collision.draw(polyBatch, point);
    }

    public final int resolveTargetFloor(int fromFloor) {
        double remainingCapacity = capacity - getCoinsCollected();
        int targetFloor = fromFloor + 1;
        // Example: from floor 3 with floor 3 the latest unlocked, 4 is above the limit, so the
        // lift returns to 0. A full lift also returns to 0.
        if (remainingCapacity <= 0 || targetFloor > IdleStorage.getLatestFloorUnlocked()) {
            targetFloor = 0;
        }
        Floor floor = Floor.floorsByNumber.get(targetFloor);
        // A floor number missing from the map falls back to the ground floor.
        if (floor == null) {
            floor = Floor.floorsByNumber.get(0);
        }
        return floor.floorNumber;
    }

    @Override
    public boolean isOnScreen(Rect screenRect) {
        return true;
    }

    @Override
    public void updatePhysics() {
        // Capacity is refreshed before the restore and the state update, so both use the current
        // manager boost.
        capacity = baseCapacity * getManagerSpeedScale();
        if (pendingRestore) {
            pendingRestore = false;
            // The restore snaps the lift to the stored floor's bone, then picks the floor after it
            // as the next target.
            currentFloor = Integer.parseInt(IdleStorage.loadValue("liftLastFloorVisited", "0"));
            Floor floor = Floor.floorsByNumber.get(currentFloor);
            this.position.set(floor.liftBone.getWorldX(), floor.liftBone.getWorldY());
            currentFloor = resolveTargetFloor(currentFloor);
        }
        updateElevator();
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(this.getScaleX());
        this.animation.update();
        this.collision.update();
    }

    public double computeTravelTime(float speed, double toDrop) {
        int targetFloorNumber = IdleStorage.getLatestFloorUnlocked();
        // With only the ground floor unlocked there is no distance, so 0 is returned.
        if (targetFloorNumber == 0) {
            return 0;
        }
        Floor targetFloor = Floor.floorsByNumber.get(targetFloorNumber);

        Floor floor0 = Floor.floorsByNumber.get(0);
        float distance = Math.abs(targetFloor.liftBone.getWorldY() - floor0.liftBone.getWorldY());
        float speedPerFrame = speed  * getElevatorSpeedScale();

        // Example: a distance of 600, a speed of 5 and no boost give 600 / 300 = 2 seconds, and a
        // load of 2400 then yields 2400 / 2 = 1200.
        float timeToCover = distance / (60 * speedPerFrame);
        return toDrop * getManagerSpeedScale() / timeToCover;


    }

    /**
     * The coin amount at the bone, in the shared game font.
     */
    public final void drawCoinCount(PolygonSpriteBatch batch, double amount, Bone bone, Point cameraPoint) {
        // The bone's world coordinates are offset by cameraPoint before the text is drawn at scale
        // 1.
        Game.fontSet1.drawString(batch, Utility.abbreviateNumber(amount), bone.getWorldX() - cameraPoint.x, bone.getWorldY() - cameraPoint.y, 1.0F);
    }
}
