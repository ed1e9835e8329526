package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;

/**
 * Bullet movement. A heading of rotation r points along (-cos r, sin r), as in CustomBullet; the
 * current speed is held in lastCollisionTime.
 */
public class BulletUtils {

    public static void moveInDirection(CustomBullet bullet) {
        bullet.position.x += bullet.velocity.x * bullet.lastCollisionTime * bullet.deltaTime;
        bullet.position.y += bullet.velocity.y * bullet.lastCollisionTime * bullet.deltaTime;
    }

    public static void moveTowardsEntity(CustomBullet bullet, Entity target, float turnSpeed) {
        moveTowardsPoint(bullet, target.position, turnSpeed);
    }

    /**
     * Turns the heading towards the point by at most turnSpeed degrees a frame, then moves on.
     */
    public static void moveTowardsPoint(CustomBullet bullet, Point point, float turnSpeed) {
        float wanted = (float) Math.toDegrees(Math.atan2(point.y - bullet.position.y, -(point.x - bullet.position.x)));
        float diff = wanted - bullet.rotation;
        while (diff > 180.0F) diff -= 360.0F;
        while (diff < -180.0F) diff += 360.0F;
        float step = turnSpeed * bullet.deltaTime;
        bullet.rotation += Math.max(-step, Math.min(step, diff));
        bullet.velocity.x = -Utility.cosDegrees(bullet.rotation);
        bullet.velocity.y = Utility.sinDegrees(bullet.rotation);
        moveInDirection(bullet);
    }

    /**
     * Free flight: the bullet moves by its velocity, scaled by step.
     */
    public static void updateTrajectory(Entity bullet, float step) {
        bullet.position.x += bullet.velocity.x * step * bullet.deltaTime;
        bullet.position.y += bullet.velocity.y * step * bullet.deltaTime;
    }

    public static void destroyBullet(PlayerCustomBullet bullet) {
        bullet.setRemove(true);
    }
}
