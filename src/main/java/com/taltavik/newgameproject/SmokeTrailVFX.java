/*
 * Provides a pooled Spine smoke effect. spawnFromPool takes a free instance, setup places it at a
 * bone or at a given point and starts its animation, and the instance is then added to the map. On
 * each physics step, it follows its bone when attached, moves by its horizontal velocity, and is
 * shifted opposite to the SimpleObject's initial speed. Any animation event deactivates it, and
 * returnToPool hands it back to the shared pool.
 */
package com.taltavik.newgameproject;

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
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class SmokeTrailVFX extends GameObject {

    /**
     * Must be assigned before any spawn; every instance is freed back into this shared pool.
     */
    public static ObjectPool pool;
    public Entity followEntity;
    public boolean flipX;
    public boolean attachedToSkeleton, releasing = false;
    public Bone anchorSkeleton;

    static {
        PlatformService.stringToId("in");
        PlatformService.stringToId("trail1");
    }

    public SmokeTrailVFX() {
        super(434);
        animation = new SkeletonAnimation(this, BitmapCacher.smokeTrailSkeleton);
        initAnimation();
    }

    public static SmokeTrailVFX spawn(int animationID, Bone anchor, boolean flip, int track, Entity followEntity) {
        // Fills in position 0,0, angle 0, scale 1 and an opaque white tint, with persist set and
        // mirror unset.
        return spawnFromPool(animationID, 0, 0, flip, track, 0, 1, false, 1f, 1f, 1f, 1f, anchor, followEntity, true, false);
    }

    public static SmokeTrailVFX spawnFromPool(int animationID, float x, float y, boolean attachedToSkeleton, int track, float angle, float scale, boolean flipX, float r, float g, float b, float a, Bone skeletonBone, Entity followEntity, boolean persist, boolean setAsPotentialMirror) {
        SmokeTrailVFX part = (SmokeTrailVFX) pool.obtain(SmokeTrailVFX.class);
        // An exhausted pool logs a message and yields null, so callers of spawn and spawnFromPool
        // must handle null.
        if (part != null) {
            part.setup(animationID, x, y, attachedToSkeleton, track, angle, scale, flipX, r, g, b, a, skeletonBone, followEntity, persist, setAsPotentialMirror);
            part.gameObject = null;
            PolygonMap.getInstance().addEntity(part);
        } else {
            Debug.log("SmokeVFX Pool Empty");
        }
        return part;
    }

    @Override
    public void reset() {
        velocity.set(0, 0);
    }

    @Override
    public void deallocate() {

        followEntity = null;

    }

    public final void deactivate() {
        setDeactivated(true);
    }

    @Override
    public boolean isOnScreen(Rect cameraRect) {
        return true;
    }

    @Override
    public void returnToPool() {
        pool.free(this);
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

        SpineSkeleton.drawRelative(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    @Override
    public void release() {
        if (releasing)
            return;
        releasing = true;

        // Releasing a trail also releases the entity it follows; the releasing flag keeps a nested
        // call from repeating this.
        if (followEntity != null)
            followEntity.release();
        followEntity = null;
        anchorSkeleton = null;

        super.release();

        releasing = false;
    }

    @Override
    public void onMessage(int messageID, float number, String string) {

    }

    @Override
    public boolean isRemovedForSteam() {
        return super.isRemovedForSteam();
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public void onAnimationEvent(int id) {
        // Any event, whatever its id, ends the effect.
        deactivate();
    }

    @Override
    public void updatePhysics() {
        // anchorSkeleton must be non-null whenever attachedToSkeleton is set, because its world
        // position is read on every step.
        if (attachedToSkeleton) {
            position.x = anchorSkeleton.getWorldX();
            position.y = anchorSkeleton.getWorldY();
        }
        // Only horizontal velocity is applied, and reset and setup both zero it.
        position.x += velocity.x * deltaTime;
        animation.spineSkeleton.skeleton.setFlipX(flipX);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
        if (SimpleObject.getInstance() != null) {
            // Trails shift opposite to the SimpleObject's initial speed: initialSpeed.x 100 with
            // deltaTime 0.016 moves x back 1.6 units per step.
            position.x -= SimpleObject.getInstance().initialSpeed.x * deltaTime;
            position.y -= SimpleObject.getInstance().initialSpeed.y * deltaTime;
        }
    }

    @Override
    public boolean isBlocking(Rect another) {
        return true;
    }

    @Override
    public void initHPBar() {
        // A box of 10 units on each side of the start position.
        minX = position.x - 10;
        maxX = position.x + 10;
        maxY = position.y + -10;
        minY = position.y + 10;
    }

    public final void setup(int animationID, float x, float y, boolean attachedToSkeleton, int track, float angle, float scale, boolean flipX, float r, float g, float b, float a, Bone skeletonBone, Entity followEntity, boolean persist, boolean setAsPotentialMirror) {
        // When a bone is given, its world position overrides x and y as the starting point.
        if (skeletonBone != null) {
            position.x = skeletonBone.getWorldX();
            position.y = skeletonBone.getWorldY();
        } else {
            position.x = x;
            position.y = y;
        }
        velocity.set(0, 0);
        this.attachedToSkeleton = attachedToSkeleton;
        anchorSkeleton = skeletonBone;
        // zOrder takes the animation id itself.
        zOrder = animationID;
        setUniformScale(scale);
        this.angle = angle;
        this.flipX = flipX;
        this.followEntity = followEntity;
        // followEntity must be non-null here; the trail's depth is set one above the followed
        // entity's depth.
        depth = this.followEntity.depth + 1;
        animation.spineSkeleton.skeleton.updateWorldTransform();
        animation.setAnimation(animationID, true, track);
        tint.set(r, g, b, a);
        animation.spineSkeleton.skeleton.setColor(tint);
        initHPBar();
        updateFollowPlayerX();
        animation.update();
        animation.update();
        setDeactivated(false);
        int levelID = GameManager.currentView.viewId;
        // View ids 500 and 524 turn renderInWorld off; every other view leaves it on.
        renderInWorld = (levelID != 500 && levelID != 524);
    }

    public void initAnimation() {
    }

    @Override
    public void onUpdateEnd() {

    }


    public boolean renderInWorld = true;
}
