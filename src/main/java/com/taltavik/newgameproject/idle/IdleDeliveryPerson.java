/*
 * Runs a delivery worker that carries coins from a floor's pickup bone to its drop bone and pays
 * them into the player's total, along with the warehouse-level economy behind it. The map-built
 * instance loads the saved level and resets the static roster. On its first update it clones
 * itself until the roster reaches the rounded guy-number graph value for that level. Each update
 * walks a six-state machine (idle, to pickup, collecting, to drop, depositing, returning home)
 * whose load and unload phases last the amount divided by the boosted loading speed. Level graphs,
 * speeds, the per-trip cap and the manager are static and shared by every instance, and initialize
 * must load the graphs before the first update.
 */
package com.taltavik.newgameproject.idle;

import b.b.a.s.b_2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.tests.RIGraph;

public class IdleDeliveryPerson extends GameObject {

    public static final int idleShineAnim = PlatformService.stringToId("idleShine");
    public static final int idleAnim = PlatformService.stringToId("idle");
    public static final int walkWithoutFoodAnim = PlatformService.stringToId("walkWithoutFood");
    public static final int walkAnim = PlatformService.stringToId("walk");
    public static final int collectAnim;
    public static final int depositAnim;

    static {
        PlatformService.stringToId("run");
        collectAnim = PlatformService.stringToId("collect");
        depositAnim = PlatformService.stringToId("deposit");
    }

    public SkeletonResources resources;

    public Bone pickUpSlot;
    public Bone dropSlot;
    public static RIGraph warehouseCostGraph;
    public static int baseCost = 2400;
    public static RIGraph loadingSpeedGraph;
    public static RIGraph loadPerGuyGraph;
    public static RIGraph walkingSpeedGraph;
    public static RIGraph guyNumberGraph;
    /**
     * Coins moved per second while loading or unloading; both phase durations divide the amount by
     * this times the manager load factor, and initialize and spawnExtraDeliveryPersons refresh it
     * from the level graph.
     */
    public static float loadingSpeed;
    /**
     * Warehouse level that indexes every level graph; the map-built constructor reads it from
     * storage only while it is still 0, and the next-level estimates and cost read it plus one.
     */
    public static int warehouseLevel;
    /**
     * Per-trip cap on coins a worker picks up, recomputed in update as loadPerDelivery times the
     * manager capacity factor; e.g. 120 with a factor of 1.5 gives 180.
     */
    public static long cycleEarnings;
    public static long loadPerDelivery;
    /**
     * Step length handed to moveTowards, set to twice the walking-speed graph value wherever it is
     * read.
     */
    public static float walkSpeed;
    /**
     * Roster used for income estimates and for counting how many clones remain to spawn; entry 0
     * supplies the slot positions and the clone template.
     */
    public static ArrayList<IdleDeliveryPerson> deliveryPersons;
    public static Manager manager; // Hired manager, null when none
    /**
     * Filled by resetStatics; update indexes it with a random pick out of five, so it must be
     * filled before the first update.
     */
    public static int[] dustEffectIds;
    public Timer vfxTimer;
    public Bone vfxSlot;
    public Bone coinBone;
    /**
     * Coins held during a trip and drawn at the coin bone; they are added when collecting ends and
     * cleared once paid into the total.
     */
    public double carriedCoins;
    /**
     * Starting position that the worker walks back to after each deposit.
     */
    public Point homePoint;
    public int state; // 0 = Idle, 1 = GoingToPickup, 2 = Collecting, 3 = GoingToDrop, 4 = ReturningHome, 5 = Depositing
    private static final int IDLE = 0;
    private static final int GOING_TO_PICKUP = 1;
    private static final int COLLECTING = 2;
    private static final int GOING_TO_DROP = 3;
    private static final int RETURNING_HOME = 4;
    private static final int DEPOSITING = 5;
    public Timer stateTimer; // Timer for loading, unloading, and waiting
    /**
     * Animation track used by playIdleAnimation.
     */
    public int trackIndex = 1;
    /**
     * Set only by the map constructor, so the first update spawns the clones, which happens after
     * initialize has loaded the graphs.
     */
    public boolean needsInit;
    /**
     * Horizontal shift applied to the pickup and drop targets as well as to the start point,
     * keeping clones spaced along the whole route.
     */
    public int xOffset;

