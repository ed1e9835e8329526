/*
 * Models one building floor in an idle game. It loads its level from IdleStorage and derives
 * capacity, cost and income figures from named map graphs. It spawns waiter entities to match its
 * level, and renders the working floor, a construction skeleton or a lock overlay. Each physics
 * tick, refreshState recomputes the unlock state from the latest unlocked floor number in storage,
 * and the same call shows or hides the unlock and upgrade buttons bound in onChildAdded.
 * onMapLoaded must run before spawnWaiters or any cost getter, because they read the graphs it
 * fetches. Once the floor is unlocked and has a manager, it pays its first waiter's food container
 * each time the delivery timer fires.
 */
package com.taltavik.newgameproject.idle;

import com.taltavik.newgameproject.Game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.tests.RIGraph;

public class Floor extends GameObject {

    /**
     * Waiters on this floor, added as map children in onChildAdded or created in spawnWaiters.
     * Entry 0 is the template for new waiters and receives delivery earnings, so the earnings,
     * income and spawn code all need at least one entry.
     */
    public ArrayList<IdleWaiter> waiters;
    /**
     * Set in the constructor so that the first updatePhysics call runs spawnWaiters once, after
     * children and graphs are in place, and then clears it.
     */
    public boolean needsWaiterSync;
    public Bone coinBone;
    public double warehouseCoins;

    /**
     * The floor with this number gets the lockedLastAnimId lock animation instead of the regular
     * one.
     */
    public static final Integer LAST_FLOOR_NUMBER = 30;
    public SkeletonAnimation lockAnim, constructionAnim;
    public static int lockedLastAnimId = PlatformService.convertStringToInt("floorLocked_last");
    public static int floorWidth = 800;

    public static final int constructionAnimId = PlatformService.convertStringToInt("construction");

    public static int lockedAnimId = PlatformService.convertStringToInt("floorLocked");

    public boolean unlocked;
    public boolean underConstruction;
    public int floorNumber;
    public int level;
    public double waiterCapacity;
    public double tierMultiplier;
    public RIGraph capacityGraph, waiterNumberGraph, walkingSpeedGraph, cookingSpeedGraph, costGraph;
    public Bone liftBone, topBone, bottomBone;
    /**
     * Registry shared by all floors, keyed by floor number and filled in each constructor.
     * IdleButton reads floor 1 from it for tutorial gating.
     */
    public static DictionaryKeyValue<Integer, Floor> floorsByNumber;
    public IdleButton unlockButton;
    public IdleButton upgradeButton;
    public Manager manager;
    /**
     * Timer built with 6 whose expiries drive automatic deliveries in updateGameplay. It is
     * stopped in onPause and started again in onResume.
     */
    public Timer deliveryTimer;

    static {
        PlatformService.convertStringToInt("idle");
    }


    public Floor(SkeletonResources resources, EntityMapInfo mapinfo) {
        super(370, mapinfo);
        animation = new SkeletonAnimation(this, resources);
        lockAnim = new SkeletonAnimation(this, BitmapCacher.floorUnlockedSkeleton);
        liftBone = animation.spineSkeleton.skeleton.findBone("lift");
        topBone = animation.spineSkeleton.skeleton.findBone("top");
        bottomBone = animation.spineSkeleton.skeleton.findBone("bottom");
        // The floor number comes from the map property and defaults to 0. Floor 0 acts as the
        // warehouse floor: spawnWaiters and applyAnimationFromInfo skip it, and only it loads and
        // draws warehouse coins.
        floorNumber = Integer.parseInt(mapinfo.properties.getOrDefault("floorNumber", "0"));
        // The level is persisted under a per-floor key, e.g. floor 4 reads "floor4_level". A floor
        // that was never saved starts at level 0.
        level = Integer.parseInt(IdleStorage.loadValue("floor" + floorNumber + "_level", "0"));
        if (floorNumber == 0) {
            warehouseCoins = Double.parseDouble(IdleStorage.loadValue("coinsCollectedInWareHouse", "0"));
        }
        // The unlock flag has to be set here, because the lock-animation check two lines down
        // reads it.
        refreshState();
        applyAnimationFromInfo(mapinfo);
        if (!unlocked) playLockAnimation();
        if (floorsByNumber == null) floorsByNumber = new DictionaryKeyValue<>();
        floorsByNumber.put(floorNumber, this);
        waiters = new ArrayList<>();
        needsWaiterSync = true;
        coinBone = animation.spineSkeleton.skeleton.findBone("coin");
        deliveryTimer = new Timer(6f);
        deliveryTimer.start();
    }

