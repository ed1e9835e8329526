/*
 * Plays the shared floor-unlocked skeleton once at a given position and scale, then flags itself
 * for removal when that animation completes. Draw order 99 places it above the floor it covers.
 */
package com.taltavik.newgameproject.idle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class GlasBreakEffect extends Entity {

    public static final int floorUnlockedAnimId = PlatformService.convertStringToInt( "floorUnlocked");


    public GlasBreakEffect(Point position, float height) {
        super();
        this.position.set(position);
        // The second argument becomes the uniform scale, and updatePhysics copies it to the root
        // bone every tick.
        this.setScale(height);
        this.animation = new SkeletonAnimation(this, BitmapCacher.floorUnlockedSkeleton);
        this.animation.setAnimation(floorUnlockedAnimId,true, 1);
        drawOrder = 99f;

    }
    @Override
    public void onAnimationComplete(int animId) {
        // Only completion of the unlock animation removes the entity; other ids are ignored.
        if(animId == floorUnlockedAnimId){
            this.setRemove(true);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        SpineSkeleton.render(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    @Override
    public void onEvent(int animationID, float time, String event) {

    }

    @Override
    public void onCreated() {

    }

    @Override
    public void updatePhysics() {
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(this.getScale());
        this.animation.update();
    }

    @Override
    public void reset() {

    }
}