    public IdleDeliveryPerson(SkeletonResources sr, EntityMapInfo polygonmapinfo) {
        super(374, polygonmapinfo);
        resources = sr;
        this.animation = new SkeletonAnimation(this, sr);

        homePoint = new Point(position);
        state = 0; // Initialize state to IDLE
        playIdleAnimation();
        clickable = true;
        collision = new CollisionSpine(animation.spineSkeleton.skeleton); // Set collision
        stateTimer = new Timer(5f); // Initialize state timer

        // When nothing is saved the level defaults to 1; later map builds in the same session keep
        // the level already in memory.
        if (warehouseLevel == 0) {
            String val = IdleStorage.loadValue("warehouse_level", "1");
            warehouseLevel = Integer.parseInt(val);
        }
        xOffset = 0;
        createHealthBar("small", animation.spineSkeleton.skeleton.findBone("hpBarBone"));
        // A fresh roster holding only this instance, so spawnExtraDeliveryPersons counts clones
        // against it.
        deliveryPersons = new ArrayList<>();
        deliveryPersons.add(this);
        needsInit = true;
        coinBone = animation.spineSkeleton.skeleton.findBone("coin");
        setDirection(-1);
    }

    /**
     * Builds a clone of the map-built worker shifted by xOffsetVal that shares its skeleton
     * resources, scale and floor; needsInit stays false, so a clone never spawns further clones.
     */
    public IdleDeliveryPerson(IdleDeliveryPerson base, int xOffsetVal, float startDelay) {
        super(374);
        this.position = new Point(base.entityMapInfo.position);
        this.position.x += xOffsetVal;
        this.xOffset = xOffsetVal;
        this.resources = base.resources;
        this.animation = new SkeletonAnimation(this, base.resources);
        coinBone = animation.spineSkeleton.skeleton.findBone("coin");
        setScale(base.getScaleX());

        homePoint = new Point(position);
        // setFloor also looks up the pickup and drop bones, which the delivery states need.
        this.setFloor(base.parentFloor); // Assign parent floor

        stateTimer = new Timer(5);

        state = 0; // Initialize state to IDLE
        playIdleAnimation();
        carriedCoins = 0;
        createHealthBar("small", animation.spineSkeleton.skeleton.findBone("hpBarBone"));
        clickable = true;
        collision = new CollisionSpine(animation.spineSkeleton.skeleton); // Set collision
        setDirection(-1);
    }

    /**
     * Estimates the income rate at the current level: one worker's computeIncome from the level
     * graphs, using entry 0's slot positions, times the rounded guy count; e.g. 5 per worker with
     * 3 workers gives 15. Needs a non-empty roster and loaded graphs.
     */
    public static double getIncomePerSecond() {
        double basePP = loadPerGuyGraph.getValue(warehouseLevel);
        float baseLoadSpeed = (float) loadingSpeedGraph.getValue(warehouseLevel);
        float baseWalkSpeed = (float) walkingSpeedGraph.getValue(warehouseLevel) * 2;
        int guyNumber = (int) Math.round(guyNumberGraph.getValue(warehouseLevel));
        double income = deliveryPersons.get(0).computeIncome(basePP, baseLoadSpeed, baseWalkSpeed);
        income *= guyNumber;
        return income;
    }

    /**
     * Same estimate at warehouseLevel + 1, for showing what an upgrade yields; the manager factors
     * still follow the current boost state.
     */
    public static double getNextIncomePerSecond() {
        double basePP = loadPerGuyGraph.getValue(warehouseLevel + 1);
        float baseLoadSpeed = (float) loadingSpeedGraph.getValue(warehouseLevel + 1);
        float baseWalkSpeed = (float) walkingSpeedGraph.getValue(warehouseLevel + 1) * 2;
        int guyNumber = (int) Math.round(guyNumberGraph.getValue(warehouseLevel + 1));
        double income = deliveryPersons.get(0).computeIncome(basePP, baseLoadSpeed, baseWalkSpeed);
        income *= guyNumber;
        return income;
    }

