/*
 * Drives a level object along one of two paths. With followCamera unset, each physics step adds
 * velocity times deltaTime to its position, and switch messages set that velocity. With
 * followCamera set, it pins itself to the camera and scales its captured offset by how much the
 * camera's width and height have changed. Speed messages also pass the horizontal speed to every
 * player, and the first non-zero speed on each axis is kept in initialSpeed. The most recently
 * built object is exposed through a static instance, which releaseInstance releases and clears.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.CameraEventListerner;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Iterator;

/**
 * Moves with a scripted speed, or follows the camera exactly.
 */
public class SimpleObject extends GameObject implements CameraEventListerner {
    public boolean disposing = false;
    /**
     * Each constructor overwrites this, so it always refers to the most recently built object;
     * SmokeTrailVFX reads its initialSpeed every frame.
     */
    public static SimpleObject instance;
    /**
     * Filled once by initCameraOffsets with the camera size and the camera-minus-position offsets
     * at that moment; later steps scale the offsets by the camera's current size.
     */
    public float initialCameraWidth, initialCameraHeight, cameraXOffset, cameraYOffset;
    public boolean followCamera;
    public Point initialSpeed;


    public SimpleObject(EntityMapInfo mapInfo) {
        super(9999, mapInfo);
        velocity = new Point(0, 0);
        initialSpeed = new Point(0, 0);
        lastCollisionTime = 0;
        instance = this;
        // An absent entry defaults to "false", so the object moves by velocity unless the map data
        // asks otherwise.
        followCamera = Boolean.parseBoolean(mapInfo.entityData.getOrDefault("followCamera", "false"));
        collider = new CollisionBlender(this, mapInfo.collisionData);
        if (followCamera)
            CameraController.addListener((CameraEventListerner) this);
    }

    public static void clearInstance() {
        instance = null;
    }

    public static SimpleObject getInstance() {
        return instance;
    }

    public static void releaseInstance() {
        SimpleObject simpleObject = instance;
        if (simpleObject != null) {
            simpleObject.release();
        }
        instance = null;
    }


    @Override
    public void onSwitchMessageFloat(Switch_v2 aSwitchV2, String addressee, float number) {
        // Only the first non-zero value on an axis becomes initialSpeed: speedX 3 then 5 leaves
        // velocity.x at 5 and initialSpeed.x at 3, until removeSpeed zeroes both.
        if (addressee.equals("speedX")) {
            velocity.x = number;
            if (initialSpeed.x == 0)
                initialSpeed.x = number;
            // Players get the new horizontal speed too; speedY is not forwarded to them.
            for (Iterator<Player> it = ViewGameplay.playerQuery.getPlayers().iterator(); it.hasNext(); ) {
                it.next().setSpeedX(velocity.x, false);
            }
        }
        if (addressee.equals("speedY")) {
            velocity.y = number;
            if (initialSpeed.y == 0)
                initialSpeed.y = number;
        }
        if (addressee.equals("removeSpeed")) {
            velocity.setZero();
            initialSpeed.setZero();
        }
    }


    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        collider.draw(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void renderDebug(PolygonSpriteBatch aPolygonSpriteBatch, Point point) {
        renderCollider(aPolygonSpriteBatch, point);
        drawDebugText(aPolygonSpriteBatch, "simpleObj:" + (velocity.isZero() ? "stopped" : "moving"), 0, point);
    }

    @Override
    public void reset() {

    }

    @Override
    public void updateCameraFollow() {
        if (followCamera) {
            // Offsets scale with camera size: initial width 800, cameraXOffset 100 and a current
            // width of 1600 give xRatio 2 and x = camera x − 200.
            float xRatio = CameraController.getWidth() / initialCameraWidth;
            if (position == null) {
                position = new Point();
            }
            position.x = CameraController.getX() - xRatio * cameraXOffset;
            float yRatio = CameraController.getHeight() / initialCameraHeight;
            position.y = CameraController.getY() - yRatio * cameraYOffset;
            // A fixed box of 50 units on each side of the new position is written to the bounds.
            this.maxY = position.y - 50;
            this.minY = position.y + 50;
            this.maxX = position.x + 50;
            this.minX = position.x - 50;
        }
    }

    @Override
    public void initHPBar() {

    }

    @Override
    public void returnToPool() {

    }

    @Override
    public void release() {
        // A nested call made while disposing returns at once, so initialSpeed is disposed only
        // once per release.
        if (disposing) {
            return;
        }
        disposing = true;
        if (initialSpeed != null)
            initialSpeed.dispose();
        initialSpeed = null;
        super.release();
        disposing = false;

    }

    @Override
    public void onAnimationEvent(int id) {

    }

    @Override
    public boolean isOnScreen(Rect cameraRect) {
        // Reports itself on screen for any camera rectangle.
        return true;
    }

    @Override
    public void onUpdateEnd() {

    }

    @Override
    public void onMessage(int messageID, float number, String string) {

    }

    @Override
    public boolean isBlocking(Rect another) {
        return true;
    }

    @Override
    public void deallocate() {

    }

    public final void initCameraOffsets() {
        // A zero initial size means the offsets have not been captured yet; position must already
        // be set at this point.
        if (initialCameraHeight == 0) {
            initialCameraHeight = CameraController.getHeight();
            cameraYOffset = CameraController.getY() - position.y;

        }
        if (initialCameraWidth == 0) {
            initialCameraWidth = CameraController.getWidth();
            cameraXOffset = CameraController.getX() - position.x;
        }

    }

    @Override
    public void updatePhysics() {
        if (followCamera) {
            // While the camera is frozen, the object keeps its last position, but its collider is
            // still updated below.
            if (!CameraController.isFrozen()) {
                initCameraOffsets();
                float xRatio = CameraController.getWidth() / initialCameraWidth;
                position.x = CameraController.getX() - xRatio * cameraXOffset;
                float yRatio = CameraController.getHeight() / initialCameraHeight;
                position.y = CameraController.getY() - yRatio * cameraYOffset;
            }
        } else {
            position.x += velocity.x * deltaTime;
            position.y += velocity.y * deltaTime;
        }
        collider.update();
    }

    public final void renderCollider(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (collider != null) collider.draw(polygonSpriteBatch, cameraPoint);
    }
}
