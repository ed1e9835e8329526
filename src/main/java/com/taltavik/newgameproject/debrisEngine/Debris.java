/*
 * Pooled debris pieces that fall, land and then expire. initPool fills a pool of 100 once. spawn
 * takes a piece, sets it up from an image path and a BulletData (position, velocity, scale,
 * rotation) and adds it to the polygon map. Each physics step moves it, applies gravity and snaps
 * it to the floor. While it rests on the floor it stops and runs its life timer, and when the
 * timer finishes it is flagged for removal, after which onRemove hands it back to the pool. Here
 * isDeallocated means "resting on a floor".
 */
package com.taltavik.newgameproject.debrisEngine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.Bitmap;

public class Debris extends GameObject {
    public Bitmap image;

    public Timer lifeTimer;



    public Debris() {
        super(555);
        this.name = Debris.class.getSimpleName() + getUniqueId();
        // init overwrites this duration with 5 on every spawn.
        lifeTimer = new Timer(2);

    }

    public static ObjectPool pool;

    /**
     * Builds the pool only once. If filling throws, the error is logged and pool stays null, so a
     * later spawn would fail at getObject.
     */
    public static void initPool() {
        if(pool == null) {
            try {
                pool = new ObjectPool();
                pool.fill(Debris.class, 100);
            } catch (Exception e) {
                Debug.error("Error creating Debris Pool");
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when the pool is empty, so callers must handle that. The name was built once in
     * the constructor, so a recycled piece keeps the same name.
     */
    public static Debris spawn(String imagePath, BulletData data) {
        Debris debris = (Debris) pool.getObject(Debris.class);
        if(debris == null) {
            Debug.log("Debris Pool Empty", (short) 2);
        } else {
            debris.init(imagePath, data);
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), debris, debris.name, null);
        }
        return debris;
    }


    /**
     * Probes the floor at the centre x and at y plus half the image height, passing the previous
     * floor poly back into the search. For example, with height 20, y 100 and a floor at 108.4,
     * the probe is at 110 and y becomes ceil(108.4 - 10) = 99. With no floor found the flag is
     * cleared, so the timer pauses.
     */
    public void snapToFloor() {
        // check for collision with the floor
        float x = position.x;
        float y = position.y + image.getHeight()/2;
        CollisionPoly floor = PolygonMap.getInstance().findCollisionPoly(x, y, collisionPoly);
        if (floor != null) {
            float floorY = floor.getYAt(x);
            position.y = (float)Math.ceil(floorY - image.getHeight()/2);
            isDeallocated = true;
            collisionPoly = floor;
        } else {
            isDeallocated = false;
        }
    }

    @Override
    public void onRemove() {
        pool.returnObject(this);
    }

    /**
     * Loads the image with packing disabled and then restores packing. It restarts the timer and
     * clears the resting and removal flags so a recycled piece starts fresh.
     */
    public final void init(String imagePath, BulletData data) {
        Bitmap.setPacking(Bitmap.Packing.NONE);
        this.image = new Bitmap(imagePath);
        Bitmap.resetPacking();
        lifeTimer.setDuration(5);
        lifeTimer.start();
        isDeallocated = false;
        this.setRemove(false);

        applyData(data);

    }

    @Override
    public void animationStateComplete(int id) {

    }

    @Override
    public void animationEvent(int id, float actionId, String actionType) {

    }


    @Override
    public void onReset() {

    }


    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        Bitmap.drawBitmap(polygonSpriteBatch, image, position.x, position.y, this.rotation, this.getScaleX(), this.getScaleY(), offset);
    }


    /**
     * Moving and gravity run before the snap so the snap can correct a landing overshoot. Velocity
     * is zeroed and the timer advanced only while resting, so a piece that never lands never
     * expires.
     */
    @Override
    public void updatePhysics() {
        GameObjectUtils.moveHorizontally(this);
        GameObjectUtils.applyGravity(this);
        snapToFloor();
        if(isDeallocated) {
            velocity.reset();
            if(lifeTimer.update(deltaTime)){
                lifeTimer.stop();
                setRemove(true);
            }
        }


    }

    /**
     * Uses a fixed gravity of 0.2 and a vertical speed cap of 10. The values are copied out of
     * data, so one BulletData can be reused for many spawns.
     */
    public final void applyData(BulletData data) {
        maxVelocityY = 10;
        gravity = 0.2f;
        position.set(data.x, data.y);
        velocity.set(data.velocityX, data.velocityY);
        setScale(data.scaleX, data.scaleY);
        this.rotation = data.rotation;
    }

    @Override
    public void initialize() {
    }
}