    /**
     * The graphs stay null after this until initialize reads them from the map again.
     */
    public static void resetStatics() {
        warehouseCostGraph = null;
        loadingSpeedGraph = null;
        loadPerGuyGraph = null;
        walkingSpeedGraph = null;
        guyNumberGraph = null;
        manager = null;
        dustEffectIds = new int[]{PlatformService.stringToId("truckDust1"), PlatformService.stringToId("truckDust2"), PlatformService.stringToId("truckDust3"), PlatformService.stringToId("truckDust4"), PlatformService.stringToId("truckDust5")};
    }

    @Override
    public void initialize() {
        super.initialize();
        warehouseCostGraph = PolygonMap.graphs.get("Graph_warehouseCost");
        loadingSpeedGraph = PolygonMap.graphs.get("Graph_warehouseLoadingSpeed");
        loadPerGuyGraph = PolygonMap.graphs.get("Graph_warehouseLoadPerDeliveryGuy");
        walkingSpeedGraph = PolygonMap.graphs.get("Graph_deliveryGuyWalkingSpeed");
        guyNumberGraph = PolygonMap.graphs.get("Graph_deliveryGuyNumber");
        // The walk speed is doubled, and the load cap is truncated to a whole number.
        loadingSpeed = (float) loadingSpeedGraph.getValue(warehouseLevel);
        walkSpeed = (float) walkingSpeedGraph.getValue(warehouseLevel) * 2;
        loadPerDelivery = (long) loadPerGuyGraph.getValue(warehouseLevel);
        // Dust is emitted on this 0.13 s timer when the skeleton has a vfx bone.
        vfxTimer = new Timer(0.13f);
        vfxTimer.activate();
        vfxSlot = animation.spineSkeleton.skeleton.findBone("vfx");
    }

