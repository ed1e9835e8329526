/*
 * Provides a tappable button bound to one Manager that starts that manager's boost. The
 * constructor picks an idle clip and a pressed clip from the boost field name given by
 * Manager.createBoostButton and from the manager's type. A press plays the pressed clip, and the
 * release calls manager.activateBoost(true). The manager sets hidden from its own updatePhysics,
 * and the button's view test and press guard also depend on the manager's boost and cooldown
 * state. While Manager.assignSlot gives it a parent bone, the button follows that bone's world
 * position each frame.
 */
package com.taltavik.newgameproject.idle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ManagerBoostButton extends GameObject {
    public final Manager manager;
    public int pressedAnimationId;
    public int idleAnimationId;

    /**
     * The manager is stored before loadBoostAnimations because that method reads managerType. The
     * idle id must be loaded before playIdleAnimation uses it. The collision shape is built from
     * the button's own skeleton.
     */
    public ManagerBoostButton(String boost, Manager manager) {
        super(371);
        this.manager = manager;
        animation = new SkeletonAnimation(this, BitmapCacher.managerBoostSkeleton);
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        loadBoostAnimations(boost);
        collisionEnabled = true;
        position.copyFrom(manager.position);
        playIdleAnimation();
    }

    @Override
    public void reset() {
        this.playIdleAnimation();
    }
    /**
     * Called by reset, by each release, and by the manager when its cooldown ends.
     */
    public void playIdleAnimation(){
        animation.setAnimation(idleAnimationId, false, -1);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onAnimationComplete(int id) {

    }

    @Override
    public void onAnimationEvent(int trackIndex, float trackTime, String eventName) {

    }

    @Override
    public void updatePosition(float deltaY, float additionalBody, float xInertia, float yInertia, float rotationMul) {
        if (parentBone == null) {
            super.updatePosition(deltaY, additionalBody, xInertia, yInertia, rotationMul);
        }
    }


    @Override
    public boolean isInView(Rect viewPort) {
        // Delegates to the manager, so the button counts as in view exactly when the manager does,
        // including throughout a boost or cooldown.
        return manager.isInView(viewPort);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // When hidden, the skeleton, the debug point and the collision shape are all skipped.
        if (hidden) return;
        SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        if (Debug.showDebugInfo) {
            Bitmap.drawPoint(polygonSpriteBatch, position.x, position.y, cameraPoint);
        }
        collision.paint(polygonSpriteBatch, cameraPoint);
    }

    /**
     * The outer switch matches the boost field name and the inner branches match the manager type.
     * Each idle name is "boost_" followed by the key from Manager.getBoostKey, and the pressed
     * name adds "Pressed2". If the boost name or the type is not matched, both ids keep their
     * default of 0.
     */
    public final void loadBoostAnimations(String boost) {

        switch (boost) {
            case "movementSpeedBoost":
                if (manager.managerType == Manager.FLOOR_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_walkingSpeedBoost_floor");
                    pressedAnimationId = PlatformService.stringToId("boost_walkingSpeedBoost_floorPressed2");
                } else if (manager.managerType == Manager.WAREHOUSE_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_walkingSpeedBoost_warehouse");
                    pressedAnimationId = PlatformService.stringToId("boost_walkingSpeedBoost_warehousePressed2");
                } else if (manager.managerType == Manager.LIFT_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_movementSpeedBoost_lift");
                    pressedAnimationId = PlatformService.stringToId("boost_movementSpeedBoost_liftPressed2");
                }
                break;
            case "loadingSpeedBoost":
                if (manager.managerType == Manager.FLOOR_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_cookingSpeedBoost_floor");
                    pressedAnimationId = PlatformService.stringToId("boost_cookingSpeedBoost_floorPressed2");
                } else if (manager.managerType == Manager.WAREHOUSE_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_loadingSpeedBoost_warehouse");
                    pressedAnimationId = PlatformService.stringToId("boost_loadingSpeedBoost_warehousePressed2");
                } else if (manager.managerType == Manager.LIFT_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_loadingSpeedBoost_lift");
                    pressedAnimationId = PlatformService.stringToId("boost_loadingSpeedBoost_liftPressed2");
                }
                break;
            case "additionalCapacity":
                if (manager.managerType == Manager.FLOOR_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_loadExpansion_lift");
                    pressedAnimationId = PlatformService.stringToId("boost_loadExpansion_liftPressed2");
                } else if (manager.managerType == Manager.LIFT_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_loadExpansion_lift");
                    pressedAnimationId = PlatformService.stringToId("boost_loadExpansion_liftPressed2");
                } else if (manager.managerType == Manager.WAREHOUSE_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_loadExpasionBoost_warehouse");
                    pressedAnimationId = PlatformService.stringToId("boost_loadExpasionBoost_warehousePressed2");
                }
                break;
            case "upgradeCostDiscount":
                if (manager.managerType == Manager.FLOOR_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_upgradeCost_floor");
                    pressedAnimationId = PlatformService.stringToId("boost_upgradeCost_floorPressed2");
                } else if (manager.managerType == Manager.LIFT_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_upgradeCost_lift");
                    pressedAnimationId = PlatformService.stringToId("boost_upgradeCost_liftPressed2");
                } else if (manager.managerType == Manager.WAREHOUSE_TYPE) {
                    idleAnimationId = PlatformService.stringToId("boost_upgradeCost_warehouse");
                    pressedAnimationId = PlatformService.stringToId("boost_upgradeCost_warehousePressed2");
                }
                break;
        }
    }

    @Override
    public void updatePhysics() {
        // Only the bone's position is followed. Scale comes from this object's own X scale.
        if (parentBone != null) {
            position.x = (parentBone.getWorldX());
            position.y = (parentBone.getWorldY());
        }
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX());
        animation.update();
        // The collision is updated after the animation so that hits match this frame's pose.
        collision.update();
    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean pointerPressed(float x,float y) {

        // No sound or clip is played, and false is returned, while a boost or cooldown runs or the
        // button is hidden. These are the same conditions the manager uses to hide the button.
        if (manager.isBoostActive() || manager.isCooldownRunning() || hidden) return false;
        Game.playSound159();
        animation.setAnimation(pressedAnimationId,false,1);
        return true;
    }

    @Override
    public boolean pointerReleased(float x,float y) {
        // The release itself is not guarded. activateBoost(true) does nothing during a cooldown,
        // and otherwise it starts the effect timer and saves the start time.
        this.playIdleAnimation();
        manager.activateBoost(true);
        return true;
    }
}
