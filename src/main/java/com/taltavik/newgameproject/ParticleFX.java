/*
 * Spawns and drives one timeline-based particle effect that can be tied to an owning entity and to
 * a skeleton bone. spawn builds the object and calls initEffect, which loads the effect folder and
 * sets its position, depth and bounds; the object is then added to the PolygonMap only when asked.
 * Each physics step moves the effect with its bone, its own horizontal velocity and a shift
 * against SimpleObject's initialSpeed, then advances the timeline. render draws the timeline and
 * its collision box unless the owner is inactive. Releasing the effect also releases its owner,
 * with a flag that guards against re-entry.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Rect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.TimelineFXAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;

public class ParticleFX extends GameObject {
    public String effectName;
    public float scale = 1.0F;
    public Entity owner;
    public boolean followsAnchor;
    public Bone anchor;
    public CollisionAABB collision;
    public boolean releasing = false;
    public static ObjectPool pool;

    /**
     * The effect takes the owner's baseScale, or 1 with no owner. It is added to the PolygonMap
     * only when addToMap is true, and each call builds a new object rather than taking one from
     * the pool.
     */
    public static ParticleFX spawn(String name, float x, float y, boolean followsAnchor, int depth, float timeScale, float scale, boolean isAdditive, float alpha, float color1, float color2, float rotation, Bone bone, Entity owner, boolean pause, boolean isPlayer, boolean addToMap) {
        ParticleFX p = new ParticleFX();
        p.baseScale = owner == null ? 1 : owner.baseScale;
        p.initEffect(name, x, y, followsAnchor, depth, timeScale, scale, isAdditive, alpha, color1, color2, rotation, bone, owner, pause, isPlayer);
        p.gameObject = null;
        if (addToMap) {
            PolygonMap.getInstance().addEntity(p);
        }

        return p;
    }

    public ParticleFX() {
        super(354);
        initialize();

    }

    public void reset() {

    }

    public void initialize() {

    }

    /**
     * When a bone is given, its world position replaces the x and y arguments. If loading throws a
     * RuntimeException, the miss is logged and animation and collision are not assigned, so later
     * calls take the paths that check them for null.
     */
    public final void initEffect(String effect, float x, float y, boolean followAnchor, int depth, float newTimeScale, float scale, boolean isAdditive, float alpha, float onTime, float duration, float rotation, Bone anchor, Entity owner, boolean playerEffect, boolean loop) {
        if (anchor != null) {
            position.x = anchor.getWorldX();
            position.y = anchor.getWorldY();
        } else {
            position.x = x;
            position.y = y;
        }
        this.velocity.set(0,0);
        this.followsAnchor = followAnchor;
        this.anchor = anchor;
        setScale(scale);
        timeScale = newTimeScale;
        this.owner = owner;
        // The effect sits one depth above its owner, or at the passed depth when there is no
        // owner.
        this.depth = owner == null ? depth : owner.depth + 1;
        effectName = effect;
        // Assets are looked up in a folder named after the effect; for example, effect "smoke"
        // resolves to Images/GameObjects/particleEffects/smoke/.
        String rootPath = "Images/GameObjects/particleEffects/" + effect + "/";
        try {
            animation = new TimelineFXAnimation(rootPath, effect, this);
            animation.timeline.start();
            // The collision box is handed to the timeline, and initHPBar reads it just after; when
            // the box is empty, initHPBar falls back to a small box around the position.
            collision = new CollisionAABB(null);
            animation.timeline.setCollision(collision);
        } catch (RuntimeException e) {
            try {
                Debug.log("ParticleFX Effect Missing: " + effect + " From  " + owner, (short) 4);
            } catch (Exception e2) {

                e2.printStackTrace();
            }
        }
        boundingRect.set(alpha, onTime, duration, rotation);
        initHPBar();
        updateFollowPlayerX();
        setEnabled(false);
        int id = GameManager.currentView.viewId;
        cullingEnabled = id != 500 && id != 524;

    }

    @Override
    public void resetVelocity() {
        this.velocity.set(0, 0);
    }

    public void setProgress(float time) {
        if(animation!=null && animation.timeline!=null)
        animation.timeline.setProgress(time);
    }

    public void stopTimeline() {
        if(animation!=null && animation.timeline!=null)
        animation.timeline.stop();
    }

    @Override
    public void returnToPool() {
        // The shared static pool must be assigned before any effect is returned to it.
        pool.returnObject(this);
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // While the owner is inactive, neither the timeline nor the collision box is drawn.
        if (owner != null && !owner.isActive) {
            return;
        }
        if (animation != null) {
            if (animation.timeline != null)
                animation.timeline.render(polygonSpriteBatch, cameraPoint);

        }
        if(collision!=null)
        {
            collision.render(polygonSpriteBatch,cameraPoint);
        }

    }

    @Override
    public void onStateChanged(int anInt) {

    }

    @Override
    public void handleSpineEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void deallocate() {
        owner = null;

    }

    @Override
    public void release() {
        // Recursive call stops
        if (releasing) {
            return;
        }

        // The flag is set before the owner is released, so any call that reaches this method again
        // during owner.release() returns at once. It is cleared afterwards so that the same object
        // can be released again later.
        releasing = true;

        if (owner != null) {

            owner.release();
        }
        owner = null;
        anchor = null;

        super.release();

        releasing = false;
    }

    @Override
    public void updatePhysics() {
        // Following needs anchor to be set; the bone's current world position overwrites the
        // earlier position on each step.
        if (followsAnchor) {
            position.x = anchor.getWorldX();
            position.y = anchor.getWorldY();
        }
        // Only the x axis uses the effect's own velocity, scaled by deltaTime.
        position.x += velocity.x * deltaTime;
        if (animation != null) {
            animation.timeline.setPosition(position.x, position.y);
            animation.update();
        } else {
            // With no loaded animation, the effect is enabled on every step instead of being
            // updated.
            this.setEnabled(true);
        }
        // This shift comes after the timeline was positioned, so the timeline picks it up on the
        // next step. For example, an initialSpeed.x of 100 with a deltaTime of 0.016 moves the
        // effect 1.6 to the left.
        if(SimpleObject.getInstance()!=null)
        {
            position.x-= SimpleObject.getInstance().initialSpeed.x *deltaTime;
            position.y-= SimpleObject.getInstance().initialSpeed.y *deltaTime;
        }


    }

    @Override
    public String toString() {
        return "[" + ParticleFX.class.getSimpleName() + " :: " + this.name + ": " + this.effectName + "]";
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

    }

    @Override
    public void initHPBar() {
        // maxY takes the box's top and minY its bottom, matching the order used in the fallback
        // below.
        if(collision!=null && !collision.isEmpty()) {
            minX = collision.getLeft();
            maxX = collision.getRight();
            maxY = collision.getTop();
            minY = collision.getBottom();
            // Oversized bounds are cut down to 800 around the position
            if((maxX-minX)>800)
            {
                // For example, a box 1000 wide with position.x at 500 becomes 100 to 900.
                minX = position.x-400;
                maxX = position.x+400;
            }
            if((minY-maxY)>800)
            {
                maxY = position.y-400;
                minY = position.y+400;
            }
        }
        else
        {
            // With no collision box, or an empty one, a square of 20 times scale centred on the
            // position is used; a scale of 2 gives 20 units on each side.
            minX = position.x - (10 * scale);
            maxX = position.x + (10 * scale);
            maxY = position.y - (10 * scale);
            minY = position.y + (10 * scale);
        }

    }

    @Override
    public void onScreenAdded() {

    }


    public Rect boundingRect = new Rect(0, 0, 0, 0);
    public boolean cullingEnabled = true;

    /**
     * Emission is stopped by stopping the timeline, which does nothing when no animation was
     * loaded.
     */
    public void stopEmission() {
        stopTimeline();
    }
}
