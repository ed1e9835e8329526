/*
 * Plays a one-shot Spine animation at a point and removes itself when that animation ends. create
 * builds the item and adds it to the map's entity list. The constructor starts the clip keyed by
 * specialItemId and records a perfect hit with the score manager. updatePhysics only advances the
 * animation.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class SpecialItem extends GameObject {
    /**
     * onAnimationEnd compares the finished clip against this key, so the constructor and the
     * removal check must use the same value.
     */
    public static final int specialItemId = PlatformService.stringToKey("specialItem");

    public SpecialItem(float x, float y) {
        super(347);
        // Every construction counts one perfect hit, whether the item is built through create or
        // directly.
        ScoreManager.incrementPerfectHits();
        position.set(x, y);
        animation.setAnimation(specialItemId, false, 1);
    }

    public static SpecialItem create(float x, float y) {
        SpecialItem enemy = new SpecialItem(x, y);
        // Added straight to the entities list rather than through addEntity.
        PolygonMap.getInstance().entities.add(enemy);
        return enemy;
    }

    @Override
    public void onAnimationEnd(int animID) {
        if (animID == specialItemId) {
            setRemoved(true);
        }
    }

    @Override
    public void updatePhysics() {
        animation.update();
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraOffset);
        // Draws a red rectangle of the camera's width and height, anchored at the item's position,
        // over the skeleton.
        Bitmap.drawRect(polygonSpriteBatch, position.x, position.y, CameraController.getWidth(), CameraController.getHeight(), 3, 255, 0, 0, 255, cameraOffset);
    }

    @Override
    public void resetVelocity() {
    }


    @Override
    public void onPostUpdate() {

    }

    @Override
    public void onEvent(int nodeID, float frame, String eventName) {

    }
}
