/*
 * Moves a plane along the top of the camera view and fires bullets from it on a timer, aimed at
 * random spots below the bottom of the screen. updateObject pins the plane's height to the camera
 * each frame, steps the fire timer and removes the plane once it passes the map's right edge.
 * fireBullet fills bulletData with a start point, direction and rotation. Statics hold attributes
 * and an entity table shared by every plane and are freed by disposeStatics, while cleanUp frees
 * each plane's own bullet data and timer.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class AirStrikePlane extends GameObject {

    public static DictionaryKeyValue<Integer, Entity> entities;
    public static ConfigrationAttributes attributes;
    public static void resetStatics() {
        attributes = null;
        entities = null;
    }

    public static void disposeStatics() {
        // Releases the attributes, cleans up each non-null entity, then clears and drops the
        // table.
        if (attributes != null) {
            attributes.release();
        }
        attributes = null;

        if (entities != null) {
            Iterator<Integer> i = entities.keyIterator();
            while (i.moveNext()) {
                if (entities.get(i.current()) != null) {
                    entities.get(i.current()).cleanUp();
                }
            }
            entities.clear();
        }
        entities = null;
    }


    public Player player;
    public BulletData bulletData;
    public Timer fireTimer;
    public float hoverTime;
    public NumberPool<Integer> randomPool;
    public VFXData vfxData;
    public Bone anchor;
    public boolean disposed;

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        collision.paint(polygonSpriteBatch, offset);
    }

    @Override
    public void postInit() {

    }

    @Override
    public void updateObject() {

        // Horizontal motion is the player's autoMoveSpeed scaled by deltaTime and happens only
        // while player.isPaused is true.
        if (player.isPaused) position.x += player.autoMoveSpeed * deltaTime;
        // The plane is removed only after x passes the map's right bound by a full animation
        // width.
        if (position.x > PolygonMap.getInstance().getMapBounds().getRight() + animation.getWidth()) {
            setRemove(true);
        }
        hoverTime += 1.5f;
        // Height is reset every frame to 5% of camera height below the camera top, so the plane
        // follows vertical camera moves. For example, top 1000 and height 600 give y 970.
        position.y = (float) (CameraController.getTop() - CameraController.getHeight() * 0.05);
        GameObjectUtils.updateBounds(this);
        if (fireTimer.update(deltaTime)) fireBullet();
        animation.update();
        collision.update();
    }

    @Override
    public void onRemoved() {

    }

    public final void fireBullet() {
        // The start x is random across the camera's width. The start y is the anchor bone's world
        // y plus half the animation height.
        float sX = PlatformService.getRandom(CameraController.getLeft(), CameraController.getRight());
        float sY = anchor.getWorldY() + animation.getHeight() / 2;
        // randomPool supplies k, and the target x is the midpoint between left + width * (k-1)/10
        // and left + width * k/10. For example, left 0, width 1000 and k 3 give 250, and the
        // target y lies 10% of camera height below the camera bottom.
        int angleIndex = randomPool.getNext();
        // aim at the middle of a randomly chosen tenth of the camera width
        int angle = (int) Utility.angleBetweenCoords(sX, sY, (((CameraController.getLeft() + CameraController.getWidth() * (angleIndex / 10f)) + (CameraController.getLeft() + CameraController.getWidth() * ((angleIndex - 1) / 10f))) / 2), (CameraController.getBottom() - CameraController.getHeight() * 0.1f));

        bulletData.set(sX, sY, 1, 1, 2, 2, 0, 2, false, drawOrder - 1);
        // Direction uses the angle's cosine and negated sine, and rotation is the angle minus 180.
        // The drawOrder - 1 passed above places the bullet one layer below the plane.
        bulletData.dirX = Utility.cosDegrees(angle);
        bulletData.dirY = -Utility.sinDegrees(angle);
        bulletData.rotation = (angle - 180);
        bulletData.vfx = vfxData;
    }

    @Override
    public void cleanUp() {
        // Guards against freeing the same fields twice if cleanup is re-entered.
        if (disposed) return;
        disposed = true;
        if (bulletData != null) {
            bulletData.release();
        }
        bulletData = null;
        if (fireTimer != null) {
            fireTimer.release();
        }
        fireTimer = null;
        anchor = null;
        // The superclass cleanup runs only after this plane's own bullet data and timer are
        // released.
        super.cleanUp();
        disposed = false;
    }

    @Override
    public void animationComplete(int actionID) {

    }

    @Override
    public void animationEvent(int actionID, float duration, String direction) {

    }

    @Override
    public void deallocate() {

    }

    protected AirStrikePlane() {
        super(0);
    }
}
