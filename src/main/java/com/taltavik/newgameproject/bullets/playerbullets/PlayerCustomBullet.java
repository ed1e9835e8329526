/*
 * Pooled player projectile drawn from an additive VFX spine skeleton. Instances live in the static
 * customBulletPool: returnToPool hands one back, and clearPoolMaps releases every pooled instance
 * and drops the pool, after which returnToPool needs a new pool to be assigned. On explode the
 * bullet stops rendering and may spawn a small blast. On destruction it optionally applies gravity
 * before BulletUtils finishes it. release frees bulletAnimation before delegating to the base
 * class.
 */
package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.Entity;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class PlayerCustomBullet extends Bullet {
    /*
    The type of bullet which are fired from the player.
     */
    public static ObjectPool customBulletPool;
    public Animation bulletAnimation;
    /**
     * When set, onDestroyed applies gravity before the bullet is destroyed.
     */
    public boolean destroyPending = false;
    /**
     * Guards release against nested calls made while super.release runs, so such a call returns at
     * once instead of deallocating again.
     */
    public boolean isReleasing = false;

    public PlayerCustomBullet() {
        super(117, 1);
        skeletonAnimation = new SkeletonAnimation(this, BitmapCacher.additiveVfxSkeleton);

        // The bone lookup only runs when the base animation has a spine skeleton; otherwise
        // sourceSprite is left unset here.
        if (animation.spineSkeleton != null) {
            sourceSprite = animation.spineSkeleton.skeleton.findBone("bloodBone");
        }
    }

    public static void resetPoolConfig() {
        customBulletPool = null;
    }

    public static void clearPoolMaps() {
        if (PlayerCustomBullet.customBulletPool != null) {
            Object[] objs = PlayerCustomBullet.customBulletPool.objectMap.valuesArray();
            // Each map value is a list of pooled bullets; non-null entries are released and the
            // list emptied before the pool itself is deallocated.
            for (int j = 0; j < PlayerCustomBullet.customBulletPool.objectMap.size(); j++) {
                ArrayList list = (ArrayList) objs[j];
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        ((PlayerCustomBullet) list.get(i)).release();
                    }
                }
                list.clear();
            }
            PlayerCustomBullet.customBulletPool.deallocate();
        }
        PlayerCustomBullet.customBulletPool = null;
    }

    @Override
    public void returnToPool() {
        PlayerCustomBullet.customBulletPool.returnObject(this);
    }

    @Override
    public void explode() {
        hitTarget = null;
        skipRender = true;
        // The blast spawns only when there is no impact effect, no impact has happened, no impact
        // effect id is set, and the bullet still overlaps objectRemoveRect.
        if (impactVfx == null && !hasImpacted && impactEffectId == 0) {
            if (Utility.entityIntersectsRect(this, PolygonMap.objectRemoveRect)) {
                int impactDirection = VFX.smallBlastId;
                VFX.spawn(impactDirection, getPosition().x, getPosition().y, 1, this);
            }
        }

    }

    @Override
    public void onDestroyed() {
        if (destroyPending) {
            applyGravity();
        }

        BulletUtils.destroyBullet(this);
    }

    @Override
    public void animationStateComplete(int eventId) {

    }

    @Override
    public void animationEvent(int eventValue, float time, String name) {

    }

    @Override
    public void release() {
        if (isReleasing) {
            return;
        }
        isReleasing = true;
        Animation animation = this.bulletAnimation;
        if (animation != null) {
            animation.deallocate();
        }
        this.bulletAnimation = null;
        super.release();
        isReleasing = false;
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
    }


    public Entity hitTarget;
}
