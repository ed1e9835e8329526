/*
 * Represents a manager on the map. Its map properties choose one of three types (floor, warehouse
 * or lift) and one boost kind, and it owns a boost button that the player taps to start a timed
 * boost. Each boost runs through an effect timer, then a cooldown timer, then idle. The effect
 * start time and the hired cost are saved in IdleStorage under keys built from uniqueId, so
 * restoreBoostState can resume the cycle after a restart. Each frame, updatePhysics advances the
 * timers, hides the button while a boost or cooldown runs, and keeps the skeleton on its parent
 * bone. Each manager with a recognised type is also added to a static list for that type.
 */
package com.taltavik.newgameproject.idle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.TimerRealTime;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager;

import java.text.DecimalFormat;

public class Manager extends GameObject {
    public ManagerBoostButton boostButton;
    /**
     * These static lists are shared by all instances. The first manager built creates them through
     * initManagerLists, and parseConfig appends each manager to the list for its type.
     */
    public static ArrayList<Manager> floorManagers;
    public static ArrayList<Manager> warehouseManagers;
    public static ArrayList<Manager> liftManagers;

    /**
     * Set only by assignSlot.
     */
    public boolean slotOccupied;
    public boolean rotateWithParentBone;
    public boolean ignoreParentBoneScale;
    public final DecimalFormat costFormat;

    public ManagerSlot slot;
    public double hiredCost;
    public boolean hired;

    /**
     * Each animation id is resolved once from its clip name. The Dull variants are chosen instead
     * of the plain ones whenever the cooldown timer is active.
     */
    public static int idleAnimation = PlatformService.stringToId("idle");
    public static int actionAnimation = PlatformService.stringToId("action");
    public static int boostOnAnimation = PlatformService.stringToId("boostOn");
    public static int boostOffAnimation = PlatformService.stringToId("boostOff");
    public static int idleDullAnimation = PlatformService.stringToId("idleDull");
    public static int actionDullAnimation = PlatformService.stringToId("actionDull");
    /**
     * These are the type codes stored in managerType. If the managerType property matches none of
     * them, managerType stays at 0.
     */
    public static int FLOOR_TYPE = 1, WAREHOUSE_TYPE = 2, LIFT_TYPE = 3;
    public String managerName;
    public String category;
    public int managerType;
    public float movementSpeedBoost;   //1 means no boost
    public float loadingSpeedBoost;    //1 means no boost
    public float additionalCapacity;   //1 means no boost
    /**
     * getBoostLabel shows this value as a percentage.
     */
    public float upgradeCostDiscount;  //0 means no boost
    /**
     * Both timers are replaced by restoreBoostState, which the constructor reaches through
     * parseConfig. They therefore exist once construction ends, but isCooldownRunning still checks
     * for null.
     */
    public TimerRealTime cooldownTimer;
    public TimerRealTime effectTimer;
    /**
     * Both durations are in seconds and are multiplied by 1000 wherever milliseconds are needed.
     */
    public float cooldownDuration;
    public float effectDuration;
    public boolean boostActive;


    public Manager(SkeletonResources r, EntityMapInfo mapInfo) {
        super(378, mapInfo);
        // The lists must exist before parseConfig appends this manager to one of them.
        initManagerLists();
        animation = new SkeletonAnimation(this, r);
        animation.update();
        // This must run after the animation is created, because it ends in restoreBoostState,
        // which sets clips. It must also run before createBoostButton, because the boost fields
        // and managerType it fills decide which button is built and which animations that button
        // loads.
        parseConfig(mapInfo.properties);
        // The config must set at least one boost away from its neutral value, because the button
        // is used on the next lines.
        boostButton = createBoostButton();
        boostButton.depthOffset = depthOffset + 1f;
        // The button is registered with the map as a separate entity, so the map updates and draws
        // it on its own.
        PolygonMap.getInstance().entities.add(boostButton);
        PolygonMap.getInstance().gameObjects.add(boostButton);
        costFormat = new DecimalFormat();
        // Values are shown with up to two decimals, for example 2.333 becomes "2.33".
        costFormat.setMaximumFractionDigits(2);
        // The cost is saved as text. The default "0" means never hired, and any value above 0
        // reloads as hired.
        hiredCost = Double.parseDouble(IdleStorage.loadValue(uniqueId + "_hiredCost", "0"));
        if(hiredCost>0) hired = true;
    }