    /**
     * Recomputes the unlock and construction flags from the latest unlocked floor in storage and
     * syncs button visibility. With latest unlocked 3, floors up to 3 are unlocked, only floor 4
     * shows its unlock button, and only floor 33 counts as under construction.
     */
    public final void refreshState() {
        unlocked = floorNumber <= IdleStorage.getLatestFloorUnlocked();
        underConstruction = floorNumber == IdleStorage.getLatestFloorUnlocked() + 30;
        if (unlockButton != null) {
            unlockButton.hidden = !(floorNumber == IdleStorage.getLatestFloorUnlocked() + 1);
        }
        if (upgradeButton != null) {
            upgradeButton.hidden = !unlocked;
        }
    }

    public double getWarehouseCoins() {
        return warehouseCoins;
    }

    /**
     * Earnings per delivery: the first waiter's fraction for the current capacity times the waiter
     * count, e.g. a fraction of 2.5 with 3 waiters gives 7.5.
     */
    public double getWaiterEarnings() {
        double fraction = waiters.get(0).computeFraction(waiterCapacity);
        return fraction * Double.valueOf(waiters.size());
    }

    /**
     * Priced at the next level, not the current one. For example, tierMultiplier 2 and a
     * cost-graph value of 100 at level + 1 give 200, with no manager discount applied.
     */
    public double getUpgradeCost() {
        return tierMultiplier * costGraph.getValue(level + 1);
    }

    public float getSpeedMultiplier() {
        // Manager boosts apply only while the manager reports an active boost; otherwise the
        // factor stays at the neutral 1.
        if (manager != null && manager.isBoostActive()) {
            return manager.movementSpeedBoost;
        }
        return 1f;
    }

    public float getCookingMultiplier() {
        if (manager != null && manager.isBoostActive()) {
            return manager.loadingSpeedBoost;
        }
        return 1f;
    }

    /**
     * Projected income at the next level. Capacity and waiter count come from the graphs at level
     * + 1, and the count is rounded, so 2.6 waiters becomes 3.
     */
    public double getTotalIncome() {
        double perWaiterCapacity = capacityGraph.getValue(level + 1) * tierMultiplier;
        int waiterCount = (int) Math.round(waiterNumberGraph.getValue(level + 1));
        double perWaiterIncome = waiters.get(0).computeFraction(perWaiterCapacity);
        return perWaiterIncome * waiterCount;
    }

    /**
     * Same base as getUpgradeCost, scaled by the manager discount: a 20 percent discount turns a
     * base of 200 into 200 * 0.8 = 160.
     */
    public double getUnlockCost() {
        double baseCost = tierMultiplier * costGraph.getValue(level + 1);
        double discountMultiplier = 1f - (getDiscountPercent() / 100f);
        return baseCost * discountMultiplier;
    }

    public float getDiscountPercent() {
        if (manager != null && manager.isBoostActive()) {
            return manager.upgradeCostDiscount;
        }
        return 0f;
    }

    @Override
    public void onPause() {
        super.onPause();
        deliveryTimer.stop();
    }

