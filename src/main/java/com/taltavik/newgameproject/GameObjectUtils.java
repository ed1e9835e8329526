/*
 * Static helpers that advance a GameObject's position from its velocity and pin it onto ground
 * polygons found through the shared PolygonMap. Each helper reads and writes the object's public
 * fields in place, so helpers called in the same frame see each other's results. updatePhysics
 * runs gravity first and then snapToGround. snapToGround clears isOnGround when no ground lies
 * under the probe, so gravity applies again on the next call. The snap helpers set position.y from
 * a polygon intersection, and alignToPolygon also eases rotation toward the surface angle.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;

public class GameObjectUtils {

    /**
     * Gravity acts only while isOnGround is false. velocity.y grows by gravity*deltaTime and is
     * capped at maxVelocityY; for example, gravity 1000 at deltaTime 0.016 adds 16 per call until
     * the cap is reached.
     */
    public static void applyGravity(GameObject obj) {
        if (!obj.isOnGround) {
            // Objects riding on an entity with id 111 are not pulled down
            if(obj.parent==null || obj.parent.id!=111){
                obj.velocity.y += (obj.gravity * obj.deltaTime);
                if (obj.velocity.y > obj.maxVelocityY) {
                    obj.velocity.y = obj.maxVelocityY;
                }
                obj.position.y += (obj.velocity.y * obj.deltaTime);
            }
        }
    }
    public static void updatePhysics(GameObject obj){
        applyGravity(obj);
        snapToGround(obj);
    }
    /**
     * Probes the map at the object's x, half the collision height past its position on the side
     * gravity moves it toward, since gravity increases y. On a hit the object is placed so that
     * edge rests on the surface: surface y 500 with height 40 gives position.y = ceil(500 - 20) =
     * 480. The hit polygon becomes collisionPoly, which is passed to the next lookup; on a miss
     * isOnGround is cleared and collisionPoly is left as it was.
     */
    public static CollisionPoly snapToGround(GameObject obj) {
        Point os = obj.position;
        float x = os.x;
        float y = os.y + (obj.collision.getHeight() / 2f);

        PolygonMap map = PolygonMap.getInstance();
        CollisionPoly cp = map.findCollisionPolyWithMask(x, y, CollisionPoly.GROUND_MASK,obj.collisionPoly);

        if (cp != null) {
            float mapHeight = cp.getIntersectionY(x);
            float diff = mapHeight;
            obj.position.y = (float) Math.ceil(diff - obj.collision.getHeight() / 2f);
            obj.isOnGround = true;
            obj.collisionPoly = cp;
            return cp;
        }
        obj.isOnGround = false;
        return null;
    }

    /**
     * Uses velocity.x as a speed and facingDirection as its sign, unlike updatePosition, which
     * applies velocity.x as a signed value.
     */
    public static void moveHorizontally(GameObject obj) {
        obj.position.x += (obj.facingDirection * obj.velocity.x * obj.deltaTime);
    }

    /**
     * Uses the same probe as snapToGround but with a caller-chosen mask. The hit is stored in
     * secondaryCollisionPoly, while collisionPoly stays untouched and is still passed as the
     * lookup's last argument.
     */
    public static CollisionPoly snapToPolygon(GameObject obj, int maskType) {
        float x = obj.position.x;
        // Without a collision shape the height comes from the bounds; after updateBounds has run
        // on such an object, minY equals maxY, so the height is 0 and the probe sits at the
        // position itself.
        float height = obj.collision == null ? (obj.minY - obj.maxY) * obj.getScaleY() : obj.collision.getHeight();
        float y = obj.position.y + height / 2;


        PolygonMap map = PolygonMap.getInstance();
        CollisionPoly cp = map.findCollisionPolyWithMask(x, y, maskType, obj.collisionPoly);


        if (cp != null) {
            obj.secondaryCollisionPoly = cp;
            // Pairs of (y, angle); pick the y closest to the object
            float[] points = cp.getIntersections(x);
            float minDiff = Math.abs(obj.position.y - points[0]);
            int index = 0;
            // Visits only even indices, which hold the y values; intersections {300, 10, 520, -5}
            // with position.y 500 give diffs 200 and 20, so index 2 and y 520 are chosen.
            for (int ii = 2; ii < points.length; ii += 2) {
                float diff = Math.abs(obj.position.y - points[ii]);
                if (diff < minDiff) {
                    minDiff = diff;
                    index = ii;
                }
            }
            obj.position.y = (float) Math.ceil(points[index] - height / 2);

            obj.isOnGround = true;
            return cp;
        }
        obj.isOnGround = false;
        return null;
    }

    /**
     * Works like snapToPolygon, but also turns the object toward the angle stored after the chosen
     * intersection's y.
     */
    public static CollisionPoly alignToPolygon(GameObject obj, int maskType) {
        float x = obj.position.x;
        float height = obj.collision == null ? (obj.minY - obj.maxY) * obj.getScaleY() : obj.collision.getHeight();
        float y = obj.position.y + height / 2;


        PolygonMap map = PolygonMap.getInstance();
        CollisionPoly cp = map.findCollisionPolyWithMask(x, y, maskType, obj.collisionPoly);


        if (cp != null) {
            obj.secondaryCollisionPoly = cp;
            // Pairs of (y, angle); pick the y closest to the object
            float[] points = cp.getIntersections(x);
            float minDiff = Math.abs(obj.position.y - points[0]);
            int index = 0;
            for (int ii = 2; ii < points.length; ii += 2) {
                float diff = Math.abs(obj.position.y - points[ii]);
                if (diff < minDiff) {
                    minDiff = diff;
                    index = ii;
                }
            }
            // An angle of exactly 90 targets rotation 0; other angles are negated when
            // facingDirection is 1 and kept as they are when it is -1.
            float angle =points[index + 1] == 90? 0: (points[index + 1] * (-obj.facingDirection));

            // Shifts the target by 360 so the blend takes the short way round: rotation 350 and
            // target 10 differ by 340, so the target becomes 370 and rotation moves up through 360
            // instead of back through 180.
            if (angle - obj.rotation > 180) {
                angle = angle - 360;
            } else if (obj.rotation - angle > 180) {
                angle = angle + 360;
            }
            // The 0.4 factor moves rotation toward the surface angle over several calls instead of
            // setting it in one step.
            obj.rotation = Utility.lerp(obj.rotation, angle, 0.4f);

            obj.position.y = (float) Math.ceil(points[index] - height / 2);

            obj.isOnGround = true;
            return cp;
        }
        obj.isOnGround = false;
        return null;
    }




    public static void updatePosition(GameObject obj) {
        obj.position.x += obj.velocity.x * obj.deltaTime;
        obj.position.y += obj.velocity.y * obj.deltaTime;
    }

    /**
     * The bounds follow the collision shape, or the position when there is none.
     */
    public static void updateBounds(GameObject obj) {
        if (obj.collision != null) {
            obj.minX = obj.collision.getLeft();
            obj.maxX = obj.collision.getRight();
            obj.minY = obj.collision.getBottom();
            obj.maxY = obj.collision.getTop();
        } else {
            obj.minX = obj.maxX = obj.position.x;
            obj.minY = obj.maxY = obj.position.y;
        }
    }
}