    /**
     * Returns null while the manager holds no slot, because assignSlot clears the field when the
     * slot is freed.
     */
    public static ManagerSlot getSlotOf(Manager manager) {
        return manager.slot;
    }


    /**
     * The slot and manager lookup happens when the posted runnable runs, not when this method is
     * called, so at that moment the manager must hold a slot.
     */
    public final void sendBoostAnalytics() {
        GameGDX.postRunnable(new Runnable() {
            @Override
            public void run() {
                DictionaryKeyValue<String, Object> eventData = new DictionaryKeyValue<String, Object>();
                String boostInfo = ViewGameplay.managerAssignmentScreen.getManagerInfo(Manager.getSlotOf(Manager.this).getManager());
                eventData.put("info", boostInfo);
                AnalyticsManager.logEvent("managerBoost", eventData, false);
            }
        });
    }


    /**
     * Derives the name from the skeleton's file path. For example,
     * ".../chef_skeleton/skeleton.skel" loses "/skeleton.skel", then keeps the last segment
     * "chef_skeleton", then drops "_skeleton" to give "chef".
     */
    public String getSkeletonName() {
        String skeletonDir = animation.spineSkeleton.skeleton.d().toString().replace("/skeleton.skel", "");
        String skeletonName = skeletonDir.substring(skeletonDir.lastIndexOf("/") + 1);
        if (skeletonName.contains("_skeleton")) {
            skeletonName = skeletonName.replace("_skeleton", "");
        }
        return skeletonName;
    }

    /**
     * Boosts are checked in a fixed order: movement, loading, capacity, then discount, and the
     * first non-neutral one wins. Each key equals the button's idle clip name in
     * ManagerBoostButton without its "boost_" prefix. Any type other than lift or warehouse,
     * including the unset 0, takes the floor branch. Returns an empty string when no boost is set.
     */
    public String getBoostKey() {
        if (movementSpeedBoost > 1) {
            if (managerType == LIFT_TYPE
            ) {
                return "movementSpeedBoost_lift";

            } else if (managerType == WAREHOUSE_TYPE) {
                return "walkingSpeedBoost_warehouse";
            } else {
                return "walkingSpeedBoost_floor";
            }
        }
        if (loadingSpeedBoost > 1) {
            if (managerType == LIFT_TYPE
            ) {
                return "loadingSpeedBoost_lift";

            } else if (managerType == WAREHOUSE_TYPE) {
                return "loadingSpeedBoost_warehouse";
            } else {
                return "cookingSpeedBoost_floor";
            }
        }
        if (additionalCapacity > 1) {
            if (managerType == LIFT_TYPE
            ) {
                return "loadExpansion_lift";
            } else if (managerType == WAREHOUSE_TYPE) {
                return "loadExpasionBoost_warehouse";
            } else {
                return "loadExpansion_lift";
            }
        }
        if (upgradeCostDiscount > 0) {
            if (managerType == LIFT_TYPE
            ) {
                return "upgradeCost_lift";
            } else if (managerType == WAREHOUSE_TYPE) {
                return "upgradeCost_warehouse";
            } else {
                return "upgradeCost_floor";
            }
        }
        return "";
    }

    /**
     * Uses the same priority as getBoostKey. For example, movementSpeedBoost 1.5 gives "1.5x
     * Movement Speed", and upgradeCostDiscount 20 gives "-20% Upgrade Cost".
     */
    public String getBoostLabel() {

        if (movementSpeedBoost > 1) {
            return formatValue(movementSpeedBoost) + "x " + "Movement Speed";
        }
        if (loadingSpeedBoost > 1) {
            return formatValue(loadingSpeedBoost) + "x " + "Loading Speed";
        }
        if (additionalCapacity > 1) {
            return formatValue(additionalCapacity) + "x " + "Capacity";

        }
        if (upgradeCostDiscount > 0) {
            return "-" + formatValue(upgradeCostDiscount) + "% " + "Upgrade Cost";
        }
        return "";
    }

