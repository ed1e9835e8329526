/*
 * Animates the operator figure that rides on the lift. On its first physics update it takes its
 * parent as the Lift and registers itself there, so the lift can restart its idle animation on
 * reaching the ground floor. Each frame it copies the parent bone's world position and, depending
 * on two map flags, the bone's rotation and scale. While the lift waits at the ground floor during
 * the mid tutorial phase without a manager, idle alternates with a shine.
 */
package com.taltavik.newgameproject.idle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LiftGuy  extends GameObject {
    public static int IDLE_ANIM = PlatformService.getAnimationId("idle");
    public static int IDLE_SHINE_ANIM = PlatformService.getAnimationId("idleShine");
    public static int IDLE_LOOP_COUNT = 1;
    public final boolean rotateWithParent;
    public final boolean ignoreParentScale;
    public Lift lift;


    public LiftGuy(SkeletonResources resources, EntityMapInfo mapInfo){
        super(377,mapInfo);
        animation = new SkeletonAnimation(this, resources);
        // The dontRotateWithParentBone flag is inverted, so rotation follows the bone by default.
        // Both flags read as false when missing.
        rotateWithParent =!Boolean.parseBoolean(mapInfo.entityData.getOrDefault("dontRotateWithParentBone","false"));
        ignoreParentScale = Boolean.parseBoolean(mapInfo.entityData.getOrDefault("ignoreParentBoneScale", "false"));
        playIdleAnimation();
    }

    public void playIdleAnimation(){
        animation.setAnimation(IDLE_ANIM, true, IDLE_LOOP_COUNT);
    }

    @Override
    public void applyTransform(float parentx,float parenty, float parentr, float parentsx, float parentsy) {
        //apply the parent transform only when not attached to a parent bone
        if(parentBone ==null){
            super.applyTransform(parentx, parenty, parentr, parentsx, parentsy);
        }
    }

    @Override
    public void onAnimationComplete(int id) {
        if (id == IDLE_ANIM) {
            if (IdleDeliveryTutorial.isMidTutorialPhase()
                    && !lift.hasManager()
                    && lift.state == 3
            ) {
                this.animation.setAnimation(IDLE_SHINE_ANIM, true, 1);
            } else {
                playIdleAnimation();
            }

        }
        if (id == IDLE_SHINE_ANIM) {
            playIdleAnimation();
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onEvent(int eventId, float value, String name) {

    }


    @Override
    public void reset() {

    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Point point) {

        // lift is set on the first physics update, so a draw before that renders normally.
        if(lift!=null && lift.isTutorialActive()){
            return;
        }
        SpineSkeleton.render(polyBatch, this.animation.spineSkeleton.skeleton, point);

        if (Debug.showDebugInfo) {
            Bitmap.drawPoint(polyBatch, this.position.x, this.position.y, point);
        }

    }

    @Override
    public void updatePhysics() {
        // The parent must be a Lift, or the cast throws ClassCastException; registering here gives
        // the lift its liftGuy reference.
        if(lift == null){
            lift = (Lift) parent;
            lift.liftGuy = this;
        }
        // Away from state 3 the idle animation is set every frame, so the shine can start only
        // while the lift waits at the ground floor.
        if(lift.state!=3) {
            animation.setAnimation(IDLE_ANIM, false, -1);
        }
        if(parentBone!=null){
            this.position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            if (rotateWithParent) {
                this.rotation = parentBone.getRotation();
            }
            if (!ignoreParentScale) {
                this.setScaleXY(parentBone.getScaleX(), parentBone.getScaleY());
            }
        }
        
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(this.getScaleX());
        this.animation.update();
    }
}