    public boolean hasManager() {
        return manager != null;
    }
    public boolean hasMultipleWaiters(){
        return waiters.size() > 1;
    }
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        waiterCapacity = 20;
        // Graphs are looked up by name in the loaded map. The tier multiplier is read once, at
        // this floor's number.
        tierMultiplier = PolygonMap.graphs.get("Graph_floor_TierMultiplier").getValue(floorNumber);
        capacityGraph = PolygonMap.graphs.get("Graph_waiterCapacity");
        waiterNumberGraph = PolygonMap.graphs.get("Graph_waiterNumber");
        walkingSpeedGraph = PolygonMap.graphs.get("Graph_waiterWalkingSpeed");
        cookingSpeedGraph = PolygonMap.graphs.get("Graph_cookingSpeed");
        costGraph = PolygonMap.graphs.get("Graph_floorCost");
        // Capacity for the current level; spawnWaiters recomputes it after every level change.
        waiterCapacity = capacityGraph.getValue(level) * tierMultiplier;
    }
    /**
     * Only a locked floor qualifies, and it is checked against getUpgradeCost, the undiscounted
     * price that tryUnlock charges.
     */
    public boolean canAffordUnlock(){
        if (!unlocked) {
            double cost = this.getUpgradeCost();
            if (ScoreManager.getTotalCoins() >= cost) {
                return true;
            }
        }
        return false;
    }
    /**
     * Only an unlocked floor qualifies, and it is checked against the discounted price from
     * getUnlockCost.
     */
    public boolean canAffordUpgrade(){
        if (unlocked) {
            double cost = this.getUnlockCost();
            if (ScoreManager.getTotalCoins() >= cost) {
                return true;
            }
        }
        return false;
    }

    /**
     * The event carries the abbreviated and the raw coin balance plus the floor number. The
     * balance is read inside the runnable, when it runs, rather than when this method is called.
     */
    public final void reportFloorUnlock() {
        GameGDX.postRunnable(new Runnable() {
            @Override
            public void run() {
                com.taltavik.riextensions.utilities.DictionaryKeyValue excludedKeys = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                excludedKeys.put("bankBalance", Utility.abbreviateNumber(ScoreManager.getTotalCoins()));
                excludedKeys.put("bankBalanceRaw", Double.valueOf(ScoreManager.getTotalCoins()));
                excludedKeys.put("floorNumber", Integer.valueOf(floorNumber));
                AnalyticsManager.logCustomEvent("floorUnlock", excludedKeys, false);

            }
        });
    }

    /**
     * On success it spends the undiscounted getUpgradeCost, plays a sound and unlocks the floor.
     * Otherwise it shows a not-enough-cash effect 65 units above the floor position, converted to
     * screen coordinates, and returns false without changing any state.
     */
    public boolean tryUnlock() {
        double cost = getUpgradeCost();
        if (cost <= ScoreManager.getTotalCoins()) {
            ScoreManager.spendCoins(cost);
            SoundManager.playSound(153, false);
            unlockFloor();
            return true;
        } else {
            VFX.spawn(VFX.notEnoughCashId, Utility.toCameraScreenX(position.x), Utility.toCameraScreenY(position.y + 65), 1, 5f, AboveGUIEntitiy.getInstance());
            SoundManager.playSound(152, false);
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        deliveryTimer.start();
    }

    public final void spawnWaiters() {
        // Floor 0 never gets waiters.
        if (floorNumber == 0) return;

        waiterCapacity = capacityGraph.getValue(level) * tierMultiplier;
        int targetWaiterCount = (int) Math.round(waiterNumberGraph.getValue(level));
        int currentCount = waiters.size();
        // Example: a target of 3 with 1 waiter present gives toSpawn 2. The new waiters get
        // offsets 1 and 2, so delays 15 and 30, y offsets 0.1 and 0.2, and draw orders one and two
        // above the template. When the target is at or below the current count, nothing is spawned
        // and no waiter is removed.
        int toSpawn = (targetWaiterCount + 0) - currentCount;
        if (toSpawn > 0) {
            IdleWaiter properties = waiters.get(0);
            int spawnOffset = currentCount;
            for (int i = 0; i < toSpawn; i++) {
                int delayFrames = spawnOffset * 15;
                float yOffset = spawnOffset * 0.1f;
                IdleWaiter newWaiters = null;
                try {
                    // A skin is borrowed from the waiter-list wave only when that list has more
                    // than spawnOffset + 1 entries and spawnOffset is at least 1; offset 1 with a
                    // list of 4 uses entry 0. A missing map entry, wrong cast or bad index ends in
                    // the catch, and the default skeleton is used.
                    ArrayList<Entity> waiterElementEntityList = (((WaveManager)PolygonMap.entityMap.get("Wave_Manager_waiterList")).waves.get(0)).entities;
                    if (waiterElementEntityList.size() - 1 > spawnOffset && spawnOffset > 0) {
                        IdleWaiter target = (IdleWaiter) waiterElementEntityList.get(spawnOffset - 1);
                        SkeletonResources createdWaiter = target.skeletonResources;
                        newWaiters = new IdleWaiter(properties, delayFrames, yOffset, createdWaiter);
                    }
                } catch (Exception e) {
                    // Falls back to the default waiter skeleton below.
                    newWaiters = null;
                }

                if (newWaiters == null) {
                    newWaiters = new IdleWaiter(properties, delayFrames, yOffset);
                }
                newWaiters.drawOrder = properties.drawOrder + spawnOffset;
                // The waiter goes into the map's entity list and into this floor's list, so the
                // next sync counts it.
                EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), newWaiters, null);
                waiters.add(newWaiters);
                spawnOffset++;
            }
        }
    }


    @Override
    public void updatePhysics() {
        // Spawning is deferred to the first tick so that map children, including the template
        // waiter, are attached first.
        if (needsWaiterSync) {
            spawnWaiters();
            needsWaiterSync = false;
        }
        // Runs every tick, so an unlock on any floor updates this floor's flags and buttons
        // without an explicit notification.
        refreshState();
        // Each overlay skeleton is scaled and advanced only in the state in which draw renders it.
        if (constructionAnim != null && underConstruction) {
            constructionAnim.spineSkeleton.skeleton.getRootBone().setScale(getScale());
            constructionAnim.update();
        }
        if (!underConstruction && !unlocked) {
            lockAnim.spineSkeleton.skeleton.getRootBone().setScale(getScale());
            lockAnim.update();
        }
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScale());
        animation.update();
    }

    @Override
    public void updateGameplay() {
        // Locked floors and floors without a manager earn nothing automatically.
        if(!unlocked)return;
        if (manager != null) {
            if (deliveryTimer.update()) {
                // The factor 6.0 matches the 6 passed to deliveryTimer, so each expiry pays six
                // times getWaiterEarnings into the first waiter's food container.
                double deliveryEarnings = getWaiterEarnings() * 6.0;
                waiters.get(0).foodContainer.addCoins(deliveryEarnings);
            }
        }
    }
    public final void playLockAnimation() {
        // Comparing the int with the boxed Integer constant unboxes it, so this is a value
        // comparison.
        if (floorNumber == LAST_FLOOR_NUMBER) {
            lockAnim.setAnimation(lockedLastAnimId, false, -1);
        } else {
            lockAnim.setAnimation(lockedAnimId, false, -1);
        }
    }



    public void unlockFloor() {
        PlatformService.vibrate(30);
        // Only ever raises the stored maximum, so unlocking a floor below it keeps higher floors
        // unlocked.
        if (floorNumber > IdleStorage.getLatestFloorUnlocked()) {
            IdleStorage.setLatestFloorUnlocked(floorNumber);
        }
        // Flags are refreshed before the level rises, so the unlock button hides and the upgrade
        // button shows within this call.
        refreshState();
        incrementLevel();
        applyAnimationFromInfo(entityMapInfo);
        // One-shot glass-break effect at the floor's position and scale; it removes itself when
        // its animation ends.
        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), new GlasBreakEffect(position, getScale()), null);
        reportFloorUnlock();

    }

    /**
     * Persists the new level at once, then tops up waiters to the new level's target count.
     */
    public void incrementLevel() {
        level++;
        IdleStorage.saveValue("floor" + floorNumber + "_level", "" + level);
        spawnWaiters();
    }

    @Override
    public boolean checkCondition(String key, String operator, String value) {
        // Only the "currentLevel" key with the "equalsAndMoreThan" operator can pass; level 3
        // against value "2" is true. The value is parsed only for that key, and a non-numeric
        // value throws NumberFormatException.
        if (key.equals("currentLevel")) {
            int currentLevel = Integer.parseInt(value);
            if (operator.equals("equalsAndMoreThan") && this.level >= currentLevel) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        if (unlocked) {
            SpineSkeleton.render(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
            // Floor 0 draws its warehouse coin total at the coin bone, on top of its skeleton.
            if (floorNumber == 0) {
                drawCoinAmount(spriteBatch, warehouseCoins, coinBone, cameraPoint);
            }
        } else {
            if (constructionAnim != null && underConstruction) {
                SpineSkeleton.render(spriteBatch, constructionAnim.spineSkeleton.skeleton, cameraPoint);
            } else if (floorNumber < IdleStorage.getLatestFloorUnlocked() + 30) {
                SpineSkeleton.render(spriteBatch, this.animation.spineSkeleton.skeleton, cameraPoint);
            }
        }
        // Locked floors that are not under construction get the lock overlay on top of the floor
        // skeleton.
        if (!underConstruction && !unlocked) {
            SpineSkeleton.render(spriteBatch, this.animation.spineSkeleton.skeleton, cameraPoint);
            SpineSkeleton.render(spriteBatch, this.lockAnim.spineSkeleton.skeleton, cameraPoint);
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onAnimationComplete(int i) {

    }

    @Override
    public void onEvent(int eventId, float value, String name) {

    }

    /**
     * Called for each child entity. Waiters are collected, and a construction decoration becomes
     * this floor's construction overlay. Unlock and floor-upgrade buttons are bound, with
     * visibility set from the current unlock flag; refreshState later limits the unlock button to
     * the next floor only.
     */
    public void onChildAdded(Entity le) {
        if (le instanceof IdleWaiter) {
            IdleWaiter waiter = (IdleWaiter) le;
            waiters.add(waiter);
        } else if (le instanceof DecorationAnimation) {
            DecorationAnimation decorationAnimation = (DecorationAnimation) le;
            if (decorationAnimation.isConstructionAnimation) {
                constructionAnim = new SkeletonAnimation(this, decorationAnimation.skeletonResources);
                constructionAnim.setAnimation(constructionAnimId, false, -1);
            }
        } else if (le instanceof IdleButton) {
            IdleButton button = (IdleButton) le;
            if (button.buttonType == IdleButton.UNLOCK_TYPE) {
                unlockButton = button;
                unlockButton.hidden = unlocked;
            } else if (button.buttonType == IdleButton.FLOOR_UPGRADE_TYPE) {
                upgradeButton = button;
                upgradeButton.hidden = !unlocked;
            }
        }
    }

    public void applyAnimationFromInfo(EntityMapInfo mapinfo) {
        if (floorNumber == 0) return;
        // The animation name comes from the map property "animToSet", or "default" when it is
        // absent.
        playAnimationByName(mapinfo.properties.getOrDefault("animToSet", "default"));
    }
    @Override
    public String toString(){
        return super.toString() + " "+floorNumber;
    }
    /**
     * Persists the amount as a string so that the constructor of floor 0 can restore it.
     */
    public void setWarehouseCoins(double value) {
        warehouseCoins = value;
        IdleStorage.saveValue("coinsCollectedInWareHouse", "" + value);
    }

    /**
     * The coin amount at the bone, in the shared game font.
     */
    public final void drawCoinAmount(PolygonSpriteBatch batch, double amount, Bone bone, Point cameraPoint) {
        Game.fontSet1.drawString(batch, Utility.abbreviateNumber(amount), bone.getWorldX() - cameraPoint.x, bone.getWorldY() - cameraPoint.y, 1.0F);
    }

    public static Floor selectedFloor;
}