    public String getEffectTimeText() {
        // Seconds are converted to milliseconds for Time.formatTime, so 30 becomes 30000.
        return "Effect Time: " + Time.formatTime(((long) (effectDuration * 1000)));
    }

    /**
     * Uses the same priority as getBoostKey. The string passed is the boost field name that
     * ManagerBoostButton.loadBoostAnimations switches on. Returns null when no boost is set.
     */
    public ManagerBoostButton createBoostButton() {
        if (movementSpeedBoost > 1) {
            return new ManagerBoostButton("movementSpeedBoost", Manager.this);
        }
        if (loadingSpeedBoost > 1) {
            return new ManagerBoostButton("loadingSpeedBoost", Manager.this);
        }
        if (additionalCapacity > 1) {
            return new ManagerBoostButton("additionalCapacity", Manager.this);
        }
        if (upgradeCostDiscount > 0) {
            return new ManagerBoostButton("upgradeCostDiscount", Manager.this);
        }
        return null;
    }

    /**
     * Builds fresh timers and places the manager in the phase matching the stored start time. For
     * example, with an effect of 30 s, a cooldown of 60 s and a start at T: at T+20 s the effect
     * runs until T+30 s, at T+50 s the cooldown runs until T+90 s, and at T+100 s the manager is
     * idle.
     */
    public final void restoreBoostState() {
        cooldownTimer = new TimerRealTime(cooldownDuration);
        effectTimer = new TimerRealTime(effectDuration);
        // The start time is written by activateBoost(true). The default "0" means no boost has
        // been started.
        Long startTime = Long.parseLong(IdleStorage.loadValue(uniqueId + "_effectStartTime", "0"));

        if (startTime != 0) { // If valid start time found
            long currentTime = PlatformService.getCurrentTimeMillis();
            // a stored start time in the future is clamped to now
            if (currentTime < startTime) {
                startTime = currentTime;
            }
            // The cooldown window starts exactly where the effect window ends, which matches how
            // updatePhysics starts the cooldown when the effect ends.
            long endTime = startTime + (long) (effectDuration * 1000);
            long cooldownEndTime = endTime + (long) (cooldownDuration * 1000);
            if (currentTime <= endTime) {
                // is still in effectTime
                effectTimer.activateUntil(endTime);
                // Passes false so the stored start time is kept. The effect timer has already been
                // set to the original end.
                activateBoost(false);
            } else if(currentTime <= cooldownEndTime) {
                // In cooldownTime
                cooldownTimer.activateUntil(cooldownEndTime);
                // The cooldown timer is active at this point, so the resetToIdle inside endBoost
                // picks idleDull. boostActive stays false.
                endBoost();
            } else {
                // in Idle State
                resetToIdle();
            }
        } else {
            resetToIdle();
        }
    }

    public final boolean isInActionState() {
        return animation.currentAnimation == actionAnimation || animation.currentAnimation == actionDullAnimation;
    }

    public boolean isBoostActive() {
        return boostActive;
    }

    public boolean isSlotOccupied() {
        return slotOccupied;
    }

    /**
     * The null check covers calls made before restoreBoostState has created the timers.
     */
    public boolean isCooldownRunning() {
        return cooldownTimer != null && cooldownTimer.isActive();
    }

    /**
     * Once the action clip completes, onAnimationComplete switches back to the matching idle clip.
     */
    public void startAnimation() {
        if (isCooldownRunning()) {
            animation.setAnimation(actionDullAnimation, false, 1);
        } else {
            animation.setAnimation(actionAnimation, false, 1);
        }
    }

    public final void resetToIdle() {
        if (isCooldownRunning()) {
            animation.setAnimation(idleDullAnimation, false, -1);
        } else {
            animation.setAnimation(idleAnimation, false, -1);
        }
    }

    public void resetHiredCost() {
        hired = false;
        hiredCost = 0;
        // Saving "0" matches the constructor's default, so the next load sees the manager as not
        // hired.
        IdleStorage.saveValue(uniqueId + "_hiredCost", "0");
    }

    /**
     * Does nothing while an action clip is current. Otherwise it sets boostOff, advances it once,
     * and then resetToIdle sets the idle or dull idle clip.
     */
    public final void endBoost() {
        if (!isInActionState()) { // Ensure action animation completes before playing boostOff
            animation.setAnimation(boostOffAnimation, false, 1);
            animation.update();
            resetToIdle();
        }
    }


