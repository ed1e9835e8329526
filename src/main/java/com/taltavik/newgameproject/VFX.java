/*
 * Spine-driven visual effects: acquire builds a VFX, starts the requested animation on its
 * skeleton, places it at a point or on a bone, and adds it to the map's entity list when it has an
 * owner. Each frame, updatePhysics snaps an attached effect to its bone, moves it, pushes flip and
 * scale onto the root bone and advances the animation, and render then draws the skeleton. When
 * the animation ends, the owner is told through onVFXComplete and the effect marks itself for
 * removal. The notEnoughCash effect is shared through cachedVfx. vfxPool is built by createPool
 * and emptied by clearPool, and returnToPool hands effects back to it.
 */
package com.taltavik.newgameproject;

import b.b.a.s.b_2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class VFX extends GameObject {
    /**
     * Holds the one live notEnoughCash effect: acquire sets it, and it is cleared when that
     * animation ends or by clearPool.
     */
    public static VFX cachedVfx;
    /**
     * Each animation id is the value PlatformService.stringToId gives its name, fixed once when
     * the class loads.
     */
    public static final int scoreUp = PlatformService.stringToId("scoreUp");
    public static final int scoreDown = PlatformService.stringToId("scoreDown");
    /**
     * Looked up from the same name as smallBlastId.
     */
    public static final int defaultBlastId = PlatformService.stringToId("smallBlast");
    /**
     * Null until createPool runs and again after clearPool, while returnToPool dereferences it.
     */
    public static ObjectPool vfxPool;

    /**
     * Unlike the ids below, the two ray ids are not final, so they can be reassigned after the
     * static block sets them.
     */
    public static int rayVerticalId;
    public static int rayHorizontalId;
    public static final int smallBlastId;
    public static final int coinId;
    public static final int notEnoughCashId;
    public static final int coinCollectId;

    public static final int smileyRedPressId;
    public static final int smileyGreenPressId;
    /**
     * Re-entry guard for release.
     */
    public boolean disposing = false;
    /**
     * Set by initialize when the owner sits on view layer -2, and it changes which branch render
     * takes.
     */
    public boolean isBackground = false;
    public boolean flipped;
    public Entity owner;
    /**
     * Works only together with attachedBone: then updatePhysics copies the bone's world position
     * every frame, and without a bone it has no effect.
     */
    public boolean attachedToSource;
    public Bone attachedBone;
    public SkeletonAnimation skeletonAnimation;
    /**
     * Tracks whether render last handed a background effect to the map's updatables instead of
     * drawing it.
     */
    public boolean addedToPolygonMap = false;

    static {
        // Each blank final id must be assigned exactly once in this block, and the calls whose
        // result is dropped still run stringToId for those names at class load.
        PlatformService.stringToId("blood_big");
        PlatformService.stringToId("blood_splash_big");
        PlatformService.stringToId("bullet_heavyGun_1");
        PlatformService.stringToId("bullet_heavyGun_2");
        PlatformService.stringToId("bullet_heavyGun_3");
        PlatformService.stringToId("bullet_heavyGun_4");
        PlatformService.stringToId("bullet_machineGun_1");
        PlatformService.stringToId("bullet_machineGun_2");
        PlatformService.stringToId("bullet_machineGun_3");
        PlatformService.stringToId("bullet_machineGun_4");
        PlatformService.stringToId("bullet_pistolGun_1");
        PlatformService.stringToId("bullet_pistolGun_2");
        PlatformService.stringToId("bullet_pistolGun_3");
        PlatformService.stringToId("bullet_pistolGun_4");
        PlatformService.stringToId("grenade");
        PlatformService.stringToId("groundExplosion");
        PlatformService.stringToId("inAirExplosionBIG");
        PlatformService.stringToId("launcherExplosion");
        PlatformService.stringToId("normalExplosion1");
        smallBlastId = PlatformService.stringToId("smallBlast");
        PlatformService.stringToId("smokey");
        PlatformService.stringToId("grenade2");
        PlatformService.stringToId("playerJumpStand");
        PlatformService.stringToId("playerJumpForward");
        PlatformService.stringToId("playerLand");
        PlatformService.stringToId("podLand");
        PlatformService.stringToId("playerRunParticle1");
        PlatformService.stringToId("playerRunParticle2");
        PlatformService.stringToId("playerRunParticle3");
        PlatformService.stringToId("playerRunParticle4");
        PlatformService.stringToId("playerRunParticle5");
        PlatformService.stringToId("smasher_Impact");
        PlatformService.stringToId("smokey1");
        PlatformService.stringToId("blood_bigGuy");
        PlatformService.stringToId("blood_fatGuy");
        PlatformService.stringToId("blood_smallGuy1");
        PlatformService.stringToId("blood_smallGuy2");
        notEnoughCashId = PlatformService.stringToId("notEnoughCash");
        PlatformService.stringToId("in");
        PlatformService.stringToId("out");
        PlatformService.stringToId("go");
        coinCollectId = PlatformService.stringToId("coinCollect");
        coinId = PlatformService.stringToId("coin");
        smileyRedPressId = PlatformService.stringToId("smileyRedPress");
        smileyGreenPressId = PlatformService.stringToId("smileyGreenPress");
        rayVerticalId = PlatformService.stringToId("ray_vertical");
        rayHorizontalId = PlatformService.stringToId("ray_horizontal");
    }

    /**
     * Each instance gets its own SkeletonAnimation built from BitmapCacher.vfxSkeleton, so each of
     * createPool's 20 objects carries one.
     */
    public VFX() {
        super(422);
        createSkeleton();
    }

    /**
     * A failure is printed and swallowed, and if it happens inside createObjects, vfxPool is
     * already assigned and keeps whatever was made.
     */
    public static void createPool() {
        try {
            vfxPool = new ObjectPool();
            vfxPool.createObjects(VFX.class, 20);
        } catch (Exception e) {
            Debug.print("Error creating VFX Pool");
            e.printStackTrace();
        }

    }

    /**
     * The point-based overloads all end here with no bone; the shorter ones fill in no attach,
     * zero lifetime, scale 1, no flip and an opaque white tint of 1,1,1,1.
     */
    public static VFX spawn(int id, float x, float y, boolean attachedToSource, int repeatCount, float timeToLive, float scale, boolean flip, float r, float g, float b, float a, Entity owner) {
        return acquire(id, x, y, attachedToSource, repeatCount, timeToLive, scale, flip, r, g, b, a, null, owner, true, false);
    }

    public static VFX spawn(int id, float x, float y, int repeatCount, float scale, Entity owner) {
        return spawn(id, x, y, false, repeatCount, 0f, scale, false, 1f, 1f, 1f, 1f, owner);
    }

    public static VFX spawn(int id, float x, float y, int repeatCount, Entity owner) {
        return spawn(id, x, y, false, repeatCount, 0f, 1f, false, 1f, 1f, 1f, 1f, owner);
    }

    public static VFX spawn(int id, float x, float y, boolean attach, int repeatCount, Entity owner) {
        return spawn(id, x, y, attach, repeatCount, 0f, 1f, false, 1f, 1f, 1f, 1f, owner);
    }

    public static VFX spawn(int id, float x, float y, boolean attachedToSource, int repeatCount, float timeToLive, float scale, b_2 color, Entity owner) {
        return spawn(id, x, y, attachedToSource, repeatCount, timeToLive, scale, false, color.a, color.b_4, color.c, color.d, owner);
    }

    /**
     * Same as the bone spawn below under another name, taking its scale from the bone.
     */
    public static VFX create(int id, Bone bone, boolean attachedToSource, int repeatCount, Entity owner) {
        return spawn(id, (Bone) bone, attachedToSource, repeatCount, owner);
    }

    public static VFX spawn(int id, Bone bone, boolean attachedToSource, int repeatCount, Entity owner) {
        // Scale comes from bone.getScaleX(). The 0,0 position is replaced by the bone's position in
        // initialize.
        return acquire(id, 0f, 0f, attachedToSource, repeatCount, 0f, bone.getScaleX(), false, 1f, 1f, 1f, 1f, bone, owner, true, false);
    }

    /**
     * Like the overload above, but with an explicit scale instead of the bone's X scale.
     */
    public static VFX spawn(int id, Bone bone, boolean attachedToSource, int repeatCount, float scale, Entity owner) {
        return acquire(id, 0f, 0f, attachedToSource, repeatCount, 0f, scale, false, 1f, 1f, 1f, 1f, bone, owner, true, false);
    }

    /**
     * The notEnoughCash effect is a single instance: while cachedVfx exists, its animation is
     * restarted and it is returned, and all other arguments are ignored. Every other call builds a
     * new VFX rather than taking one from vfxPool. An effect with an owner joins the map's entity
     * list, which updates and draws it; one without (the dress-up's) is kept by its caller.
     */
    public static VFX acquire(int id, float x, float y, boolean attachedToSource, int repeatCount, float timeToLive, float scale, boolean flip, float r, float g, float b, float a, Bone attachedBone, Entity owner, boolean followPlayerX, boolean followPlayerY) {
        // The early return also skips adding the effect to the entity list a second time, since
        // the cached one was added when it was built.
        if (id == notEnoughCashId) {
            if (cachedVfx != null) {
                cachedVfx.playNotEnoughCashEffect();
                return cachedVfx;
            }
        }

        VFX vfx = new VFX();

        vfx.initialize(id, x, y, attachedToSource, repeatCount, timeToLive, scale, flip, r, g, b, a, attachedBone, owner, followPlayerX, followPlayerY);

        vfx.gameObject = null;
        if (owner != null) {
            PolygonMap.getInstance().entities.add(vfx);
        }
        // Cached only after a full build, so a second request while this one lives takes the
        // branch above.
        if (id == notEnoughCashId) {
            cachedVfx = vfx;
        }

        return vfx;
    }

    /**
     * Releases every non-null VFX in each of the pool's lists, then empties the lists and the pool
     * and drops it, so createPool must run again before any effect calls returnToPool. cachedVfx
     * is dropped first so the next notEnoughCash request builds a fresh effect.
     */
    public static void clearPool() {
        cachedVfx = null;
        if (vfxPool != null) {
            Object[] poolArray = vfxPool.pools.valuesArray();
            for (int i = 0; i < vfxPool.pools.size(); i++) {
                ArrayList pool = (ArrayList) poolArray[i];
                for (int j = 0; j < pool.size(); j++) {
                    if (pool.get(j) != null) {
                        ((VFX) pool.get(j)).release();
                    }
                }
                pool.clear();
            }
            vfxPool.clear();
        }
        vfxPool = null;
    }

    @Override
    public void resetVelocity() {
        velocity.set(0, 0);
    }

    public void createSkeleton() {
        skeletonAnimation = new SkeletonAnimation(this, BitmapCacher.vfxSkeleton);
    }

    public final void recycle() {
        this.setRemove(true);
    }

    /**
     * Restarts the notEnoughCash animation with a repeat count of 1, through the same setAnimation
     * call that initialize makes.
     */
    public final void playNotEnoughCashEffect() {
        animation.setAnimation(notEnoughCashId, true, 1);
    }

    @Override
    public void returnToPool() {
        vfxPool.returnObject(this);
    }

    @Override
    public void onPostUpdate() {
    }

    @Override
    public void render(PolygonSpriteBatch polyBatch, Point cameraPosition) {
        // On one call a background effect is handed to the map's updatables instead of being
        // drawn; the flag then sends the next call to the draw branch, which clears it, so the two
        // alternate.
        if (isBackground && !addedToPolygonMap) {
            PolygonMap.getInstance().addUpdatable(this);
            addedToPolygonMap = true;
        } else {
            addedToPolygonMap = false;
            SpineSkeleton.render(polyBatch, animation.spineSkeleton.skeleton, cameraPosition);
        }
    }

    @Override
    public void deallocate() {
        owner = null;
    }

    @Override
    public void release() {
        // disposing turns a nested release into a no-op while this one runs, and it is reset at
        // the end so a later release runs again.
        if (disposing) {
            return;
        }
        disposing = true;

        // Releasing the effect also releases its owner before the reference is dropped.
        if (owner != null) {
            owner.release();
            owner = null;
        }

        attachedBone = null;

        // The null check lets release run twice, because after the first call skeletonAnimation is
        // already null.
        if (skeletonAnimation != null) {

            skeletonAnimation.deallocate();
        }
        skeletonAnimation = null;

        super.release();

        disposing = false;
    }

    @Override
    public boolean isRemovedForSteam() {
        return super.isRemovedForSteam();
    }

    @Override
    public void updatePhysics() {
        // Bone snapping runs first, so for an attached effect the velocity and drift applied below
        // last only until the next frame overwrites position.
        if (attachedToSource && attachedBone != null) {
            position.x = attachedBone.getWorldX();
            position.y = attachedBone.getWorldY();
        }

        // Velocity moves x only, while y changes only through the bone or the SimpleObject drift.
        position.x += (velocity.x) * deltaTime;

        // Flip and scale are set on the skeleton before animation.update, so this frame's update
        // sees them.
        animation.spineSkeleton.skeleton.setFlipX(flipped);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();

        // Effects drift against SimpleObject's initialSpeed: with initialSpeed.x = 100 and
        // deltaTime = 0.016, x falls by 1.6 each frame.
        if (SimpleObject.getInstance() != null) {
            position.x -= (SimpleObject.getInstance().initialSpeed.x) * deltaTime;
            position.y -= (SimpleObject.getInstance().initialSpeed.y) * deltaTime;
        }
    }

    /**
     * Effects never report being out of view, so camera checks never cull them.
     */
    @Override
    public boolean isInView(Rect cameraBox) {
        return true;
    }

    /**
     * Likewise always in camera range.
     */
    @Override
    public boolean isInCameraRange(Rect cameraBox) {
        return true;
    }

    /**
     * The bounds lie 10 units either side of position on each axis, so initialize must set
     * position before calling this.
     */
    @Override
    public void initHPBar() {
        this.minX = this.position.x - 10;
        this.maxX = this.position.x + 10;
        this.maxY = this.position.y - 10;
        this.minY = this.position.y + 10;
    }

    /**
     * Every field is set from scratch on the newly built VFX, and the steps that go through
     * animation only work after it is pointed at skeletonAnimation below.
     */
    public final void initialize(int id, float x, float y, boolean attachedToSource, int repeatCount, float timeToLive, float scale, boolean flip, float r, float g, float b, float a, Bone attachedBone, Entity owner, boolean followPlayerX, boolean followPlayerY) {
        if (attachedBone != null) {
            this.position.x = attachedBone.getWorldX();
            this.position.y = attachedBone.getWorldY();
        } else {
            this.position.x = x;
            this.position.y = y;
        }
        velocity.set(0, 0);
        this.attachedToSource = attachedToSource;
        this.attachedBone = attachedBone;
        this.zOrder = id;
        this.setScale(scale);
        this.alpha = timeToLive;
        this.flipped = flip;

        this.owner = owner;

        // One depth unit past the owner, and with no owner, depth is left as it was.
        if (owner != null) {
            this.depth = owner.depth + 1f;
        }

        // Must come before every call below, because they all go through animation.
        this.animation = skeletonAnimation;
        animation.spineSkeleton.skeleton.updateWorldTransform();
        animation.setAnimation(id, true, repeatCount);
        tintColor.b(r, g, b, a);
        animation.spineSkeleton.skeleton.a(tintColor);
        initHPBar();
        updateFollowPlayerX();
        animation.update();
        animation.update();

        setRemove(false);
        // GameManager.currentView must not be null when an effect is built, and the effect is
        // hidden only while that view's id is 500 or 524.
        int currentViewId = GameManager.currentView.viewId;
        visibleInCurrentView = (currentViewId != 500 && currentViewId != 524);
        // Computed last from the owner set above, and render reads it.
        isBackground = (owner != null && owner.viewLayer == -2);
    }

    /**
     * The cache is dropped before the owner hears of the end, so a notEnoughCash request made from
     * onVFXComplete builds a new effect, and afterwards the effect marks itself for removal.
     */
    @Override
    public void onAnimationEnd(int eventId) {
        if (eventId == VFX.notEnoughCashId) {
            cachedVfx = null;
        }

        if (owner != null) {
            owner.onVFXComplete(this, eventId);
        }
        recycle();
    }

    /**
     * Spine events pass straight to the owner, and an effect without one ignores them.
     */
    @Override
    public void onEvent(int eventId, float timeToLive, String eventName) {
        if (owner != null) {
            owner.onVFXEvent(this, eventId, timeToLive, eventName);
        }
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    /**
     * initialize overwrites this with timeToLive.
     */
    public float alpha = 1.0F;
    /**
     * Set per effect by initialize from the current view id.
     */
    public boolean visibleInCurrentView = true;
}
