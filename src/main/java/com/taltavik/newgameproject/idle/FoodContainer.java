/*
 * Holds a floor's collected coins, draws the amount at its coin bone, and runs a tilt animation
 * sequence on its skeleton. setFloor loads the coin total, and setCollectedCoins persists it per
 * floor number, while addCoins changes only the in-memory total. setFloor must come first, because
 * the storage key uses the parent floor's number. When attached to a parent bone, it copies that
 * bone's position every tick, and optionally its rotation and scale.
 */
package com.taltavik.newgameproject.idle;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodContainer extends GameObject {
    public static int idleAnimId = PlatformService.convertStringToInt("idle");
    public static int tiltStartId = PlatformService.convertStringToInt("tiltStart");
    public static int tiltLoopId = PlatformService.convertStringToInt("tiltLoop");
    public static int tiltEndId = PlatformService.convertStringToInt("tiltEnd");
    public boolean tilting;
    public final boolean followsParentRotation;
    public final boolean ignoresParentScale;
    public double collectedCoins;
    public Bone coinBone;

    public FoodContainer(SkeletonResources resources, EntityMapInfo mapinfo) {
        super(371, mapinfo);
        animation = new SkeletonAnimation(this, resources);
        // The map flags invert into positive names: rotation follows the parent bone unless
        // "dontRotateWithParentBone" is true, and scale follows unless "ignoreParentBoneScale" is
        // true.
        followsParentRotation = !Boolean.parseBoolean(mapinfo.properties.getOrDefault("dontRotateWithParentBone", "false"));
        ignoresParentScale = Boolean.parseBoolean(mapinfo.properties.getOrDefault("ignoreParentBoneScale", "false"));
        coinBone = animation.spineSkeleton.skeleton.findBone("coin");
    }
    public void beginTilt(){
        tilting = true;
    }
    public double getCollectedCoins(){
        return collectedCoins;
    }
    /**
     * The flag is cleared before tiltStart plays, so onAnimationComplete moves on to tiltLoop
     * instead of tiltEnd.
     */
    public void endTilt(){
        tilting = false;
        animation.setAnimation(tiltStartId,false,1);
    }

    @Override
    public void setFloor(Floor floor) {
        parentFloor = floor;
        collectedCoins = Double.parseDouble(IdleStorage.loadValue("coinsCollectedInContainer_"+parentFloor.floorNumber,"0"));
    }

    @Override
    public void onAnimationComplete(int i) {
       // Sequence: tiltEnd returns to the looping idle. tiltStart continues to tiltLoop when
       // tilting is false, or goes straight to tiltEnd when it is true.
       if(i == tiltEndId){
           animation.setAnimation(idleAnimId,false,-1);
       }else if (i == tiltStartId) {
            if(!tilting){
                animation.setAnimation(tiltLoopId,false,-1);
            }else {
                animation.setAnimation(tiltEndId,false,1);
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        SpineSkeleton.render(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        if (Debug.debugDraw)
            Bitmap.drawPoint(spriteBatch, position.x, position.y, cameraPoint);
        drawCoinAmount(spriteBatch,collectedCoins,coinBone,cameraPoint);
    }

    @Override
    public void onEvent(int eventId, float value, String name) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void updatePhysics() {
        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            if (followsParentRotation) {
                rotation = parentBone.getRotation();
            }
            if (!ignoresParentScale) {
                setScale(parentBone.getScaleX(), parentBone.getScaleY());
            }

        }
        // A tilt requested while the loop is playing ends it: the flag is consumed and tiltEnd
        // plays once.
        if(tilting && animation.currentAnimation == tiltLoopId){
            tilting = false;
            animation.setAnimation(tiltEndId,false,1);
        }
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScale());
        animation.update();

    }

    @Override
    public void setTransform(float mapX, float mapY, float r, float scaleX, float scaleY) {
        // When bound to a bone, map transforms are ignored so that only updatePhysics sets the
        // position.
        if (parentBone == null) {
            super.setTransform(mapX, mapY, r, scaleX, scaleY);
        }
    }
    /**
     * In memory only; setCollectedCoins is what persists the total.
     */
    public void addCoins(double coins){
        collectedCoins += coins;
    }
    public void setCollectedCoins(double coins){
        collectedCoins = coins;
        IdleStorage.saveValue("coinsCollectedInContainer_"+parentFloor.floorNumber,""+coins);
    }

    /**
     * The coin amount at the bone, in the shared game font.
     */
    public final void drawCoinAmount(PolygonSpriteBatch batch, double amount, Bone bone, Point cameraPoint) {
        Game.fontSet1.drawString(batch, Utility.abbreviateNumber(amount), bone.getWorldX() - cameraPoint.x, bone.getWorldY() - cameraPoint.y, 1.0F);
    }
}