    /**
     * The lists are created lazily, so they are created only once and every later manager shares
     * them.
     */
    public final void initManagerLists() {
        if (floorManagers == null) {
            floorManagers = new ArrayList<>();
        }
        if (warehouseManagers == null) {
            warehouseManagers = new ArrayList<>();
        }
        if (liftManagers == null) {
            liftManagers = new ArrayList<>();
        }
    }

    /**
     * Reads map properties and sets them up. A non-numeric boost or duration value makes
     * Float.parseFloat throw. Warehouse managers get direction -1, which updatePhysics turns into
     * a horizontal flip. restoreBoostState comes last because it needs both durations.
     */
    public final void parseConfig(com.taltavik.platform.DictionaryKeyValue<String, String> config) {
        // The property is negated, so when it is absent the manager rotates with its parent bone.
        rotateWithParentBone = !Boolean.parseBoolean(config.getOrDefault("dontRotateWithParentBone", "false"));
        ignoreParentBoneScale = Boolean.parseBoolean(config.getOrDefault("ignoreParentBoneScale", "false"));
        // Without a managerName property, a name with a random numeric suffix is generated.
        managerName = config.getOrDefault("managerName", "Manager" + PlatformService.getRandom(100));
        category = config.getOrDefault("category", "Junior");
        String type = config.get("managerType");
        if (type.equals("floorManager")) {
            managerType = FLOOR_TYPE;
            floorManagers.add(this);
            direction = 1;
        } else if (type.equals("liftManager")) {
            managerType = LIFT_TYPE;
            liftManagers.add(this);
            direction = 1;
        } else if (type.equals("warehouseManager")) {
            managerType = WAREHOUSE_TYPE;
            warehouseManagers.add(this);
            direction = -1;
        }
        movementSpeedBoost = Float.parseFloat(config.getOrDefault("movementSpeedBoost", "1"));
        loadingSpeedBoost = Float.parseFloat(config.getOrDefault("loadingSpeedBoost", "1"));
        additionalCapacity = Float.parseFloat(config.getOrDefault("additionalCapacity", "1"));
        upgradeCostDiscount = Float.parseFloat(config.getOrDefault("upgradeCostDiscount", "0"));
        cooldownDuration = Float.parseFloat(config.getOrDefault("cooldownTime", "0"));
        effectDuration = Float.parseFloat(config.getOrDefault("effectTime", "0"));
        restoreBoostState();
    }

    @Override
    public boolean isInView(Rect viewPort) {
        // While a boost or cooldown runs, the manager reports itself in view whatever the
        // viewport. The boost button uses the same answer.
        if (isBoostActive() || isCooldownRunning()) return true;
        return super.isInView(viewPort);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);

        // The debug view marks the position and shows the boost flag.
        if (Debug.showDebugInfo) {
            Bitmap.drawPoint(polygonSpriteBatch, position.x, position.y, cameraPoint);
            drawDebugText(polygonSpriteBatch, "isActivated:" + boostActive, 0, cameraPoint);
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void updatePhysics() {
        // When effectTimer.update() returns true, the effect ends: the flag is cleared and the
        // cooldown starts at once. The cooldown is activated before endBoost so that resetToIdle
        // picks the dull idle clip.
        if (effectTimer.update()) {
            boostActive = false;
            effectTimer.deactivate();
            cooldownTimer.activate();
            endBoost();
        }
        // When the cooldown finishes, the plain idle clip returns and the button is set back to
        // its idle clip.
        if (cooldownTimer.update()) {
            cooldownTimer.deactivate();
            resetToIdle();
            boostButton.playIdleAnimation();
        }
        // The button is shown only when neither a boost nor a cooldown is running.
        if (!isBoostActive() && !isCooldownRunning()) {
            boostButton.hidden = false;
        } else {
            boostButton.hidden = true;
        }
        // Position follows the bone every frame. Rotation follows only when rotateWithParentBone
        // is set, and scale follows unless ignoreParentBoneScale is set.
        if (parentBone != null) {
            position.x = (parentBone.getWorldX());
            position.y = (parentBone.getWorldY());
            if (rotateWithParentBone) {
                rotation = (parentBone.getRotation());
            }
            if (!ignoreParentBoneScale) {
                setScale(parentBone.getScaleX(), parentBone.getScaleY());
            }
        }

        // Only warehouse managers have direction -1 and are therefore drawn flipped.
        animation.spineSkeleton.skeleton.setFlipX(direction == - 1);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX());

        animation.update();
    }

