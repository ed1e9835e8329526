/*
 * Spine-skeleton visual effects that each play one animation at a position and remove themselves
 * when it completes. An effect can also follow its caller entity or a skeleton bone on every
 * physics tick. Instances come either newly built through createInstance, which the spawn helpers
 * call, or from the static vfxPool through spawnFromPool, which also adds them to the map's entity
 * list and draws them through AdditiveObjectManager. createPool must run before spawnFromPool or
 * returnToPool, and destroyPool releases every pooled instance. Completion and animation events
 * are forwarded to the caller entity, and the static initializer resolves effect names to
 * animation ids when the class loads.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class AdditiveVFX extends GameObject {

    /**
     * Receives the animation completion and event callbacks, and is the position source while
     * followCaller is set; it also gives baseZ and the name to effects built by initialize.
     */
    public Entity callerEntity;
    /**
     * Assigned in the static initializer from the "playerLaser_muzzle" name.
     */
    public static final int playerLaserMuzzleEffectId;
    /**
     * When true and callerEntity is non-null, updatePhysics copies the caller's position each
     * tick.
     */
    public boolean followCaller;
    /**
     * Re-applied as the skeleton's X flip on every updatePhysics, so a change shows on the next
     * tick.
     */
    public boolean mirrored;
    /**
     * Draw-list index handed to AdditiveObjectManager; only used while addedToObjectManager is
     * true.
     */
    public int objectManagerIndex;
    /**
     * Set true only by initializePooled, so pooled effects draw through AdditiveObjectManager and
     * newly built ones draw themselves.
     */
    public boolean addedToObjectManager;

    /**
     * Shared pool, null until createPool runs and again after clearPool or destroyPool.
     */
    public static ObjectPool vfxPool;
    /**
     * When true, updatePhysics moves the effect to targetPoint's world position each tick, so
     * targetPoint must then be non-null.
     */
    public boolean followTarget;
    public Bone targetPoint;

    static {
        // Looks up every effect name once at class load; only the five ids stored in static final
        // fields are kept, and the other return values are discarded.
        PlatformService.getAnimationId("weakSpot1");
        PlatformService.getAnimationId("bossMuzzle3");
        PlatformService.getAnimationId("bossMuzzle6");
        PlatformService.getAnimationId("bossMuzzle7");
        PlatformService.getAnimationId("bossMuzzle8");
        PlatformService.getAnimationId("bossMuzzleRay");
        PlatformService.getAnimationId("bossRayMuzzle1_orange");
        PlatformService.getAnimationId("bossRayMuzzle1_scorpio");
        PlatformService.getAnimationId("bossRayMuzzle1_parpul");
        PlatformService.getAnimationId("bossRayMuzzle2_orange");
        PlatformService.getAnimationId("bossRayMuzzle2_scorpio");
        PlatformService.getAnimationId("bossRayMuzzle2_parpul");
        PlatformService.getAnimationId("dash");
        PlatformService.getAnimationId("energyBall8");
        PlatformService.getAnimationId("energyBall9");
        PlatformService.getAnimationId("energyBall106");
        PlatformService.getAnimationId("energyBall106");
        PlatformService.getAnimationId("energyBall11");
        PlatformService.getAnimationId("energyBall13");
        PlatformService.getAnimationId("energyBall14");
        PlatformService.getAnimationId("energyBall19");
        PlatformService.getAnimationId("energyBall26");
        PlatformService.getAnimationId("energyBall27");
        PlatformService.getAnimationId("energyBall74");
        PlatformService.getAnimationId("energyBall82");
        PlatformService.getAnimationId("energyBall_impact");
        PlatformService.getAnimationId("energyBall_impact68");
        PlatformService.getAnimationId("energyBall_impact14");
        PlatformService.getAnimationId("antTank_energyBall1");
        PlatformService.getAnimationId("bugBoss_energyBall12");
        PlatformService.getAnimationId("energyStore1");
        PlatformService.getAnimationId("energyStore2");
        PlatformService.getAnimationId("energyStore5");
        PlatformService.getAnimationId("energyStore6");
        PlatformService.getAnimationId("fireBall1");
        PlatformService.getAnimationId("impact");
        PlatformService.getAnimationId("impact5");
        PlatformService.getAnimationId("komodo_laserImpact");
        PlatformService.getAnimationId("impact21.1");
        PlatformService.getAnimationId("energyBall_impact9");
        PlatformService.getAnimationId("wallMachineGun_impact");
        PlatformService.getAnimationId("comodoYellow_impact");
        PlatformService.getAnimationId("impact22");
        PlatformService.getAnimationId("impact23");
        PlatformService.getAnimationId("impact26.1");
        PlatformService.getAnimationId("impact26.2");
        PlatformService.getAnimationId("impact26.3");
        PlatformService.getAnimationId("impact32");
        PlatformService.getAnimationId("energyBall_impact43");
        PlatformService.getAnimationId("impact33_wallCrawler");
        PlatformService.getAnimationId("impact_metalBody");
        PlatformService.getAnimationId("flyingBot1-1_impact6");
        PlatformService.getAnimationId("flyingBot1-2_impact6");
        PlatformService.getAnimationId("helicopter1_impact6");
        PlatformService.getAnimationId("robotWithShield_impact6");
        PlatformService.getAnimationId("t5_MG_impact6");
        PlatformService.getAnimationId("t5Impact");
        PlatformService.getAnimationId("wallTurret_impact6");
        PlatformService.getAnimationId("wallTurret_impact22");
        PlatformService.getAnimationId("humanTurret_impact6");
        PlatformService.getAnimationId("submarine1_impact6");
        PlatformService.getAnimationId("submarine2_impact6");
        PlatformService.getAnimationId("antTank_impact6");
        PlatformService.getAnimationId("antTank_impact22");
        PlatformService.getAnimationId("antTank_muzzle5");
        PlatformService.getAnimationId("bugBoss_impact21");
        PlatformService.getAnimationId("dancingbot_impact22");
        PlatformService.getAnimationId("crawler_impact6");
        PlatformService.getAnimationId("mother tank_impact6");
        PlatformService.getAnimationId("jet11");
        PlatformService.getAnimationId("machineGun");
        PlatformService.getAnimationId("muzzle14");
        PlatformService.getAnimationId("muzzle15");
        PlatformService.getAnimationId("aerialAi_impact");
        PlatformService.getAnimationId("aerialAi_energyBall");
        PlatformService.getAnimationId("muzzle16");
        PlatformService.getAnimationId("muzzle23");
        PlatformService.getAnimationId("muzzle24");
        PlatformService.getAnimationId("muzzle25");
        PlatformService.getAnimationId("muzzle26");
        PlatformService.getAnimationId("motherTank_muzzle");
        PlatformService.getAnimationId("teleport");
        PlatformService.getAnimationId("weakSpot6");
        PlatformService.getAnimationId("formChanging");
        PlatformService.getAnimationId("formChanging1");
        PlatformService.getAnimationId("formChanging2");
        PlatformService.getAnimationId("formChanging3");
        PlatformService.getAnimationId("formChanging4");
        PlatformService.getAnimationId("arrow_1");
        PlatformService.getAnimationId("arrow_5");
        PlatformService.getAnimationId("arrow_multi");
        PlatformService.getAnimationId("groundRay1");
        PlatformService.getAnimationId("wave");
        PlatformService.getAnimationId("impact10");
        PlatformService.getAnimationId("playerPowerUp");
        PlatformService.getAnimationId("shipBoss_impact");
        PlatformService.getAnimationId("shipBoss_muzzle");
        PlatformService.getAnimationId("dancingBot_BounceImpact");
        PlatformService.getAnimationId("scorpio_energyStore");
        PlatformService.getAnimationId("bossRayMuzzle1_parpul_impact");
        PlatformService.getAnimationId("_powerUpBrk");
        PlatformService.getAnimationId("rankUP_effect");
        PlatformService.getAnimationId("aerialAi_impact22");
        PlatformService.getAnimationId("aerialAi_bossMuzzle5");
        PlatformService.getAnimationId("dashUp");
        PlatformService.getAnimationId("humanMG_impact6");
        PlatformService.getAnimationId("fatGuyBullet_impact");
        PlatformService.getAnimationId("bossBullet");
        playerLaserMuzzleEffectId = PlatformService.getAnimationId("playerLaser_muzzle");
        PlatformService.getAnimationId("_respawn");
        PlatformService.getAnimationId("_boxOpen");
        PlatformService.getAnimationId("_boxOpenVIP");
        PlatformService.getAnimationId("playerHammerGun_impact");
        PlatformService.getAnimationId("energyBall_impact54");
        PlatformService.getAnimationId("energyBall_impact65");
        PlatformService.getAnimationId("energyBall_impact62");
        PlatformService.getAnimationId("_cardLegendary");
        PlatformService.getAnimationId("_cardCom");
        PlatformService.getAnimationId("_cardEpic");
        PlatformService.getAnimationId("_cardRare");
        PlatformService.getAnimationId("bossBullet_impact");
        PlatformService.getAnimationId("dancingBot_impact");
        // The combo and smoke ids are kept in the constants declared below; assigning them here
        // before their declaration is legal Java.
        comboAEffectId = PlatformService.getAnimationId("comboA");
        comboBEffectId = PlatformService.getAnimationId("comboB");
        comboCEffectId = PlatformService.getAnimationId("comboC");
        smokeEffectId = PlatformService.getAnimationId("smoke");
    }

    public static final int comboAEffectId;
    public static final int comboBEffectId;
    public static final int comboCEffectId;
    public static final int smokeEffectId;

    /**
     * Makes a nested release call return at once while an outer release is still running.
     */
    public boolean releasing = false;



    /**
     * The skeleton wrapper gets a fixed scale of 2 once here, while updatePhysics separately sets
     * the root bone to this object's scale on every tick.
     */
    public AdditiveVFX(){
        super(423);

        animation = new SkeletonAnimation(this, BitmapCacher.additiveVfxSkeleton);
        scale = 1;
        animation.spineSkeleton.setScale(2.0f);

    }

    /**
     * Always true, so camera-range checks never skip an effect.
     */
    @Override
    public boolean isInCameraRange(Rect cameraRect) {
        return true;
    }

    @Override
    public boolean isInView(Rect cameraRect) {
        return true;
    }

    /**
     * Only drops the reference; pooled instances are not released, unlike destroyPool.
     */
    public static void clearPool() {
        vfxPool = null;
    }

    /**
     * Preallocates eight instances; vfxPool is assigned before createObjects, so if that throws,
     * the pool stays set with whatever was created and the error is only printed.
     */
    public static void createPool() {
        try {
            vfxPool = new ObjectPool();
            vfxPool.createObjects(AdditiveVFX.class, 8);
        } catch (Exception e) {
            Debug.print("Error creating Additive VFX Pool");
            e.printStackTrace();
        }
    }

    /**
     * Builds a new, unpooled effect with opacity 0, a start delay of 1, a white tint and draw
     * index 1, and without following a caller or bone.
     */
    public static AdditiveVFX spawn(int eventToAdd, float xPos, float yPos, int trackIndex, Entity callerEntity) {
        return createInstance(eventToAdd, xPos, yPos, false, trackIndex, 0, 1, false, 1f, 1f, 1f, 1f, 1, callerEntity, false, null);
    }

    public static AdditiveVFX spawnScaled(int eventToAdd, int trackIndex, float scale, boolean mirrored, Entity callerEntity, boolean followTarget, Bone targetPoint) {
        return createInstance(eventToAdd, 0, 0, false, trackIndex, 0, scale, mirrored, 1f, 1f, 1f, 1f, 1, callerEntity, followTarget, targetPoint);
    }

    public static AdditiveVFX spawnWithFlags(int eventToAdd, int trackIndex, boolean mirrored, Entity callerEntity, boolean followTarget, Bone targetPoint) {
        return createInstance(eventToAdd, 0, 0, false, trackIndex, 0, 1f, mirrored, 1f, 1f, 1f, 1f, 1, callerEntity, followTarget, targetPoint);
    }

    /**
     * p must be non-null, since its coordinates are read directly.
     */
    public static AdditiveVFX spawnAtPoint(int eventToAdd, Point p, boolean followCaller, int trackIndex, float opacity, float time, boolean mirrored, Entity callerEntity) {
        return createInstance(eventToAdd, p.x, p.y, followCaller, trackIndex, opacity, time, mirrored, 1f, 1f, 1f, 1f, 1, callerEntity, false, null);
    }

    public static AdditiveVFX spawnAtPosition(int eventToAdd, float xPos, float yPos, boolean followCaller, int trackIndex, float opacity, float time, Entity callerEntity) {
        return createInstance(eventToAdd, xPos, yPos, followCaller, trackIndex, opacity, time, false, 1f, 1f, 1f, 1f, 1, callerEntity, false, null);
    }

    /**
     * Delegates to spawnOnTarget with the same arguments.
     */
    public static AdditiveVFX create(int eventToAdd, int trackIndex, Entity caller, boolean followTarget, Bone targetPoint) {
        return spawnOnTarget(eventToAdd, trackIndex, caller, followTarget, (Bone) targetPoint);
    }

    //position is taken from the target point
    public static AdditiveVFX spawnOnTarget(int eventToAdd, int trackIndex, Entity caller, boolean followTarget, Bone targetPoint) {
        // targetPoint must be non-null because getScaleX is called on it; initialize then takes
        // the starting position from the bone's world coordinates and ignores the 0, 0 passed
        // here.
        return createInstance(eventToAdd, 0, 0, false, trackIndex, 0, targetPoint.getScaleX(), false, 1f, 1f, 1f, 1f, 1, caller, followTarget, targetPoint);
    }

    /**
     * Always constructs a new object rather than taking one from vfxPool; unlike spawnFromPool, it
     * does not add the effect to PolygonMap's entity list, and addedToObjectManager stays false,
     * so draw renders it directly.
     */
    public static AdditiveVFX createInstance(int eventToAdd, float xPos, float yPos, boolean followCaller, int trackIndex, float opacity, float time, boolean mirrored,
                                              float rTint, float gTint, float bTint, float aTint, int objectManagerIndex,
                                              Entity callerEntity, boolean followTarget, Bone targetPoint) {

        AdditiveVFX vfx = new AdditiveVFX();
        vfx.initialize(eventToAdd, xPos, yPos, followCaller, trackIndex, opacity, time, mirrored, rTint, gTint, bTint, aTint, objectManagerIndex, callerEntity, followTarget, targetPoint);
        if(callerEntity != null) {
            vfx.name = "Caller-" + callerEntity.name;
        }

        return vfx;
    }

    /**
     * Walks each per-type list in the pool, releases every non-null effect, clears the list, then
     * clears the pool itself; a null pool is only reset to null.
     */
    public static void destroyPool() {
        if (vfxPool != null) {
            Object[] items = vfxPool.objectsMap.values();
            for (int i = 0; i < vfxPool.objectsMap.size(); i++) {
                ArrayList list = (ArrayList) items[i];
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) != null) ((AdditiveVFX) list.get(j)).release();
                }
                list.clear();
            }
            vfxPool.clear();
        }
        vfxPool = null;
    }

    @Override
    public void onReset() {

    }

    /**
     * Only flags the effect for removal; taking it out of the entity list happens elsewhere.
     */
    public void deactivate() {
        setRemove(true);
    }

    @Override
    public void returnToPool() {
        // Requires vfxPool to be non-null, which createPool ensures until clearPool or destroyPool
        // runs.
        vfxPool.returnObject(this);
    }

    /**
     * Pooled effects are queued in AdditiveObjectManager's list at objectManagerIndex instead of
     * drawing now; others draw their skeleton immediately, offset by the camera point.
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (addedToObjectManager) {
            AdditiveObjectManager.addToDrawList(objectManagerIndex, this);
        } else {
            SpineSkeleton.drawSkeleton(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        }

    }

    /**
     * Clears both references first, then disposes skeleton resources, the animation and the
     * collider, each guarded by a null check.
     */
    @Override
    public void deallocate() {
        targetPoint = null;
        callerEntity = null;
        if(animation != null && animation.spineSkeleton != null && animation.spineSkeleton.skeletonResources != null)
            animation.spineSkeleton.skeletonResources.dispose();

        if(animation != null)
            animation.deallocate();
        if (collider != null)
            collider.deallocate();
    }

    /**
     * The caller entity is released as well; the references are cleared before super.release, and
     * the flag is reset afterwards so a later release still runs.
     */
    @Override
    public void release() {
        if (releasing)
            return;

        releasing = true;
        if (callerEntity != null) {
            callerEntity.release();
        }

        callerEntity = null;
        targetPoint = null;
        super.release();
        releasing = false;

    }

    /**
     * The bone is applied after the caller, so it wins when both are set: with the caller at
     * (100,50) and the bone at (120,80), the effect ends at (120,80). Flip and root-bone scale are
     * set before animation.update, so the update already uses them.
     */
    @Override
    public void updatePhysics() {
        if (followCaller && callerEntity != null) {
            position.x = callerEntity.position.x;
            position.y = callerEntity.position.y;
        }
        if (followTarget) {
            position.x = targetPoint.getWorldX();
            position.y = targetPoint.getWorldY();
        }
        animation.spineSkeleton.skeleton.setFlipX(mirrored);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
    }

    /**
     * Returns null when the pool has no free instance, so callers must check the result; vfxPool
     * must already exist. Unlike createInstance, the effect is added to PolygonMap's entity list
     * and gets the timer value.
     */
    public static AdditiveVFX spawnFromPool(int eventToAdd, float x, float y, boolean followCaller,
                                             int trackIndex, float opacity, float time, boolean mirrored,
                                             float rTint, float gTint, float bTint, float aTint,
                                             int objectManagerIndex, Entity callerEntity, boolean followTarget,
                                             Bone targetPoint, int timer) {

        AdditiveVFX vfx = (AdditiveVFX) vfxPool.getObject(AdditiveVFX.class);
        if(vfx == null){
            Debug.print("Additive VFX Pool Empty");
            return null;
        }
        vfx.initializePooled(eventToAdd, x, y, followCaller, trackIndex, opacity, time, mirrored,
                rTint, gTint, bTint, aTint, objectManagerIndex, callerEntity, followTarget, targetPoint, timer);
        if(callerEntity != null)
            vfx.name = "Caller-" + callerEntity.name;
        PolygonMap.getInstance().entities.add(vfx);
        return vfx;
    }

    /**
     * A non-null targetPoint overrides x and y with the bone's world position; without one the
     * given coordinates are used.
     */
    public final void initialize(int eventToAdd, float x, float y, boolean followCaller, int trackIndex,
                            float opacity, float time, boolean mirrored,
                            float rTint, float gTint, float bTint, float aTint,
                            int objectManagerIndex, Entity callerEntity, boolean followTarget, Bone targetPoint) {
        //Start at the target point when one is given.
        if(targetPoint != null) {
            this.position.x = targetPoint.getWorldX();
            this.position.y = targetPoint.getWorldY();
        }
        else {
            this.position.x = x;
            this.position.y = y;
        }
        this.followCaller = followCaller;
        this.velocity.set(0, 0);
        this.opacity = opacity;

        // The world transform is refreshed before the animation is set and updated once, so the
        // first frame is posed before the first draw.
        animation.spineSkeleton.skeleton.updateWorldTransform();
        animation.setAnimation(eventToAdd, true, trackIndex);
        animation.update();

        // time becomes the start delay, not a duration.
        this.setStartDelay(time);
        this.mirrored = mirrored;
        // The tint is pushed to the skeleton colour; every spawn helper here passes white (1, 1,
        // 1, 1).
        tint.set(rTint, gTint, bTint, aTint);
        animation.spineSkeleton.skeleton.setColor(tint);
        this.callerEntity = callerEntity;
        // The map sorts by baseZ: the effect is drawn just over its caller. Without a caller,
        // baseZ keeps its previous value.
        if(callerEntity != null)
            this.baseZ = callerEntity.baseZ + 1;
        this.objectManagerIndex = objectManagerIndex;
        // Clears a removal flag left by an earlier deactivate, which matters when the same object
        // is initialized again.
        this.setRemove(false);

        this.followTarget = followTarget;
        this.targetPoint = targetPoint;
    }

    @Override
    public void onDisable() {
    }

    /**
     * Any completed animation ends the effect; the caller is notified before the removal flag is
     * set.
     */
    @Override
    public void onAnimationComplete(int eventIndex) {
        if(callerEntity != null){
            callerEntity.onVFXAnimationComplete(this,eventIndex);
        }

        deactivate();
    }

    /**
     * Events are only forwarded; the effect itself takes no action on them.
     */
    @Override
    public void onAnimationEvent(int eventIndex,float trackTime,String animName) {
        if(callerEntity!=null){
            callerEntity.onVFXAnimationEvent(this,eventIndex, trackTime, animName);
        }
    }

    /**
     * Matches initialize except that it also stores timer and sets addedToObjectManager, and it
     * leaves baseZ untouched, so a reused instance keeps its earlier baseZ.
     */
    public final void initializePooled(int eventToAdd, float x, float y, boolean followCaller, int trackIndex,
                            float opacity, float time, boolean mirrored,
                            float rTint, float gTint, float bTint, float aTint,
                            int objectManagerIndex, Entity callerEntity, boolean followTarget, Bone targetPoint,int timer) {
        //Start at the target point when one is given.
        if(targetPoint != null) {
            this.position.x = targetPoint.getWorldX();
            this.position.y = targetPoint.getWorldY();
        }
        else {
            this.position.x = x;
            this.position.y = y;
        }
        this.followCaller = followCaller;
        this.velocity.set(0, 0);
        this.opacity = opacity;

        animation.spineSkeleton.skeleton.updateWorldTransform();
        animation.setAnimation(eventToAdd, true, trackIndex);
        animation.update();

        this.setStartDelay(time);
        this.mirrored = mirrored;
        tint.set(rTint, gTint, bTint, aTint);
        animation.spineSkeleton.skeleton.setColor(tint);
        this.callerEntity = callerEntity;
        this.timer = timer;
        this.objectManagerIndex = objectManagerIndex;
        this.setRemove(false);

        this.followTarget = followTarget;
        this.targetPoint = targetPoint;
        this.addedToObjectManager = true;
    }

    /**
     * Effects never take part in collision checks.
     */
    @Override
    public boolean hasCollision() {
        return false;
    }


    /**
     * Stored from the opacity argument at initialization; most spawn helpers pass 0.
     */
    public float opacity;

    /**
     * The effect waits this long before it plays.
     */
    public void setStartDelay(float delay) {
        startDelay = delay;
    }

    /**
     * Holds the value given to setStartDelay, which initialize and initializePooled take from
     * their time argument.
     */
    public float startDelay;
}
