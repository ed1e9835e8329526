/*
 * Pooled fire effect drawn by a Spine skeleton that uses the shared fireVFX resources. createPool
 * fills a static ObjectPool with ten instances. disposePool releases every pooled object and drops
 * the pool, while clearPool only drops the reference. On each physics update, the effect can snap
 * to a bone, applies flip and scale to its root bone, and advances the animation. Rendering only
 * queues it on an additive layer. Animation events and messages are passed to the owner, and any
 * animation event also flags the effect for removal.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class FireVFX extends GameObject {

    public boolean isDisposing = false;


    public Entity owner;
    public Bone effect;


    public boolean followsEffect;
    public boolean loopAnimation;
    public int layer;
    public static ObjectPool pool;

    // Computes the fire animation ids up front
    static {
        PlatformService.getId("fireSmoke_big");
        PlatformService.getId("fireSmoke_small");
        PlatformService.getId("fire_big");
        PlatformService.getId("fire_small");
        PlatformService.getId("fire_big_end");
        PlatformService.getId("fire_big_loop");
        PlatformService.getId("fire_big_start");
    }

    public FireVFX() {
        super(424);
        animation = new SkeletonAnimation(this, BitmapCacher.fireVFXResources);
    }


    //Pool methods
    public static void createPool() {
        // pool is assigned before it is filled, so if createObjects throws, the field still holds
        // the new pool. The error is logged and not rethrown.
        try {
            pool = new ObjectPool();
            pool.createObjects(FireVFX.class, 10);
        } catch (Exception e) {
            Debug.log("Error creating Fire VFX Pool");
            e.printStackTrace();
        }
    }

    public static void disposePool() {
        if (pool != null) {
            // Each value in the pool's map is treated as a list of pooled objects. Every non-null
            // entry is released and each list is emptied before the pool itself is cleared.
            Object[] particles = pool.objectMap.valuesArray();

            for (int i = 0; i < pool.objectMap.size(); i++) {
                ArrayList<GameObject> poolVFX = (ArrayList<GameObject>) particles[i];

                for (int j = 0; j < poolVFX.size(); j++) {
                    if (poolVFX.get(j) != null)
                        poolVFX.get(j).release();
                }
                poolVFX.clear();
            }
            pool.clear();
        }
        pool = null;
    }

    public static void clearPool() {
        // Unlike disposePool, this only drops the reference and releases none of the pooled
        // objects.
        pool = null;
    }

    public void resetEffect() {
        setRemove(true);
    }


    @Override
    public void returnToPool() {
        // createPool must have run first; otherwise pool is null here.
        pool.returnObject(this);
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isInView(Rect cameraBoundRect) {
        // Reports true for any camera rectangle. isInCameraRange below does the same.
        return true;
    }

    @Override
    public boolean isInCameraRange(Rect cameraBoundRect) {
        return true;
    }

    @Override
    public void onAnimationEvent(int id) {
        if (owner != null) {
            // The owner is told about the event before this effect flags itself, whatever the id.
            owner.onChildAnimationEvent(this, id);
        }

        resetEffect();
    }

    @Override
    public void onMessage(int messageReceived, float extraFloat, String extraString) {
        if (owner != null)
            owner.onChildMessage(this, messageReceived, extraFloat, extraString);
    }

    @Override
    public void onUpdateEnd() {

    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Nothing is drawn here; the effect is handed to the additive manager under its layer.
        AdditiveObjectManager.addToLayer(layer, this);
    }

    @Override
    public void deallocate() {
        if (animation != null) {
            animation.deallocate();
        }
        if (collision != null) {
            collision.deallocate();
        }
        owner = null;
    }

    @Override
    public void release() {
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        if (owner != null) {
            // Releasing a pooled effect also releases its owner and clears the link.
            owner.release();
            owner = null;
        }
        effect = null;

        super.release();
        isDisposing = false;
    }


    @Override
    public void updatePhysics() {
        // followsEffect needs effect to be non-null, because the position is read from that bone's
        // world coordinates.
        if (followsEffect) {
            position.x = effect.getWorldX();
            position.y = effect.getWorldY();
        }

        // Horizontal flip follows loopAnimation.
        animation.spineSkeleton.skeleton.setFlipX(loopAnimation);
        // The root bone gets the object's current scale before animation.update, so a scale change
        // shows in this same frame.
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();


    }


}
