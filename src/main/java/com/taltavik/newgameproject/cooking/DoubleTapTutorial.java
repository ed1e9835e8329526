/*
 * Shows the tutorial hand skeleton playing a double-tap animation at a given point. The
 * constructor takes its skeleton from BitmapCacher.tutorialHandSkeleton and starts the animation.
 * Each physics update scales the root bone to 0.7 and advances the animation, and render draws the
 * skeleton; the remaining callbacks do nothing.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DoubleTapTutorial extends GameObject {
    public DoubleTapTutorial(Point p) {
        super(-1);
        position.set(p);
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialHandSkeleton);
        // The last argument of -1 is the same value Customer passes for its angry animation.
        animation.setAnimation(doubleTapAnimId, false, -1);
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    /**
     * Resolved once when the class loads, so the id is ready before any constructor runs.
     */
    public static final int doubleTapAnimId = PlatformService.getIdFromString("doubleTap");

    @Override
    public void updatePhysics() {
        animation.spineSkeleton.skeleton.getRootBone().setScale(0.7f);

        animation.update();
    }

    @Override
    public void initHPBar() {
        // The bounds are 100 units around the position on each side.
        minX = position.x - 100;
        maxX = position.x + 100;
        maxY = position.y - 100;
        minY = position.y + 100;
    }

    @Override
    public void onAnimationEvent(int animId) {

    }

    @Override
    public void onMessage(int msgType, float msgValue, String msgString) {

    }

    @Override
    public void onUpdateEnd() {

    }

    @Override
    public void onReset() {

    }
}