    @Override
    public void updatePosition(float deltaY, float additionalBody, float xInertia, float yInertia, float rotationMul) {
        // When attached to a bone, updatePhysics already sets the position from that bone, so the
        // inherited movement is skipped.
        if (parentBone == null) {
            super.updatePosition(deltaY, additionalBody, xInertia, yInertia, rotationMul);
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Ignored while the cooldown runs. A button press passes true, which starts the effect timer
     * and saves the start time. A restore passes false, because its timer is already set. Either
     * way the flag is set, boostOn is advanced once, and then the idle clip is chosen.
     */
    public void activateBoost(boolean resetTimer) {
        if (cooldownTimer.isActive()) return;
        if (resetTimer) {
            effectTimer.activate();
            IdleStorage.saveValue(uniqueId + "_effectStartTime", "" + PlatformService.getCurrentTimeMillis());
        }
        boostActive = true;
        animation.setAnimation(boostOnAnimation, false, 1);
        animation.update();
        resetToIdle();
        // The try block wraps the analytics call and the notification scheduling. If either
        // throws, the stack trace is printed and the boost that was just set stays active.
        try {
            sendBoostAnalytics();
            // The delay covers effect plus cooldown, the moment the button can be used again.
            // Example: 30 s + 60 s gives 90000 ms.
            // A restored boost counts the delay from its stored start time.
            long notifyDelay = (long) ((effectDuration + cooldownDuration) * 1000);
            long storedStart = Long.parseLong(IdleStorage.loadValue(uniqueId + "_effectStartTime", "0"));
            // For a restored boost with 30 s of effect and 60 s of cooldown that started 20 s ago,
            // the delay is 90000 - 20000 = 70000 ms.
            if (!resetTimer && storedStart != 0) {
                notifyDelay -= Math.max(0, PlatformService.getCurrentTimeMillis() - storedStart);
            }
            NotificationManager.scheduleNotification(1919, notifyDelay, "Idle Delivery Tycoon", "Your Manager is ready for use");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAnimationComplete(int id) {
        // Only action clips return to idle, picking the dull variant if the cooldown is running.
        if (id == actionAnimation || id == actionDullAnimation) {
            resetToIdle();
        }
    }

    @Override
    public void onAnimationEvent(int trackIndex, float trackTime, String eventName) {
    }

    public void setHiredCost(double hiredCost) {
        hired = true;
        this.hiredCost = hiredCost;
        // The double is saved as text for the constructor to parse back. On reload, only values
        // above 0 count as hired.
        IdleStorage.saveValue(uniqueId + "_hiredCost", "" + hiredCost);
    }

    public final String formatValue(float value) {
        // Multiples of ten print as integers, for example 20 gives "20". Other values use
        // costFormat, for example 1.5 gives "1.5".
        if (value % 10 == 0) return "" + (int) value;
        return costFormat.format(value);
    }

    /**
     * When occupied, the manager and the button take the slot's position, where the map updates
     * and draws them, and the button follows the slot's bone. When freed, the manager returns to
     * its default position and the button is placed on it.
     */
    public void assignSlot(boolean slotOccupied, ManagerSlot slot) {
        this.slotOccupied = slotOccupied;
        if (this.slotOccupied) {
            boostButton.parentBone = (slot.getBone());
            position.copyFrom(slot.position);
            boostButton.position.copyFrom(slot.position);
            // The slot field follows occupancy. It is cleared when the slot is freed, so getSlotOf
            // returns null afterwards.
            this.slot = slot;
        } else {
            boostButton.parentBone = (null);
            setPosition(mapInfo.position);
            boostButton.position.copyFrom(this.position);
            this.slot = null;
        }
    }


    /**
     * A waiter of the managed floor delivered; the manager keeps the floor working on its own,
     * which needs nothing more per delivery.
     */
    public void onDelivery() {
    }
}