    /**
     * Refreshes the level-derived values, then spawns one clone for each unit by which the rounded
     * guy count exceeds the roster size; e.g. a roster of 1 and a count of 3 give clones at
     * offsets 15 and 30 with draw orders base + 1 and base + 2. Nothing is removed when the count
     * is lower.
     */
    public static void spawnExtraDeliveryPersons() {
        loadingSpeed = (float) loadingSpeedGraph.getValue(warehouseLevel);
        walkSpeed = (float) walkingSpeedGraph.getValue(warehouseLevel) * 2;
        loadPerDelivery = (long) loadPerGuyGraph.getValue(warehouseLevel);
        int guyNumber = (int) Math.round(guyNumberGraph.getValue(warehouseLevel));
        int extraToSpawn = guyNumber - deliveryPersons.size();

        if (extraToSpawn <= 0) return;

        IdleDeliveryPerson base = deliveryPersons.get(0);
        int currentIndex = deliveryPersons.size();

        for (int i = 0; i < extraToSpawn; i++) {

            float stagger = 0.1f * currentIndex;
            int spacing = 15;
            IdleDeliveryPerson clone = new IdleDeliveryPerson(base, currentIndex * spacing, stagger);
            clone.drawOrder = base.drawOrder + currentIndex;
            EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), clone, null);
            currentIndex++;
            deliveryPersons.add(base);
        }
    }

    //Increases the warehouse level, saves it and spawns any extra delivery persons.
    public static void upgradeWarehouse() {
        // The level is stored as a decimal string, which the map constructor parses back.
        warehouseLevel++;
        IdleStorage.saveValue("warehouse_level", "" + warehouseLevel);
        spawnExtraDeliveryPersons(); // Spawn new guys if guyNumber increased
    }

    //Retrieve manager-applied capacity factor (with boost), or 1 if no manager.
    public float getManagerSpeedFactor() {
        // Uses additionalCapacity, which multiplies the per-trip cap; like the other factors it
        // applies only while the boost is active, so a hired manager without a boost gives 1.
        return (manager != null && manager.isBoostActive()) ? manager.additionalCapacity : 1;
    }

    //Retrieve manager-applied loading-speed factor (with boost), or 1 if no manager.
    public float getManagerLoadFactor() {
        return (manager != null && manager.isBoostActive()) ? manager.loadingSpeedBoost : 1;
    }

    //Retrieve manager-applied walk-speed factor (with boost), or 1 if no manager.
    public float getManagerWalkFactor() {
        return (manager != null && manager.isBoostActive()) ? manager.movementSpeedBoost : 1;
    }

    //Next warehouse upgrade cost after applying manager discount (if any).
    public double getNextWarehouseCost() {
        double costNext = warehouseCostGraph.getValue(warehouseLevel + 1);
        // The discount is a percentage; e.g. a cost of 2400 with 10 gives 2400 × 0.9 = 2160.
        costNext *= (1 - (getManagerEfficiencyPercent() / 100f));
        return costNext;
    }

    //Retrieve manager-applied upgrade-cost discount in %, or 0 if no manager boost.
    public float getManagerEfficiencyPercent() {
        return (manager != null && manager.isBoostActive()) ? manager.upgradeCostDiscount : 0;
    }

    public final boolean hasManager() {
        return manager != null;
    }

    public final boolean hasExtraDeliveryPersons() {
        return deliveryPersons.size() > 1;
    }

    //Whether the player has enough coins for the next warehouse upgrade.
    public boolean canAffordUpgrade() {
        double cost = getNextWarehouseCost();
        return ScoreManager.getTotalCoins() >= cost;
    }

    @Override
    public void onReset() {
    }

    //Tutorial is blocking callback if step < 4 and cycle <= 1.
    public boolean isTutorialBlocking() {
        // With the saved defaults this covers step 1 at pass 0 and steps 2 and 3 at pass 1, so the
        // worker is neither drawn nor clickable until the first coin-delivery step.
        return (IdleDeliveryTutorial.tutorialStep < 4 && IdleDeliveryTutorial.tutorialCycle <= 1);
    }

    //Click handler; ignored while the tutorial blocks the delivery person.
    @Override
    public boolean onClick(float x, float y) {
        if (isTutorialBlocking()) return false;
        // The sound plays even when the worker is busy, and the click is then not consumed.
        Game.playClickSound();
        if (state == IDLE) {
            startDelivery(); // Start the delivery process
            return true;
        }
        return false;
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Reports overlap with every rectangle.
        return true;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void animationEvent(int aId, float trackTime, String event) {
    }

    @Override
    public void animationFinished(int animId) {
        // After the shine ends, plain idle resumes; after idle ends, the shine plays instead on
        // track 1 in the tutorial's mid phase while no manager is hired.
        if (animId == idleShineAnim) {
            playIdleAnimation();
        } else if (animId == idleAnim) {
            if (IdleDeliveryTutorial.isMidTutorialPhase() && !hasManager()) {
                animation.setAnimation(idleShineAnim, true, 1);
            } else {
                playIdleAnimation();
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch gSpriteBatch, Point cameraOffset) {

        if (isTutorialBlocking()) return;
        SpineSkeleton.draw(gSpriteBatch, animation.spineSkeleton.skeleton, cameraOffset);
        if (Debug.showDebugInfo) {
            Bitmap.drawPoint(gSpriteBatch, position.x, position.y, cameraOffset);
            drawDebugText(gSpriteBatch, "" + PlatformService.idToString(animation.currentAnimation), -100, cameraOffset);
        }
        collision.paint(gSpriteBatch, cameraOffset);
        drawAmountAtBone(gSpriteBatch, carriedCoins, coinBone, cameraOffset);
        // Overrides the visibility set by updateHealthBar: here the bar shows only while
        // collecting and only for a lone worker.
        if (state == 2 && !hasExtraDeliveryPersons()) {
            healthBar.hidden = false;
        } else {
            healthBar.hidden = true;
        }
    }

    @Override
    public void setDirection(int aa) {
        this.facingDirection = aa;
    }

    @Override
    public void update() {
        if (needsInit) {
            spawnExtraDeliveryPersons();
            needsInit = false;
        }
        // Every worker rewrites the shared cap each frame with the same value, since it depends
        // only on statics.
        cycleEarnings = (long) ((loadPerDelivery) * getManagerSpeedFactor());
        updateDeliveryState();
        updateHealthBar();
        // A facing direction of -1 flips the skeleton horizontally.
        this.animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX());
        this.animation.update();
        collision.update();
        if (vfxSlot != null) {
            // No dust is emitted while the tutorial hides the worker, and each puff is drawn one
            // order behind it.
            if (!isTutorialBlocking() && vfxTimer.update()) {
                int dustEffect = PlatformService.getRandom(5);
                Entity vfx = VFX.spawn(dustEffectIds[dustEffect], vfxSlot.getWorldX(), vfxSlot.getWorldY(), false, 1, 0f, vfxSlot.getScaleX(), b_2.f, this);
                if (vfx != null) vfx.drawOrder = drawOrder - 1;
            }
        }
    }

    @Override
    public void setFloor(Floor newFloor) {
        super.setFloor(newFloor);
        // The bones are looked up on every floor change, so the route follows the new floor.
        pickUpSlot = parentFloor.animation.spineSkeleton.skeleton.findBone("pickUp");
        dropSlot = parentFloor.animation.spineSkeleton.skeleton.findBone("drop");
    }

    public final void updateHealthBar() {
        // Only a lone worker drives its bar; timers shorter than 1 s leave it unchanged, and an
        // inactive timer hides it and resets it to 0 of 10.
        if (deliveryPersons.size() > 1) return;
        if (stateTimer.isActive()) {
            if (this.healthBar != null) {
                if (stateTimer.getDurationInSeconds() >= 1.0f) {
                    this.healthBar.hidden = false;
                    this.healthBar.setHealth(stateTimer.getElapsedTime(), stateTimer.getTotalTime());
                }
            }
        } else {
            if (this.healthBar != null) {
                this.healthBar.hidden = true;
                this.healthBar.setHealth(0, 10);
            }
        }
    }

    public final void startDelivery() {
        // Faces toward the pickup target shifted by xOffset, then starts the unloaded walk.
        setDirection((pickUpSlot.getWorldX() + xOffset > position.x) ? 1 : -1);
        state = GOING_TO_PICKUP;
        this.animation.setAnimation(walkWithoutFoodAnim, false, -1);
    }

    public final void updateDeliveryState() {
        switch (state) {
            case IDLE:
                // An idle worker restarts at once whenever a manager is hired, even with the boost
                // off.
                if (hasManager()) startDelivery();
                break;
            case GOING_TO_PICKUP:
                // The state changes only once moveTowards has brought x exactly onto the target.
                position.x = Utility.moveTowards(position.x, pickUpSlot.getWorldX() + xOffset, walkSpeed * getManagerWalkFactor());
                if (position.x == pickUpSlot.getWorldX() + xOffset) {
                    state = COLLECTING;
                    animation.setAnimation(collectAnim, false, -1);
                    // The load time is sized from what can be taken now: the cap left after coins
                    // already carried, limited to what the warehouse holds; e.g. cap 100, carrying
                    // 0, warehouse 250 and speed 20 give 100 coins over 5 s.
                    double afterThis = cycleEarnings - carriedCoins;
                    if (afterThis < 0) afterThis = 0;
                    double maxToCollect = parentFloor.getWarehouseCoins();
                    double toCollect = maxToCollect;
                    if (maxToCollect > afterThis) {
                        toCollect = afterThis;
                    }
                    double collectTime = toCollect / (loadingSpeed * getManagerLoadFactor());

                    float loadTime = (float) collectTime;
                    // An empty warehouse gives 0 s, which is raised to 0.1 s so the timer still
                    // runs briefly.
                    if (loadTime == 0) loadTime = 0.1f;

                    stateTimer.setDuration(loadTime);
                    stateTimer.activate();
                }
                break;
            case COLLECTING:
                if (stateTimer.update()) {
                    state = GOING_TO_DROP;
                    setDirection((dropSlot.getWorldX() + xOffset > position.x) ? 1 : -1);
                    stateTimer.deactivate();
                    this.animation.setAnimation(walkAnim, false, -1);
                    // The amount is recomputed when the timer ends, so coins that reached the
                    // warehouse during loading can still be taken up to the cap; they are then
                    // removed from the floor.
                    double afterThis = cycleEarnings - carriedCoins;
                    if (afterThis < 0) afterThis = 0;
                    double maxToCollect2 = parentFloor.getWarehouseCoins();
                    double toCollect2 = maxToCollect2;
                    if (maxToCollect2 > afterThis) {
                        toCollect2 = afterThis;
                    }
                    carriedCoins += toCollect2;
                    parentFloor.setWarehouseCoins(parentFloor.getWarehouseCoins() - toCollect2);
                }
                break;
            case GOING_TO_DROP:
                position.x = Utility.moveTowards(position.x, dropSlot.getWorldX() + xOffset, walkSpeed * getManagerWalkFactor());
                if (position.x == dropSlot.getWorldX() + xOffset) {
                    // Guards against restarting the deposit animation; the state switches to
                    // DEPOSITING in the same step.
                    if (animation.currentAnimation != depositAnim) {
                        animation.setAnimation(depositAnim, false, -1);
                        state = DEPOSITING;
                        // Unloading uses the loading speed too; e.g. 100 coins at 20 per second
                        // take 5 s.
                        double unloadTime = carriedCoins / (loadingSpeed * getManagerLoadFactor());

                        float unloadTime2 = (float) unloadTime;
                        if (unloadTime2 == 0) unloadTime2 = 0.1f;
                        stateTimer.setDuration(unloadTime2);
                        stateTimer.activate();
                    }
                }
                break;

            case DEPOSITING:
                // Unloading: wait for coins to "unload"
                if (stateTimer.update()) {
                    state = RETURNING_HOME;
                    this.animation.setAnimation(walkWithoutFoodAnim, false, -1);
                    setDirection(homePoint.x > position.x ? 1 : -1);
                    // Coins reach the player's total only when unloading finishes.
                    ScoreManager.addCoins(carriedCoins);
                    carriedCoins = 0;
                    stateTimer.deactivate();
                }
                break;

            case RETURNING_HOME:
                // Return Home: Move back to the home position
                position.x = Utility.moveTowards(position.x, homePoint.x, walkSpeed * getManagerWalkFactor());
                // With a manager the loop continues without a click; otherwise the worker faces
                // left and waits for one.
                if (position.x == homePoint.x) {
                    if (hasManager()) {
                        // If the manager is active, restart the cycle
                        startDelivery();
                    } else {
                        // Otherwise, return to IDLE and wait
                        setDirection(-1);
                        state = IDLE;
                        playIdleAnimation();
                    }
                }
                break;
        }
    }

    //Income per unit of time for the given load, loading speed and walking speed, including manager boosts.
    public double computeIncome(double pp, float pickupSpeed, float walkingSpeed) {
        // Models one trip as loading plus unloading, each the capped load over the boosted loading
        // speed, plus two walks of the pickup-to-drop distance. E.g. load 100, speed 20, walking
        // 2, distance 600 and no manager give 5 + 5 s of loading and 600 / (2 × 60) × 2 = 10 s of
        // walking, so 100 / 20 = 5.
        double totalCapCycle = getManagerSpeedFactor() * pp;
        double cycleTimeLoading = totalCapCycle / (pickupSpeed * getManagerLoadFactor());
        double cycleTimeMove = Math.abs(pickUpSlot.getWorldX() - dropSlot.getWorldX()) / (walkingSpeed * getManagerWalkFactor() * 60) * 2;
        return pp * getManagerSpeedFactor() / (cycleTimeLoading * 2 + cycleTimeMove);
    }

    public void playIdleAnimation() {
        animation.setAnimation(idleAnim, true, trackIndex);
    }

    /**
     * The coin amount at the bone, in the shared game font.
     */
    public final void drawAmountAtBone(PolygonSpriteBatch batch, double amount, Bone bone, Point cameraPoint) {
        // Converts the bone's world position to screen space by subtracting the camera offset,
        // then prints the abbreviated amount.
        Game.fontSet1.drawString(batch, Utility.abbreviateNumber(amount), bone.getWorldX() - cameraPoint.x, bone.getWorldY() - cameraPoint.y, 1.0F);
    }

    public boolean clickable;

    public boolean canAffordNextWarehouse() {
        return canAffordUpgrade();
    }

    public static IdleDeliveryPerson instance;

    /**
     * These wrappers forward to the factor methods: this one to the load factor, the walking one
     * to the walk factor, the loading-speed one to the capacity factor, and the cost boost to the
     * discount percent.
     */
    public float getLoadPerTransporterMultiplier() {
        return getManagerLoadFactor();
    }

    public float getWalkingSpeedMultiplier() {
        return getManagerWalkFactor();
    }

    public float getLoadingSpeedMultiplier() {
        return getManagerSpeedFactor();
    }

    public float getUpgradeCostBoost() {
        return getManagerEfficiencyPercent();
    }

    public double getUpgradeCost() {
        return getNextWarehouseCost();
    }

    public static double getTransportationRate() {
        return getIncomePerSecond();
    }

    public static double getNextTransportationRate() {
        return getNextIncomePerSecond();
    }
}
