/*
 * Runs the player game object. The constructor loads a shared CSV config, picks a skeleton from
 * the map's player type, and builds animation and then collision, since collision needs the
 * skeleton. It also sets up a 100-slot position history. Each physics tick runs the state manager,
 * syncs flip, animation and collision, and records the position in the circular history. It then
 * eases the vertical scroll velocity that touch tracking feeds. Messages, events, switch and
 * cinematic commands route level exit, revive pricing, level completion and time tweens into
 * ViewGameplay, and other message ids go to PlayerStateManager.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerListener;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.cooking.FoodItem;
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.idle.IdleDeliveryPerson;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.idle.Lift;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.inputmapping.AG2Action;

import org.json.JSONArray;
import org.json.JSONException;

public class Player extends GameObject implements ControllerListener {
    public static float speedScale = 1F;
    /**
     * Shared by all instances and loaded lazily by loadConfig; resetPlayerConfig clears it so the
     * next load rereads the CSV.
     */
    public static DictionaryKeyValue<String, String> playerConfig;
    public int controllerId;
    public PlayerStateManager stateManager;

    public boolean flipped;
    /**
     * Id of the touch being tracked; -999 means no touch, as set by the constructor and
     * endTracking.
     */
    public int watchedId;
    public Point previousPosition;
    public ArrayList<Point> trailPoints = new ArrayList<Point>();
    // circular buffer of recent positions
    public float[][] positionHistory;
    /**
     * historyHead is the slot with the newest position; historyIndex counts records modulo the
     * buffer length and restarts from 0 in resetPositionHistory.
     */
    public int historyHead, historyIndex;
    /**
     * Vertical scroll velocity: accumulateMovement blends it from touch samples, and
     * resolveFloorCollision eases it toward zero and applies it to y.
     */
    public float velocity;
    /**
     * lastReading holds the previous touch time passed to accumulateMovement; accumulatedMovement
     * sums absolute velocity since beginTracking.
     */
    public int lastReading, accumulatedMovement;
    /**
     * Lerp weight applied every tick when easing velocity toward zero; a larger value stops
     * scrolling sooner.
     */
    public float smoothingFactor = 0.1f;

    public float autoMoveSpeed;
    public boolean isPaused;
    public boolean isDisposed = false;
    public Rect bounds = new Rect();
    public int saveMeAttempts = 0;


    public Player() {
        this(-1, null, null);
    }

    public Player(EntityMapInfo mapInfo) {
        this(-1, null, mapInfo);
    }

    /**
     * Treats idle income as a bottleneck: the waiter earnings summed over floors 1 to floorCount,
     * the lift fill time and the delivery income per second are reduced to their minimum, then
     * scaled by 0.1. Example: floor sum 50, fill time 20 and delivery 30 give a minimum of 20 and
     * return 2.0. With no floors the floor sum is 0.
     */
    public static double computeIdleEarnings(){
        final int floorCount = IdleStorage.getFloorCount();
        double floorEarnings = 0;
        for (int floorNumber = 1; floorNumber <= floorCount; floorNumber++) {
            floorEarnings += Floor.floorsByNumber.get(floorNumber).getWaiterEarnings();
        }
        final double fillTime = Lift.instance.getFillTime();
        final double deliveryIncome = IdleDeliveryPerson.getIncomePerSecond();
        final double floorOrLiftRate = Math.min(floorEarnings, fillTime);
        final double bottleneckRate = Math.min(floorOrLiftRate, deliveryIncome);
        return bottleneckRate * 0.1;
    }

    public static void resetPlayerConfig() {
        playerConfig = null;
    }

    /**
     * Reads the CSV only while playerConfig is null. gravity and maxVelocityY fall back to 0 when
     * their keys are absent, and a non-numeric entry makes Float.parseFloat throw
     * NumberFormatException. mapInfo is not read.
     */
    public final void loadConfig(final EntityMapInfo mapInfo) {
        if (playerConfig == null) {
            playerConfig = LoadResources.loadCsv("Configs/GameObjects/Player/PlayerConfig.csv");
        }

        gravity = playerConfig.containsKey("gravity") ? Float.parseFloat(playerConfig.get("gravity")) : 0.0F;

        maxVelocityY = playerConfig.containsKey("maxVelocityY") ? Float.parseFloat(playerConfig.get("maxVelocityY")) : 0.0F;

        Boolean.parseBoolean(getConfigValue("visible", "true"));
    }

    /**
     * Requires playerConfig to be loaded first, as loadConfig does.
     */
    public final String getConfigValue(String key, String defaultValue) {
        return playerConfig.getOrDefault(key, defaultValue);
    }


    /**
     * Acts only on the watched touch. It blends velocity halfway (weight 0.5) toward the time gap
     * since the previous sample, then stores this sample's time as the new baseline. trackXaxis is
     * not read.
     */
    public void accumulateMovement(final int playerId, final int trackXaxis, final int trackXTime){
        if (watchedId == playerId) {
            velocity = Utility.lerp(velocity, trackXTime - lastReading, 0.5f);
            lastReading = trackXTime;
            // Samples whose velocity exceeds 100 add nothing to accumulatedMovement, but the
            // raised velocity and the new lastReading still stand.
            if (velocity > 100) {
                return;
            }
            this.accumulatedMovement += (int) Math.abs(velocity);
        }
    }
    /**
     * Starts a new session: any earlier touch id is replaced, and the sums restart from zero with
     * the given time as baseline.
     */
    public void beginTracking(final int touchId, final int touchXPos, final int touchTime){
        watchedId = touchId;
        lastReading = touchTime;
        accumulatedMovement = 0;
        velocity = 0;
    }
    public void endTracking(final int touchId, final int touchXPos, final int touchTime){
        // Only the touch that began tracking can end it; other ids leave watchedId unchanged.
        if (watchedId == touchId) {
            watchedId = -999;
            if (accumulatedMovement > 10) {
            }
        }
    }

    public void createCollision() {
        // Needs the animation's skeleton, so it must run after initPlayerType.
        collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
    }

    public final void createAnimation() {
        // Uses whichever skeleton the BitmapCacher load call in initPlayerType filled just before.
        animation = new SkeletonAnimation(this, BitmapCacher.playerSkeleton);
    }

    public void initPositionHistory() {
        // The 100-entry x,y buffer must be seeded by resetPositionHistory before
        // recordPositionHistory runs.
        previousPosition = new Point(position);
        positionHistory = new float[100][2];
    }
    public void setControllerId(int id) {
        this.controllerId = id;
    }

    /**
     * A null map or a missing property means land, and the type is compared ignoring case. An
     * unknown type loads no skeleton and creates no animation, but the state manager is still
     * built.
     */
    public void initPlayerType(EntityMapInfo mapInfo) {

        String type;
        if (mapInfo == null) {
            type = "land";
        } else {
            type = mapInfo.properties.getOrDefault("playerType", "land");
        }

        if (type.equalsIgnoreCase("air")) {
            BitmapCacher.loadPlayerSkeletonWithGun();
            createAnimation();
        } else if (type.equalsIgnoreCase("swim")) {
            BitmapCacher.loadWaterPlayerSkeleton();
            createAnimation();
        } else if (type.equalsIgnoreCase("land")) {
            BitmapCacher.loadPlayerSkeleton();
            createAnimation();
        }
        stateManager = new PlayerStateManager(this);
    }


    /**
     * gunFrameNo becomes zOrder; gunDetail is not read. The order matters: config comes before the
     * type, animation before collision, and history allocation before state 10 and the history
     * reset.
     */
    public Player(int gunFrameNo, BulletData gunDetail, EntityMapInfo mapInfo) {
        super(100);

        Debug.log("Player start");


        zOrder = gunFrameNo;
        loadConfig(mapInfo);
        initPlayerType(mapInfo);
        createCollision();
        collision.setCollisionLayer("playerLayer");

        maxHP = 10;
        currentHP = 10;
        Debug.log("Player start2");

        damage = 1;

        // -999 marks that no touch is tracked.
        watchedId = -999;
        initPositionHistory();


        setState(10);
        resetPositionHistory();

        Debug.log("Player end");
        initialized = true;

        saveMeAttempts = 0;
    }

    public void onPlayerReset() {
    }

    public void onPlayerRespawn() {

    }

    public void onAnimationEnd() {

    }

    /**
     * Does nothing while any screen is on ViewGameplay.screenStack. Otherwise it pauses music,
     * stops spawners, zeroes vertical velocity, plays the exit sound and locks this controller. It
     * also moves the registered player to the ignoreCollisions layer and fades out the beam of
     * each child with type id 353, then resumes gameplay through onResumeHook.
     */
    public void onLevelExit() {
        if (ViewGameplay.screenStack.size() > 0) return;
        MusicManager.pauseCurrent();
        BulletSpawner.stopAll();
        velocityVector.y = 0;
        SoundManager.playSoundWithVolume(Constants.SOUND.LEVEL_EXIT, 1.0f, false);
        ControllerManager.lock(controllerId);
        // Works on the player held in ViewGameplay.playerQuery, which onCreated sets to this
        // instance.
        ViewGameplay.playerQuery.get().collision.setCollisionLayer("ignoreCollisions");
        final ArrayList<Entity> children = ViewGameplay.playerQuery.get().children;
        if (children != null) {
            final Iterator<Entity> iterator = children.iterator();
            while (iterator.hasNext()) {
                final Entity next = iterator.next();
                if (next != null && next.typeId == 353) {
                    LaserBeam l = ((BulletSpawner)next).laserBeam;
                    if (l != null) {
                        l.fadeOut(true);
                    }
                }
            }
        }
        ViewGameplay.getInstance().onResumeHook();
    }

    public boolean isAirborne() {
        return false;
    }


    public void lockController() {
        ControllerManager.lock(controllerId);
    }

    public void unlockController() {
        ControllerManager.unlock();
    }

    @Override
    public void reset() {

    }

    public void setPosition(float x, float y) {
        // z is left unchanged.
        position.x = x;
        position.y = y;
    }

    public final void moveVertically(float amount) {
        // Positive amounts decrease y.
        position.y -= amount;
    }

    public void onBeforeUpdate() {

    }

    public void onSpawnUpdate() {


    }
    @Override
    public void onActionPressed(AG2Action action) {}
    @Override
    public void onActionReleased(AG2Action action) {}
    public void onActionsPressed(AG2Action[] actions) {}

    public void setInteractable(boolean interactable) {
    }

    @Override
    public void onAnimationEvent(int e) {
        // Ignored while stateManager is null, as it is after dispose.
        if (stateManager != null) {
            stateManager.onAnimationEvent(e);
        }
    }

    @Override
    public void onTimeLineEnd() {
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public boolean collidesWith(Rect rect) {
        return true;
    }

    @Override
    public boolean canBeDamaged() {
        return false;
    }

    @Override
    public void onEntityHit(Entity entity, float dmg) {

    }

    @Override
    public void onAdditiveVFXEvent(AdditiveVFX vfx, int eventId) {
    }

    @Override
    public void onFireVFXEvent(FireVFX vfx, int eventId) {
    }

    public void setPaused(boolean paused) {

    }

    @Override
    public void onAddToList() {
        super.onAddToList();
    }

    @Override
    public void onRemoveFromList() {
        super.onRemoveFromList();
    }

    @Override
    public void onCreated() {
        // Registers this instance as the current player that onLevelExit and the tween commands
        // use.
        ViewGameplay.playerQuery.set(this);
    }

    @Override
    public void onMessage(int id, float param, String message) {
        // Matching is by substring, so a message containing both words is treated as playerExit.
        // Both branches return before id dispatch, and message must not be null.
        if (message.contains("playerExit")) {
            final int fxId = PlatformService.stringToId("playerExit");
            // Spawns the exit effect at the current position, attached to the skeleton's body
            // bone.
            AdditiveVFX.createInstance(fxId, position.x, position.y, true, 1, 0, 1, false, 1.0F, 1.0F, 1.0F, 1, 1, this, true, animation.spineSkeleton.skeleton.findBone("body"));
            return;
        }
        if (message.contains("saveMe")) {
            // revive cost is read per level and attempt; after the last listed cost the fail screen follows
            int saveCost = 100;
            boolean brandNew = true;
            if (Game.configJson != null) {
                try {
                    // Costs are keyed by the level number plus one, as a string. Example: with
                    // costs [50,100], attempt 0 costs 50 and attempt 1 costs 100. Attempt 2 is
                    // priced at the last entry, 100, with brandNew false.
                    final JSONArray array = Game.configJson.getJSONArray("" + (LevelInfo.getCurrentLevel().getNumber() + 1));
                    if (array.length() > saveMeAttempts) {
                        saveCost = array.getInt(saveMeAttempts);
                    } else {
                        brandNew = false;
                        saveCost = array.getInt(array.length() - 1);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            // The cost is set on the save screen even when the fail screen replaces it below.
            ScreenSaveME.setSaveCost(saveCost);
            if (brandNew) {
                saveMeAttempts++;
            } else {
                ViewGameplay.replaceScreen(ViewGameplay.failScreen);
            }
            return;
        }


        // Every other id except 47 goes to the state manager.
        if (id != 47) {
            stateManager.onMessage(id, param, message);
        }

    }

    @Override
    public void onEvent(int id, Entity other) {
        super.onEvent(id, other);
        // Event 612 runs the completion check as not timed out.
        if (id == 612) {
            onLevelComplete(false);
        }

    }

    public final void resetState() {
        stateManager.reset();
    }

    /**
     * Progress is collected coins over the price goal when one is set, otherwise pickups over
     * dishes to serve. With neither goal, progress stays 0 and only a timeout passes. Example: 30
     * coins against a goal of 30 gives 1 and resets the state; 20 of 30 stays below 1 and reports
     * level failure.
     */
    public void onLevelComplete(boolean isTimeOver) {
        Level currentLevel = LevelInfo.getCurrentLevel();
        float meetCondition = 0;
        if (currentLevel.priceGoal != 0)
            meetCondition = ScoreManager.getCollectedCoins() / currentLevel.priceGoal;
        else if (currentLevel.dishesToServe != 0) {
            meetCondition = ScoreManager.getPickupCount() / currentLevel.dishesToServe;
        }

        if (meetCondition >= 1 || isTimeOver) {
            resetState();
        } else {
            ViewGameplay.getInstance().onLevelFail();
        }
    }

    /**
     * The same update pair is used at the end of applyMapInfo.
     */
    public void updateAnimationAndCollision() {

        animation.update();
        collision.update();
    }

    @Override
    public void dispose() {
        // The flag blocks reentrant calls while teardown runs and is cleared once the parent
        // dispose returns.
        if (isDisposed) return;
        isDisposed = true;
        if (stateManager != null) {
            stateManager.dispose();
        }
        stateManager = null;
        if (trailPoints != null) {
            // Null entries are skipped; each point is disposed before the list is cleared and
            // dropped.
            for (int i = 0; i < trailPoints.size(); i++) {
                if (trailPoints.get(i) != null)
                    trailPoints.get(i).dispose();
            }
            trailPoints.clear();
        }
        trailPoints = null;

        if (previousPosition != null) {
            previousPosition.dispose();
        }
        previousPosition = null;
        positionHistory = null;
        if (bounds != null) {
            bounds.dispose();
        }
        bounds = null;
        super.dispose();
        isDisposed = false;
    }

    @Override
    public void deallocate() {
        // Releases animation resources and drops collision before the parent deallocates.
        if (animation != null) {
            animation.deallocate();
        }
        collision = null;
        super.deallocate();
    }

    public final void resetPositionHistory() {
        // Puts the head on the last slot so the first record wraps to slot 0, and seeds that slot
        // with the current position.
        historyHead = positionHistory.length - 1;
        historyIndex = 0;
        positionHistory[historyHead][0] = position.x;
        positionHistory[historyHead][1] = position.y;
    }

    public void recordPositionHistory() {
        // Both indices advance with wraparound and overwrite the oldest entry. Example with length
        // 100: after a reset, head 99 becomes 0 and historyIndex goes from 0 to 1.
        historyIndex++;
        historyIndex %= positionHistory.length;
        historyHead = (historyHead + 1) % positionHistory.length;
        positionHistory[historyHead][0] = position.x;
        positionHistory[historyHead][1] = position.y;
    }

    @Override
    public void updatePhysics() {
        if (Debug.debugMode) {
        }
        // State logic runs first so that flip, animation and collision reflect this tick's state.
        stateManager.update();
        // A facing of -1 draws the skeleton mirrored.
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);

        animation.update();
        collision.update();


        onBeforeUpdate();

        onSpawnUpdate();

        // Recorded before the scroll move, so the history holds the position as it was before
        // resolveFloorCollision.
        recordPositionHistory();

        //smoothing player
        resolveFloorCollision();

    }

    // eases the vertical scroll velocity and stops it at the top and bottom floors
    public final void resolveFloorCollision() {

        // Velocity is eased toward zero before the bounds test, so scrolling slows every tick.
        velocity = Utility.lerp(velocity, 0, smoothingFactor);
        // Floor 0 gives the bottom bone and floor LAST_FLOOR_NUMBER the top bone; without a top
        // bone, nothing moves.
        Bone bottomBone = Floor.floorsByNumber.get(0).bottomBone;
        Bone topBone = Floor.floorsByNumber.get(Floor.LAST_FLOOR_NUMBER).topBone;
		if(topBone == null){
			return;
		}
        float topBoneY = topBone.getWorldY();
        float bottomBoneY = bottomBone.getWorldY();
        // Both lines sit screenMargin inside the top and bottom screen edges and are then
        // converted to game y.
        float topCollisionLine = GameManager.screenHeight * 0 + GameManager.screenMargin;
        float bottomCollisionLine = GameManager.screenHeight * 1 - GameManager.screenMargin;
        topCollisionLine = Utility.toGameY(topCollisionLine);
        bottomCollisionLine = Utility.toGameY(bottomCollisionLine);
        // Stops when the next step would push the top bone past the top line or the bottom bone
        // past the bottom line. A zero velocity passes both direction tests.
        if ((velocity >= 0 && topBoneY + velocity >= topCollisionLine) || (velocity <= 0 && bottomBoneY + velocity <= bottomCollisionLine)) {
            velocity = 0;
            return;
        }

        if (velocity == 0) {
            return;
        }
        // moveVertically subtracts velocity from y.
        moveVertically(velocity);
    }

    @Override
    public void updateBoundingRect() {
    }

    @Override
    public void postUpdate() {
        // Keeps previousPosition equal to this tick's final position.
        previousPosition.x = position.x;
        previousPosition.y = position.y;
    }

    @Override
    public void renderDebug(PolygonSpriteBatch polyBatch, Point offset) {

    }

    @Override
    public void onCinematicCommand(String command, String[] params, Cinematic cin) {
        super.onCinematicCommand(command, params, cin);
        // params[1] holds start-end or start-end-duration separated by dashes, and the duration
        // defaults to 0.2. For example, 1-0.3-0.5 tweens from 1 to 0.3 over 0.5. The player query
        // is reset before the tween starts.
        if (command.equals("deltaTime")) {
            final String[] split = Utility.split(params[1], "-");
            final Float start = Float.parseFloat(split[0]);
            final Float end = Float.parseFloat(split[1]);
            Float tweenDuration = 0.2f;
            if (split.length > 2) {
                tweenDuration = Float.parseFloat(split[2]);
            }
            ViewGameplay.playerQuery.reset();
            ViewGameplay.startTween(start, end, tweenDuration);
        } else if (command.equals("autoMoveInAir")) {
            // autoMoveInAir sets a fixed speed of -10.5.
            setAutoMoveSpeed(-10.5F, true);
        }

    }

    public void setAutoMoveSpeed(float speed, boolean restorePrevSpeed) {
        // Only stores the speed; restorePrevSpeed is not read.
        autoMoveSpeed = speed;
    }

    /**
     * Name and scale are always applied; position, z, facing and the config reload happen only
     * when resetPosition is true. Checkpoint coordinates override the map's x and y, but z still
     * comes from the map. The x scale's sign sets facing, while its magnitude sets scale.
     */
    public void applyMapInfo(EntityMapInfo mapInfo, boolean resetPosition) {
        entityMapInfo = mapInfo;
        name = mapInfo.name;
        if (resetPosition) {
            float[] mapPosition = mapInfo.position;
            float definedX = mapPosition[0];
            float definedY = mapPosition[1];
            if (ViewGameplay.checkpointInfo != null) {
                definedX = ViewGameplay.checkpointInfo.getX();
                definedY = ViewGameplay.checkpointInfo.getY();
            }
            setPosition(definedX, definedY);
            position.z = mapInfo.position[2];
            facingDirection = Utility.sign(mapInfo.scale[0]);
            initFromMapInfo(mapInfo);
            animation.update();
            collision.update();
        }
        setScaleXY(Math.abs(mapInfo.scale[0]), mapInfo.scale[1]);
        updateAnimationAndCollision();
    }

    @Override
    public void draw(PolygonSpriteBatch polybatch, Point cameraDrawingOffset) {

    }

    @Override
    public void onSwitchMessageFloat(Switch_v2 _switch, String message, float value) {

        if (message.equalsIgnoreCase("startLevelTimer")) {
            ScoreManager.restartComboTimer();
        } else if (message.equalsIgnoreCase("lock")) {

            // A value of 1 locks the controller; any other value unlocks it.
            if (value == 1) {
                lockController();
            } else {
                unlockController();
            }
        } else if (message.equalsIgnoreCase("levelClear")) {
            // Only a value of 1 confirms the level clear.
            if (value == 1) {
                onLevelComplete(false);
            }
        } else if (message.equalsIgnoreCase("visible")) {
        }

    }

    @Override
    public void onSwitchMessageString(Switch_v2 _switch, String message, String value) {
        // Parses value the same way onCinematicCommand parses params[1].
        if (message.equalsIgnoreCase("deltaTime")) {
            final String[] split = Utility.split(value, "-");
            final Float start = Float.parseFloat(split[0]);
            final Float end = Float.parseFloat(split[1]);
            Float tweenDuration = 0.2f;
            if (split.length > 2) {
                tweenDuration = Float.parseFloat(split[2]);
            }
            ViewGameplay.playerQuery.reset();
            ViewGameplay.startTween(start, end, tweenDuration);
        } else {
            if (message.equalsIgnoreCase("startLevelTimer")) {
                ScoreManager.restartComboTimer();
            } else if (message.equalsIgnoreCase("allowFoodBurning")) {
                // Boolean.parseBoolean ignores case, and any other text sets the flag to false.
                FoodItem.burnEnabled = Boolean.parseBoolean(value);
            }
        }
    }


    public float damage;
    public float movementSpeed;
    public boolean initialized;
    public Point velocityVector = new Point();
    public final java.util.concurrent.atomic.LongAdder counter = new java.util.concurrent.atomic.LongAdder();

    public void initFromMapInfo(EntityMapInfo mapInfo) {
        loadConfig(mapInfo);
    }

    public void setUp() {
        // Must run before finishSetUp, whose reset writes into the buffer allocated here.
        initPositionHistory();
    }

    public void finishSetUp() {
        resetPositionHistory();
    }

    public void setEventCompleted(boolean completed) {
        // The level-clear handler runs only when completed is true.
        ViewGameplay.getInstance().setLiveEventCompleted(completed);
        if (completed) ViewGameplay.getInstance().onLevelClear();
    }

    public void setSpeedX(float speed, boolean restorePrevSpeed) {
        // Delegates to setAutoMoveSpeed.
        setAutoMoveSpeed(speed, restorePrevSpeed);
    }

    public static float speedMultiplier = 1.0f;

    public void setImmortal(boolean immortal) {
    }
}
