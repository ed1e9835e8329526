/*
 * A pooled projectile whose motion, look, collision and trails are all set from a BulletData each
 * time it is taken from a static pool. spawnFromPool fetches an instance, initFromData resets and
 * configures it, and the bullet then joins either the custom-bullet manager's list or the player's
 * list. Each frame, updatePhysics advances the trails and runs either homing or free-flight
 * movement, then updates facing, animation, collision, bounds and lifetime. Non-stuck bullets
 * share one skeleton update per animation and are drawn from the manager's cached vertex data in
 * drawMesh. bulletPool and savedSkeletonSlots must be assigned before any spawn, and releaseToPool
 * returns the trails.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CustomBullet extends Bullet {
    public static final int enemyBullet11Id = PlatformService.convertStringToInt("enemyBullet11");
    /**
     * Compared with data.animationId in initFromData, and the result is passed to every animation
     * update as isEnergyBall.
     */
    public int energyBallId = PlatformService.convertStringToInt("energyBall3");
    public BitmapTrail trail;
    /**
     * Set from configAttributes in initHoming or convertToPlayerBullet, then passed to the
     * BulletUtils steering calls.
     */
    public float turnSpeed;
    /**
     * Grows by deltaTime * 16 each homing frame and is compared with bulletData.initialDuration to
     * end the straight launch phase.
     */
    public int elapsedMs;
    public boolean isEnergyBall;
    public Entity target;
    public float baseSpeed;
    public BulletTrailMetaData trailMetaData;
    /**
     * Picked when the homing delay ends; the moveTimer phase steers toward it.
     */
    public Point wanderPoint;
    /**
     * Scratch id list shared by both nearest-object searches; it is cleared and refilled before
     * each call so no ids carry over.
     */
    public ArrayList<Integer> targetTypeIds;
    /**
     * Substituted in initHoming when the data gives a non-positive initialDuration.
     */
    public int defaultDuration = 300;
    /**
     * Substituted in initHoming when the data gives an initialSpeed of exactly zero.
     */
    public int defaultSpeed = 10;
    /**
     * Copied from data.hasGravity; when true, free flight calls applyGravity before the trajectory
     * step.
     */
    public boolean hasCustomUpdate = false;
    /**
     * Copied from data.flipWithVelocity; it gates both updateFacing and flipIfMovingLeft.
     */
    public boolean isFlippable = true;
    /**
     * Re-entry guard for dispose.
     */
    public boolean isReleasing = false;
    /**
     * Set by the first trailEffect event so later events are ignored; releaseToPool clears it so a
     * reused bullet parses its trail again.
     */
    public boolean isTrailInitialized;
    /**
     * Created only when lifeTime >= 0; when it fires, updatePhysics finishes the bullet.
     */
    public Timer lifeTimer2;
    public Timer moveTimer;
    public Timer homeDelayTimer;
    /**
     * Shared by all instances and loaded once by loadConfig.
     */
    public static ConfigrationAttributes configAttributes;
    public ArrayList<BitmapTrail> trails = new ArrayList<>();
    /**
     * Scratch used to restore the position after the shared skeleton update at the origin.
     */
    public Point savedPosition = new Point();
    /**
     * Built with a 1.0 duration; initFromData restarts it only when targetSearchInterval is not
     * -1.
     */
    public Timer targetSearchTimer;
    public BulletData bulletData;
    public Animation animation2;
    /**
     * Must be assigned before spawnFromPool is called; resetPoolConfig and clearPoolMaps set it to
     * null.
     */
    public static ObjectPool bulletPool;
    /**
     * Keyed by animation id. A non-null entry gives the bullet a skeleton-shaped collision instead
     * of a fixed box. It must be non-null before initFromData runs.
     */
    public static DictionaryKeyValue<Integer, Integer> savedSkeletonSlots;

    public CustomBullet() {
        super(610, 2);
        this.skeletonAnimation = new SkeletonAnimation(this, BitmapCacher.additiveVfxSkeleton, true);
        // The config must be loaded before this line's next-but-one call, because loadImpactEffect
        // reads configAttributes and would receive null on the first construction.
        loadConfig();
        this.targetTypeIds = new ArrayList<>();
        loadImpactEffect(configAttributes);
        this.targetSearchTimer = new Timer(1.0f);
    }

    /**
     * Drops the static references without disposing anything; clearPoolMaps is the path that
     * disposes pooled bullets.
     */
    public static void resetPoolConfig() {
        bulletPool = null;
        savedSkeletonSlots = null;
    }

    /**
     * Returns null after logging when the pool yields nothing, so callers must check. initFromData
     * must run before the list choice, because it sets isTrackingTarget from data.isPlayerBullet.
     */
    public static CustomBullet spawnFromPool(BulletData data) {
        CustomBullet b = (CustomBullet) bulletPool.getObject(CustomBullet.class);
        if (b == null) {
            Bullet.logPoolEmpty("CustomBullet");
            return null;
        }
        b.initFromData(data);
        if (!b.isTrackingTarget) {
            EntityCreatorAlphaGuns2.addElementToCustomBulletList(CustomBulletManager.getInstance(), b, null);
        } else {
            EntityCreatorAlphaGuns2.addToPlayerCustomBulletList(PolygonMap.getInstance(), b, null);
        }
        return b;
    }

    /**
     * Idempotent: the CSV is read only while configAttributes is null.
     */
    public static void loadConfig() {
        if (configAttributes == null) {
            configAttributes = new ConfigrationAttributes("Configs/GameObjects/Bullets/EnemyBullets/CustomBullet.csv");
        }
    }

    /**
     * Each pool value is an ArrayList of pooled bullets. Every non-null entry is disposed and the
     * list is cleared before the pool itself is cleared. The pool is nulled even when it was
     * already null, so a new pool must be assigned before the next spawn.
     */
    public static void clearPoolMaps() {
        if (bulletPool != null) {
            Object[] keys = bulletPool.pools.valuesToArray();
            for (int i = 0; i < bulletPool.pools.size(); i++) {
                ArrayList bulletList = (ArrayList) keys[i];
                for (int j = 0; j < bulletList.size(); j++) {
                    if (bulletList.get(j) != null) {
                        ((CustomBullet) bulletList.get(j)).dispose();
                    }
                }
                bulletList.clear();
            }
            bulletPool.clear();
        }
        bulletPool = null;
    }

    @Override
    public void checkOutOfBounds() {
        BulletData bulletData = this.bulletData;
        if (bulletData != null && bulletData.bounceOffScreen) {
            return;
        }
        super.checkOutOfBounds();
    }


    @Override
    public void releaseToPool() {
        bulletPool.releaseObject(this);
        if (this.trail != null) {
            BulletTrailPool.free(this.trail);
            this.trail = null;
        }
        for (int i = 0; i < this.trails.size(); i++) {
            BulletTrailPool.free(this.trails.get(i));
        }
        this.trails.clear();
        this.isTrailInitialized = false;
    }

    @Override
    public void resetCollision() {
        this.collision = null;
        this.skipRender = true;
    }

    public static final int sawLeftId = PlatformService.convertStringToInt("saw_left");
    public static final int sawRightId = PlatformService.convertStringToInt("saw_right");

    @Override
    public void updateFreeFlight() {
        Bone bone = this.bulletData.followBone;
        if (bone != null) {
            this.position.x = bone.getWorldX();
            this.position.y = this.bulletData.followBone.getWorldY();
            if (this.bulletData.followBoneRotation) {
                this.rotation = -this.bulletData.followBone.getRotation();
            }
        } else {
            // The timer is deactivated as soon as it finishes, so each activation retargets at
            // most once.
            if (targetSearchTimer.hasFinished()) {
                targetSearchTimer.deactivate();
                targetTypeIds.clear();
                // the player is left out of the nearest-object search
                targetTypeIds.add(Integer.valueOf(ViewGameplay.playerQuery.getPlayer().id));
                // Searches a 4000-unit radius around the bullet; if nothing is found, the current
                // velocity is kept.
                Entity target = PolygonMap.getInstance().findNearestGameObject(this.position, 4000.0f, targetTypeIds);
                if (target != null) {
                    // Velocity becomes (cos, -sin) * speed and rotation becomes angle - 180. For
                    // example, angle 0 at speed 8 gives velocity (8, 0) and rotation -180, and
                    // angle 90 gives (0, -8).
                    float angle = (float) Utility.angleBetweenPoints(this.position, target.position);
                    float cos = Utility.cosDegrees(angle);
                    float sin = -Utility.sinDegrees(angle);
                    this.rotation = angle - 180.0f;
                    this.velocity.set(cos * this.bulletData.speed, sin * this.bulletData.speed);
                }
            }
            if (this.bulletData != null && this.bulletData.bounceOffScreen) {
                bounceOffScreenEdges();
            }
            if (this.hasCustomUpdate) {
                applyGravity();
            }
            BulletUtils.updateTrajectory(this, 1.0f);
        }
    }

    /**
     * Tracking (player) bullets are not drawn by this path.
     */
    public void drawSkeleton(PolygonSpriteBatch polygonBatch) {
        if (!this.isTrackingTarget) {
            SpineSkeleton.renderWithEntity(polygonBatch, this.animation.spineSkeleton.skeleton, this);
        }
    }

    public void initFromData(BulletData data) {
        // State is reset before bulletData is stored, and bulletData is stored before initHoming,
        // because initHoming writes its defaults back into this.bulletData, which is the same
        // object as data.
        resetState();
        this.bulletData = data;
        this.zOrder = 2;
        isFlippable = data.flipWithVelocity;
        if (data.isHoming) {
            initHoming(data);
        }
        // A negative lifeTime means no life timer, so the bullet ends only by other means.
        float lifeTime = data.lifeTime;
        if (lifeTime >= 0.0f) {
            this.lifeTimer2 = new Timer(lifeTime);
            this.lifeTimer2.activate();
        }
        if (data.useSkeletonAnimation) {
            this.animation = this.skeletonAnimation;
            this.isSkeletonAnimation = true;
        } else {
            this.animation = this.animation2;
            this.isSkeletonAnimation = false;
        }
        SpineSkeleton skeleton = this.animation.spineSkeleton;
        if (skeleton != null) {
            this.sourceSprite = skeleton.skeleton.findBone("bloodBone");
        }
        // The world transform is refreshed before loadFromData so bone positions are current.
        this.animation.spineSkeleton.skeleton.updateWorldTransform();
        loadFromData(data);
        // lastCollisionTime is used as the current speed: it is set to data.speed here, multiplied
        // into the velocity below, and switched between initialSpeed and baseSpeed by
        // updateHoming.
        this.lastCollisionTime = data.speed;
        this.baseSpeed = this.lastCollisionTime;
        this.owner = data.owner;
        this.currentHP = data.hp;
        this.animation.setAnimation(data.animationId, false, -1);
        this.impactEffectId = data.impactEffectId;
        this.maxHP = this.currentHP;
        this.isEnergyBall = data.animationId == this.energyBallId;
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        this.animation.updateFrame();
        this.hasCustomUpdate = data.hasGravity;
        // Mode 0 leaves hasPendingAction as resetState left it; 1 makes the bullet destroyable;
        // any other non-zero value makes it non-destroyable.
        int destroyableMode = data.destroyableMode;
        if (destroyableMode != 0) {
            this.hasPendingAction = destroyableMode == 1;
        }
        float searchInterval = data.targetSearchInterval;
        if (searchInterval != -1.0f) {
            this.targetSearchTimer.setDuration(searchInterval);
            this.targetSearchTimer.activate();
        }
        this.resetFactor = 10.0f;
        // Scales the current velocity by the speed; for example, (0.6, 0.8) at speed 10 becomes
        // (6, 8).
        this.velocity.x *= this.lastCollisionTime;
        this.velocity.y *= this.lastCollisionTime;
        setRemoved(false);
        this.skipRender = false;
        this.entityMap.reset();
        this.isTrackingTarget = data.isPlayerBullet;
        // The lookup uses the animation id that setAnimation selected above.
        if (savedSkeletonSlots.get(Integer.valueOf(this.animation.currentAnimation)) != null) {
            this.collision = new CollisionSpineAABB(this.animation.spineSkeleton.skeleton, this);
        } else {
            this.collision = new CollisionAABB(this, 65, 65);
        }
        initHPBar();
        this.zOrder = 2;
        // Destroyable bullets keep their targetable flag; non-destroyable ones are made
        // untargetable. The tag string is what separates the two for collision handling.
        if (this.hasPendingAction) {
            this.collision.setCollisionTag("enemyBulletDestroyable");
        } else {
            this.targetable = false;
            this.collision.setCollisionTag("enemyBulletNonDestroyable");
        }
        // This is only the starting flip; for flippable bullets, updateFacing overwrites it every
        // frame from the sign of velocity.x.
        this.animation.spineSkeleton.skeleton.setFlipY(!this.isFlippable);
        spawn(data);
        // Stuck bullets update and render their own skeleton. The others share one skeleton update
        // per animation and are drawn from cached meshes.
        this.isStuck = this.isTrackingTarget || data.animationId == sawLeftId || data.animationId == sawRightId || data.animationId == PlatformService.convertStringToInt("enemyBullet69") || data.animationId == enemyBullet11Id;
        if (!this.isTrackingTarget) {
            // The metadata is filled per animation id by onTrailEvent of an earlier bullet; when
            // none exists yet, updatePhysics retries later.
            this.trailMetaData = CustomBulletManager.getInstance().trailMetaDataMap.get(Integer.valueOf(data.animationId));
            if (this.trailMetaData != null) {
                this.trail = BulletTrailPool.obtain(this.trailMetaData, this);
            }
        }
    }

    /**
     * At most one axis is reflected per call, checked in the order right, left, bottom, top. A
     * component flips only while moving toward the edge it has passed, so a bullet still outside
     * after flipping is not flipped back.
     */
    public final void bounceOffScreenEdges() {
        if (this.velocity.x > 0.0f && this.maxX > CameraController.getRightEdge()) {
            this.velocity.x = -this.velocity.x;
        } else if (this.velocity.x < 0.0f && this.minX < CameraController.getLeftEdge()) {
            this.velocity.x = -this.velocity.x;
        } else if (this.velocity.y > 0.0f && this.minY > CameraController.getBottomEdge()) {
            this.velocity.y = -this.velocity.y;
        } else if (this.velocity.y < 0.0f && this.maxY < CameraController.getTopEdge()) {
            this.velocity.y = -this.velocity.y;
        }
    }

    /**
     * Writes its defaults into bulletData: an initialSpeed of 0 becomes 10, and an initialDuration
     * that is not greater than 0 (NaN included) becomes 300. The homing delay timer is created
     * only for a positive delay, the wander timer gets the duration PlatformService.random(1, 12)
     * returns, and the first target is always the player.
     */
    public final void initHoming(BulletData data) {
        elapsedMs = 0;
        targetable = true;
        float initialSpeed = data.initialSpeed;
        this.bulletData.initialSpeed = initialSpeed == 0.0f ? this.defaultSpeed : initialSpeed;
        float initialDuration = data.initialDuration;
        this.bulletData.initialDuration = !(initialDuration > 0.0f) ? this.defaultDuration : initialDuration;
        baseSpeed = data.speed;
        this.turnSpeed = configAttributes.homingTurnSpeed;
        if (this.zOrder == 1) {
            this.turnSpeed = configAttributes.playerHomingTurnSpeed;
        }
        float homingDelay = data.homingDelay;
        if (homingDelay > 0.0f) {
            this.homeDelayTimer = new Timer(homingDelay);
            this.homeDelayTimer.activate();
        }
        this.moveTimer = new Timer((float) PlatformService.random(1, 12));
        this.target = ViewGameplay.playerQuery.getPlayer();
    }

    public final void updateHoming() {
        // The int cast truncates. For example, at deltaTime 1 with the default 300, elapsedMs runs
        // 16, 32 … 288 over 18 straight frames and reaches 304 on the 19th frame, which starts
        // homing.
        this.elapsedMs = (int) (this.elapsedMs + (this.deltaTime * 16.0f));
        if (this.elapsedMs < this.bulletData.initialDuration) {
            this.lastCollisionTime = this.bulletData.initialSpeed;
            // The launch phase moves the position directly along the rotation, with x negated, and
            // does not touch velocity.
            this.position.x += (-this.lastCollisionTime) * Utility.cosDegrees(this.rotation) * this.deltaTime;
            this.position.y += this.lastCollisionTime * Utility.sinDegrees(this.rotation) * this.deltaTime;
            return;
        }
        this.lastCollisionTime = this.baseSpeed;
        // With a dead or untargetable target, the velocity becomes the unit vector of the current
        // rotation and the bullet flies straight on.
        if (this.target.currentHP <= 0.0f || !this.target.targetable) {
            this.velocity.x = -Utility.cosDegrees(this.rotation);
            this.velocity.y = Utility.sinDegrees(this.rotation);
            BulletUtils.moveInDirection(this);
        } else if (this.homeDelayTimer != null && this.homeDelayTimer.isEnabled()) {
            // When the delay ends, a clamped camera point becomes the wander goal and the wander
            // timer starts; until then, the bullet steers at the target.
            if (this.homeDelayTimer.update(this.deltaTime)) {
                this.wanderPoint = Utility.getClampedCameraPoint();
                this.homeDelayTimer.deactivate();
                this.moveTimer.activate();
            }
            BulletUtils.moveTowardsEntity(this, this.target, this.turnSpeed);
        } else if (this.moveTimer.isEnabled()) {
            // The bullet finishes when the wander timer fires, so it never returns to chasing the
            // target from this phase.
            if (this.moveTimer.update(this.deltaTime)) {
                this.moveTimer.deactivate();
                finish();
            }
            BulletUtils.moveTowardsPoint(this, this.wanderPoint, this.turnSpeed);
        } else {
            BulletUtils.moveTowardsEntity(this, this.target, this.turnSpeed);
        }
    }

    /**
     * For a flippable bullet moving right, updateFacing negates the rotation and this call negates
     * it back. The animation update between the two sees the mirrored angle, while collision and
     * the later steps see the original.
     */
    public final void flipIfMovingLeft() {
        if (this.isFlippable && !this.animation.spineSkeleton.skeleton.getFlipY()) {
            this.rotation = -this.rotation;
        }
    }

    public final void updateFacing() {
        if (this.isFlippable) {
            boolean isFlipped = this.velocity.x < 0.0f;
            this.animation.spineSkeleton.skeleton.setFlipY(isFlipped);
            if (!isFlipped) {
                this.rotation = -this.rotation;
            }
        }
    }

    @Override
    public void dispose() {
        // isReleasing stops a nested call made during super.dispose from running the teardown
        // twice.
        if (!this.isReleasing) {
            this.isReleasing = true;
            Animation animation2 = this.animation2;
            if (animation2 != null) {
                animation2.deallocate();
            }
            this.animation2 = null;

            super.dispose();
            this.isReleasing = false;
        }
    }

    /**
     * zOrder 1 marks the bullet as player-owned, which updateTarget checks before retargeting.
     * Homing bullets also get a damage of 30 and the player turn speed.
     */
    public void convertToPlayerBullet() {
        this.collision.setCollisionTag("playerBullet");
        this.zOrder = 1;

        if (this.bulletData.isHoming) {
            setDamage(30);
            this.turnSpeed = configAttributes.playerHomingTurnSpeed;
        }

        // An invalid placeholder replaces the old target so this field is never null.
        this.target = InvalidEntity.getInstance();

        this.targetable = false;

    }

    @Override
    public void drawTrails(PolygonSpriteBatch polygonBatch, Point point) {
        if (this.trail != null) {
            this.trail.draw(polygonBatch, point);
        }
        for (int i = 0; i < this.trails.size(); i++) {
            this.trails.get(i).draw(polygonBatch, point);
        }
    }

    @Override
    public void drawBullet(PolygonSpriteBatch polygonBatch, Point point) {
        // The skeleton is rendered relative to point, and the trails are drawn on top of it.
        SpineSkeleton.render(polygonBatch, this.animation.spineSkeleton.skeleton, point);
        drawEffects(polygonBatch, point);

        if (Debug.debugMode) {
            this.collision.draw(polygonBatch, point);
        }
    }

    @Override
    public void updatePhysics() {
        if (this.trail != null) {
            this.trail.update();
        }

        for (int i = 0; i < this.trails.size(); i++) {
            this.trails.get(i).update();
        }

        if (this.bulletData.isHoming) {
            updateHoming();
        } else {
            updateFreeFlight();
        }
        applyParentVelocity();
        updateFacing();
        CustomBulletManager manager = CustomBulletManager.getInstance();
        if (!this.isStuck) {

            // one bullet per animation updates the shared skeleton at the origin with no rotation
            if (!manager.updatedSkeletons.containsKey(Integer.valueOf(this.animation.currentAnimation))) {
                // Position and rotation are zeroed so the shared skeleton's world transform is at
                // the origin; drawMesh then adds each bullet's own position and rotation. Both are
                // restored right after the update.
                savedPosition.set(position);
                position.set(Point.ZERO);
                float savedRotation = rotation;
                rotation = 0;
                // The bullet is registered before updating, so every later bullet with this
                // animation takes the else branch.
                manager.updatedSkeletons.put(Integer.valueOf(this.animation.currentAnimation), this);
                animation.update(isEnergyBall);
                position.set(savedPosition);
                rotation = savedRotation;

            } else {
                if (Debug.debugMode) {
                    DebugScreenDisplay.addDebugValue("SavedSkeletonUpdates", Integer.valueOf(++PolygonMap.getInstance().visibleCount));
                }
            }

            // Picks up trail metadata that an onTrailEvent stored after this bullet spawned; once
            // a trail exists, no further lookup happens.
            if (trail == null) {
                trailMetaData = CustomBulletManager.getInstance().trailMetaDataMap.get(Integer.valueOf(bulletData.animationId));

                if (trailMetaData != null) {
                    trail = BulletTrailPool.obtain(trailMetaData, this);
                }

            }

        } else {
            // Stuck bullets update their skeleton in place with their real position and rotation.
            animation.update(isEnergyBall);
        }
        flipIfMovingLeft();
        updateCollision();
        checkOutOfBounds();
        if (this.lifeTimer2 != null && this.lifeTimer2.update(this.deltaTime)) {
            this.lifeTimer2.deactivate();
            finish();
        }
    }

    @Override
    public String toString() {
        // owner must be non-null here.
        return super.toString() + " owner [" + this.owner.getClass().getSimpleName() + "]";
    }

    @Override
    public void onAnimationEvent(int frameNo) {
    }

    @Override
    public void updateTarget() {
        // Only player-owned bullets whose target has died retarget. The dead target's id and the
        // player's id go into the search list, and a failed search falls back to the invalid
        // placeholder.
        if (this.zOrder == 1 && this.target.currentHP <= 0.0f) {
            this.targetTypeIds.clear();
            this.targetTypeIds.add(Integer.valueOf(this.target.id));
            this.targetTypeIds.add(Integer.valueOf(ViewGameplay.playerQuery.getPlayer().id));
            this.target = PolygonMap.getInstance().findNearestGameObject(this.position, 4000.0f, this.targetTypeIds);
            if (this.target == null) {
                this.target = InvalidEntity.getInstance();
            }
        }
    }

    @Override
    public void initHPBar() {
        super.initHPBar();
    }

    @Override
    public void onTrailEvent(int frameNo, float trackTime, String eventName) {
        if (eventName.contains("trailEffect")) {
            int size;
            if (!isTrailInitialized) {

                String[] trailInfo = eventName.split(",");
                bulletData.trailTexture = trailInfo[2];

                String[] bones = trailInfo[1].split("-");
                bulletData.trailBones = new Bone[bones.length];

                for (int i = 0; i < bulletData.trailBones.length; i++) {
                    bulletData.trailBones[i] = animation.spineSkeleton.skeleton.findBone(bones[i]);
                }

                // The default size is half the animation width times scaleX; for example, width
                // 100 at scale 0.5 gives 25. With five parts, part 3 at 40 and scale 0.5 gives 20
                // instead.
                size = (int) (((animation.getWidth() / 2) * getScaleX()));

                if (trailInfo.length >= 5) {
                    size = (int) (Integer.parseInt(trailInfo[3]) * getScaleX());
                    bulletData.trailSize = Integer.parseInt(trailInfo[4]);

                }

                isTrailInitialized = true;

                if (trailInfo.length > 5) {
                    bulletData.eventBonus += Integer.parseInt(trailInfo[5]);
                }
            } else {
                return;
            }

            int duration_1;
            int size_1;
            int size_2;

            // Homing bullets get 5 for both trail values, and all others get 2.
            if (bulletData.isHoming) {
                duration_1 = 5;
                size_1 = 5;
            } else {
                duration_1 = 2;
                size_1 = 2;
            }

            // Enemy bullets store one shared metadata per animation id, which overwrites any
            // earlier one. Bullets with that animation then obtain a trail from it in
            // updatePhysics or initFromData.
            if (!bulletData.isPlayerBullet) {
                BulletTrailMetaData metaData = CustomBulletManager.getInstance().trailMetaDataMap.get(bulletData.animationId);
                if (metaData == null) {
                    CustomBulletManager.getInstance().trailMetaDataMap.put(bulletData.animationId, new BulletTrailMetaData(bulletData.trailTexture, this, size_1, duration_1, null, size, 255));
                } else {
                    metaData.set(bulletData.trailTexture, this, size_1, duration_1, null, size, 255);
                    CustomBulletManager.getInstance().trailMetaDataMap.put(bulletData.animationId, metaData);
                }
            } else {

                // Player bullets get one trail per bone, using trailSize or 8 when trailSize is 0.
                if (bulletData.trailSize != 0) {
                    size_2 = bulletData.trailSize;
                } else {
                    size_2 = 8;
                }

                for (int i = 0; i < bulletData.trailBones.length; i++) {
                    BitmapTrail bitmapTrail = BulletTrailPool.obtain(new BulletTrailMetaData(bulletData.trailTexture, this, size_2, 0, bulletData.trailBones[i], size, 255), this);
                    if (bitmapTrail != null) {
                        if (trails == null) {
                            trails = new ArrayList<>();
                        }

                        trails.add(bitmapTrail);
                    }
                }
            }
        }
    }

    /**
     * Shared scratch buffer; any cached vertex array longer than 100 floats would overflow the
     * arraycopy. The transform loop covers all 100 entries, but only the first vertices.length are
     * drawn.
     */
    public static float[] tempVertices = new float[100];

    @Override
    public void drawCollision(PolygonSpriteBatch polygonBatch, Point point) {
        collision.draw(polygonBatch, point);
    }

    @Override
    public void drawMesh(PolygonSpriteBatch polygonBatch, Point point) {
        if (!this.isStuck) {
            Array drawOrder = this.animation.spineSkeleton.skeleton.l;
            DictionaryKeyValue vertexData = CustomBulletManager.getInstance().vertexMap.get(Integer.valueOf(this.animation.currentAnimation));
            DictionaryKeyValue triangleData = CustomBulletManager.getInstance().triangleMap.get(Integer.valueOf(this.animation.currentAnimation));
            DictionaryKeyValue<Integer, Texture> textureData = CustomBulletManager.getInstance().textureMap.get(Integer.valueOf(this.animation.currentAnimation));
            int slotCount = drawOrder.size;
            for (int i = 0; i < slotCount; i++) {
                float[] vertices = (float[]) vertexData.get(Integer.valueOf(i));
                if (vertices != null) {
                    short[] triangles = (short[]) triangleData.get(Integer.valueOf(i));
                    System.arraycopy(vertices, 0, tempVertices, 0, vertices.length);
                    int length = tempVertices.length;
                    // each vertex takes five floats, the first two being its position around the bullet
                    for (int j = 0; j < length; j += 5) {
                        float[] buffer = tempVertices;
                        float localX = buffer[j];
                        float originX = position.x;
                        int yIndex = j + 1;
                        float localY = buffer[yIndex];
                        float originY = position.y;
                        float worldX = localX + originX;
                        float worldY = localY + originY;
                        buffer[j] = Utility.calculateRotatedX(originX, originY, worldX, worldY, rotation, 1.0f, 1.0f) - point.x;
                        tempVertices[yIndex] = Utility.calculateRotatedY(originX, originY, worldX, worldY, this.rotation, 1.0f, 1.0f) - point.y;
                    }
                    polygonBatch.draw(textureData.get(Integer.valueOf(i)), tempVertices, 0, vertices.length, triangles, 0, triangles.length);
                }
            }
        } else {
            // Stuck bullets render their own posed skeleton instead of a cached mesh.
            SpineSkeleton.render(polygonBatch, this.animation.spineSkeleton.skeleton, point);
        }
        if (Debug.debugMode) {
            this.collision.draw(polygonBatch, point);
        }
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        this.rectTested = true;
        return super.isInsideRect(rect);
    }

    public boolean isSkeletonAnimation;
    public boolean rectTested;
    /**
     * Set to 10 in initFromData.
     */
    public float resetFactor;

    public static void clearPool() {
        clearPoolMaps();
    }

    public static void resetStatics() {
        resetPoolConfig();
    }

    /**
     * Delegates to applyConfig; the constructor passes the shared configAttributes.
     */
    public final void loadImpactEffect(ConfigrationAttributes config) {
        applyConfig(config);
    }

    public final void drawEffects(PolygonSpriteBatch polygonBatch, Point point) {
        drawTrails(polygonBatch, point);
    }

    /**
     * Set through setDamage; convertToPlayerBullet gives homing bullets 30.
     */
    public float damage;

    public void setDamage(int damage) {
        this.damage = damage;
    }
}
