/*
 * Static helpers that move an enemy each frame against the level's collision polygons: a
 * horizontal step with a wall probe, gravity, snapping onto the ground with optional slope
 * rotation, and damage from hazard polygons. moveWithCollision runs handleBlockedMovement (probe
 * the wall, then turn round or step) before updateGround (gravity, then snap), so the snap sees
 * the position after both moves. All state lives on the Enemy: collisionPoly and
 * secondaryCollisionPoly keep the last ground polygon found under and ahead of it, isOnGround
 * holds the wall probe's result, and isDeallocated is set by snapToSurface while the enemy rests
 * on a surface. The distance and angle helpers measure from a point or bone to the enemy's player.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class EnemyUtils {
    /**
     * Reports an error and returns -1 for a null bone, so callers must treat a negative result as
     * "bone not found". Otherwise it passes the bone's world position to distanceToTarget.
     */
    public static float distanceToBone(Enemy t, Bone bone) {
        if(bone == null) {
            GameError.report("Bone Not found for enemy " + t);
            return -1;
        } else {
            return distanceToTarget(t, bone.getWorldX(), bone.getWorldY());
        }
    }

    public static void alignToGround(Enemy t, boolean autoRotateOnSlope) {
        snapToSurface(t, t.collision.getHeight(), autoRotateOnSlope);
    }

    public static void handleWallAhead(Enemy t) {
        final Point point = t.position;
        // The probe point is the leading edge of the collision box plus this frame's step. For
        // example, x = 100, width 40, velocity.x 3, timeScale 1 and direction -1 give 100 + (20 +
        // 3) * -1 = 77.
        float newX = point.x + ((t.collision.getWidth() / 2.0f) + t.velocity.x * t.timeScale) * t.direction;
        float newY = point.y;

        // The polygon found by the previous call is passed back in, and a hit is stored for the
        // next call.
        CollisionPoly collisionPoly = PolygonMap.getInstance().findCollisionPolyWithMask(newX, newY, CollisionPoly.GROUND, t.secondaryCollisionPoly);
        if (collisionPoly == null) {
            // With no wall ahead, isOnGround is set true unless three things hold together:
            // isDeallocated is set, fallSpeed is positive and keep-running is off. Only in that
            // case does it depend on hasGroundAhead finding a floor.
            if (!t.isDeallocated || t.fallSpeed <= 0 || t.isKeepRunning()) {
                t.isOnGround = true;
            } else t.isOnGround = hasGroundAhead(t);

            return;
        }
        t.secondaryCollisionPoly = collisionPoly;

        // A kill-on-touch wall turns facing toward the polygon's first vertex and deals 999
        // damage. Execution then carries on into the checks below.
        if (collisionPoly.killsOnTouch) {
            t.facing = collisionPoly.vertices[0].x > t.position.x ? 1 : -1;
            t.damageFrom(null, 999);
        }

        // A pass-through hazard deals damage but does not block, so isOnGround stays true and the
        // slope handling is skipped.
        if (collisionPoly.isPassThroughHazard) {
            t.isOnGround = true;
            t.damageFrom(null, collisionPoly.damage);
            return;
        }

        // The array is read in pairs: the even entry is compared with the probe x, and the odd
        // entry is used as the slope. The loop keeps the pair whose x lies nearest the probe
        // point.
        float[] points = collisionPoly.getPointsAtY(t.position.y);
        int minDiff = 0;
        for (int i = 2; i < points.length; i += 2) {
            if (Math.abs(t.position.x + t.direction * t.collision.getWidth() / 2.0f + t.direction * t.velocity.x * t.timeScale - points[minDiff]) > Math.abs(t.position.x + t.direction * t.collision.getWidth() / 2.0f + t.direction * t.velocity.x * t.timeScale - points[i])) {
                minDiff = i;
            }
        }

        // Multiplying by direction lets one range test serve both walking directions. Either
        // branch leaves isOnGround false, which makes handleBlockedMovement reverse the enemy. In
        // the else case the enemy is pushed back flush with the wall; for example, wall x 80,
        // width 40 and direction -1 give 80 + 20 = 100.
        float slope = points[minDiff + 1] * t.direction;

        if (slope < 0 && slope > -60) {
            t.isOnGround = false;
            t.velocity.x = 0;
        } else {
            t.position.x = points[minDiff] + -t.direction * t.collision.getWidth() / 2.0f;
            t.isOnGround = false;
        }
    }

    /**
     * handleWallAhead must run first because it decides isOnGround. If it is false, direction and
     * facing flip and the enemy does not move this frame; if it is true, the enemy steps forward.
     */
    public static void handleBlockedMovement(Enemy t) {
        handleWallAhead(t);

        if (!t.isOnGround) {
            t.direction = -t.direction;
            t.facing = -t.facing;
        } else {
            applyHorizontalMotion(t);
        }
    }

    public static void alignToGroundSnap(Enemy t) {
        snapToSurface(t, t.collision.getHeight(), true);
    }

    /**
     * velocity.x is used as a speed magnitude, and direction supplies its sign.
     */
    public static void applyHorizontalMotion(Enemy t) {
        final Point point = t.position;
        point.x += t.direction * t.velocity.x * t.timeScale;
    }

    /**
     * Probes the leading edge at foot level (position.y plus half the height). For parents that
     * are neither ground nor moving types, or that have no collision, it also probes at 60% and
     * 75% of the height, which accepts a floor up to a quarter height below the feet. Otherwise
     * the point is tested against the parent's own collision shape.
     */
    public static boolean hasGroundAhead(final Enemy t) {
        Point pos = t.position;
        boolean isGroundAhead = (PolygonMap.getInstance().findCollisionPolyByMask(pos.x + t.direction * t.collision.getWidth() * 0.5f, pos.y + t.collision.getHeight() / 2.0f, CollisionPoly.GROUND | CollisionPoly.PLATFORM) != null);

        if (!Constants.isGroundType(t.parent.type) && !Constants.isMovingType(t.parent.type) || ((GameObject) t.parent).collision == null) {
            return isGroundAhead
                    || (PolygonMap.getInstance().findCollisionPolyByMask(pos.x + t.direction * t.collision.getWidth() * 0.5f, pos.y + t.collision.getHeight() * 0.60f, CollisionPoly.GROUND | CollisionPoly.PLATFORM) != null)
                    ||	(PolygonMap.getInstance().findCollisionPolyByMask(pos.x + t.direction * t.collision.getWidth() * 0.5f, pos.y + t.collision.getHeight() * 0.75f, CollisionPoly.GROUND | CollisionPoly.PLATFORM) != null);
        } else {
            return ((GameObject) t.parent).collision.isPointInside(pos.x + t.direction * t.collision.getWidth() * 0.5f, pos.y + t.collision.getHeight() / 2.0f);
        }
    }

    /**
     * Straight-line distance from (x, y) to the enemy's player, computed with Math.hypot. e.player
     * must be non-null.
     */
    public static float distanceToTarget(Enemy e, float x, float y) {

        final Player target = e.player;

        return (float) Math.hypot(target.position.x - x, target.position.y - y);
    }

    public static float distanceToPlayer(float x, float y, Player target) {
        return (float) Utility.angleBetweenCoords(x, y, target.position.x, target.position.y);
    }

    /**
     * Gravity runs before the snap, so an enemy that fell into a surface this frame is pulled back
     * onto it in the same frame.
     */
    public static void updateGround(Enemy t, boolean autoRotateOnSlope) {
        applyGravity(t);
        alignToGround(t, autoRotateOnSlope);
    }

    public static void applyGravity(Enemy t) {
        // Parents of type 111 and moving types get no gravity at all. Ground types and type 9991
        // refresh their state first. An enemy already resting (isDeallocated) is not accelerated.
        if (t.parent.type == 111 || Constants.isMovingType(t.parent.type))
            return;

        if (Constants.isGroundType(t.parent.type) || t.parent.type == 9991) {
            t.refreshState();
        }

        if (t.isDeallocated) return;

        t.velocity.y += t.gravity * t.timeScale;

        // Fall speed is clamped before it is applied. For example, velocity.y 9, gravity 2 and max
        // 10 give 11, clamped to 10, so position.y grows by 10 * timeScale.
        if (t.velocity.y > t.maxFallSpeed) t.velocity.y = t.maxFallSpeed;

        t.position.y += t.velocity.y * t.timeScale;
    }

    /**
     * Paints the skeleton at the given offset, then the collision outline if there is one.
     */
    public static void drawEnemy(Enemy t, PolygonSpriteBatch ex, Point offset) {
        SpineSkeleton.paint(ex, t.animation.spineSkeleton.skeleton, offset);
        if(t.skin != null) t.animation.spineSkeleton.skeleton.a(t.skin);

        if (t.collision != null) t.collision.paint(ex, offset);
    }


    /**
     * The feet point is the centre shifted by half of collisionHeight. An enemy whose ground or
     * moving parent has its own collision is marked as resting and left to the parent. Otherwise,
     * hazards under the feet damage it, the ground polygon found there is handled by kind, and the
     * enemy is snapped onto that polygon's surface.
     */
    public static void snapToSurface(Enemy t, float collisionHeight, boolean autoRotateOnSlope) {

        final Point position = t.position;
        float point_x = position.x;
        float point_y = position.y + collisionHeight / 2.0f;

        if ((Constants.isGroundType(t.parent.type)) || Constants.isMovingType(t.parent.type)) {
            if (((GameObject) t.parent).collision != null) {
                t.isDeallocated = true;
                return;
            }
        }

        //apply damage from hazardous colliders at the feet
        DictionaryKeyValue dkv = PolygonMap.getInstance().getCollidersAt(point_x, point_y);
        // The hazard scan runs only when more than one collider overlaps the feet point. Human
        // enemies take damage through takeDamageFromCollider; all others take it through
        // damageFrom with a null source.
        if (dkv != null && dkv.size() > 1) {
            for (Iterator it = dkv.keyIterator(); it.hasNext(); ) {
                CollisionPoly point = (CollisionPoly) dkv.get(it.next());
                if ((point.isPassThroughHazard || point.isHazard) && point.contains(point_x, point_y)) {
                    if(t.isHuman) {
                        t.takeDamageFromCollider(point, point.damage);
                    } else {
                        t.damageFrom(null, point.damage);
                    }
                }
            }
        }
        CollisionPoly onPath = PolygonMap.getInstance().findCollisionPolyWithMask(point_x, point_y, CollisionPoly.GROUND, t.collisionPoly);

        //is above ground
        if (onPath != null) {
            t.collisionPoly = onPath;
            if (onPath.killsOnTouch) {
                t.direction = onPath.vertices[0].x > t.position.x ? 1 : -1;
                t.facing = -t.direction;
                t.damageFrom(null, 9999);
                return;
            } else if(onPath.hurtsOnStand) {
                if(t.isHuman) {
                    t.takeDamageFromCollider(onPath, onPath.damage);
                } else {
                    t.damageFrom(null, onPath.damage);
                }
            } else if(onPath.isHazard || onPath.isPassThroughHazard) {

                if (t.isHuman) {
                    t.takeDamageFromCollider(onPath, onPath.damage);
                } else {
                    t.damageFrom(null, onPath.damage);
                }
                // the enemy does not stand on this collider
                if (onPath.isPassThroughHazard) {
                    t.isDeallocated = false;
                    return;
                }
            } else if (onPath.isAttachable) {
                if (onPath.attachEnabled) {
                    // An enemy whose parent is type 111 is ejected before it is attached to the
                    // polygon's target.
                    if (t.parent != null && t.parent.type == 111) {
                        t.ejectFromParachute();
                    }
                    onPath.attachTarget.attach(t);
                }
            }

            //pick the surface point nearest to the enemy
            float[] points = onPath.getPointsAtX(point_x);
            int minDiff = 0;

            float diff = Math.abs(t.position.y - points[0]);
            for (int i = 2; i < points.length; i += 2) {
                float nextDiff = Math.abs(t.position.y - points[i]);
                if (nextDiff < diff) {
                    minDiff = i;
                    diff = nextDiff;
                }
            }
            // A slope of exactly 90 counts as flat. The slope is then wrapped by 360 so it lies
            // within 180 of the current rotation, which makes the lerp turn the short way. For
            // example, rotation 170 and slope -170 give 340 > 180, so the slope becomes 190.
            float slope = points[minDiff + 1] == 90 ? 0 : -t.direction * points[minDiff + 1];
            slope *= t.scale;
            if (slope - t.rotation > 180) slope -= 360;
            else if (t.rotation - slope > 180) slope += 360;
            // On a surface steeper than 70 degrees the enemy is not snapped. A human enemy that is
            // mid-attack also reverses velocity.x.
            if (Math.abs(slope) > 70) {
                if (t.isHuman && t.isInAttackAnimation()) {
                    t.velocity.x = -t.velocity.x;
                }
                return;
            }

            if (autoRotateOnSlope) {
                // Each frame, rotation moves 40% of the remaining way toward the slope.
                t.rotation = Utility.lerp(t.rotation, slope, 0.4f);
            }

            // The enemy's centre is placed half its height above the surface and rounded up. For
            // example, surface 200.3 and height 40 give ceil(180.3) = 181.
            t.position.y = (float) Math.ceil(points[minDiff] - collisionHeight / 2.0f);
            t.isDeallocated = true;
        } else {
            t.isDeallocated = false;
        }
    }

    /**
     * The angle from the bone to the enemy's player, in degrees.
     */
    public static float getBoneAngle(Enemy e, Bone bone) {
        // Unlike distanceToBone, this has no null check, so bone and e.player must both be
        // non-null.
        return (float) Utility.angleBetweenCoords(bone.getWorldX(), bone.getWorldY(), e.player.position.x, e.player.position.y);
    }

    public static void moveWithCollision(Enemy t, boolean autoRotateOnSlope) {
        handleBlockedMovement(t);
        updateGround(t, autoRotateOnSlope);
    }

    /**
     * Riding a parachute: no gravity of its own (the parachute carries it), but it lands on ground.
     */
    public static void moveWithParachute(Enemy t) {
        // No gravity is applied here; only the ground snap runs, with slope rotation off.
        alignToGround(t, false);
    }
}
