/*
 * Each physics update first moves the polygon along its path, scaled by speed and deltaTime, then
 * pins x or y back to initialPosition when staticX or staticY is set, and only then turns it, so
 * the along-path mode reads this frame's velocity. Rotation and its rests share rotation,
 * nextStopAngle and stopCountdown, which initialize() seeds from initialAngle. Bounds are rebuilt
 * at the end of every update from the box size around the current position.
 */
package com.taltavik.gamemanager.decorations;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * A scenery polygon that moves along its path at speed and turns. Rotation types: 1 swings
 * between the initial and the target angle, 2 turns once to the target, 3 keeps turning, 4 faces
 * the way it moves. With a stop timer it rests that many frames every angleStep degrees. staticX
 * and staticY keep it at its initial x or y.
 */
public class DecorationPolygonMoving extends DecorationPolygon {

    public static final int ROTATE_PING_PONG = 1;
    public static final int ROTATE_ONCE = 2;
    public static final int ROTATE_LOOP = 3;
    public static final int ROTATE_ALONG_PATH = 4;

    public Point initialPosition = new Point();
    public float initialAngle;
    public float targetAngle;
    public float angularVelocity;
    public float angleStep;
    public float speed;
    public int rotationType;
    /**
     * Frames to rest at each stop mark; 0 or less turns rests off, as does an angleStep of 0 or
     * less.
     */
    public int stopTimer;
    /**
     * Frames of the current rest still left; while above 0 the rotation holds, but movement along
     * the path goes on.
     */
    public int stopCountdown;
    /**
     * Angle the rotation must cross to start the next rest.
     */
    public float nextStopAngle;
    public boolean lockX, lockY, staticX, staticY;
    public boolean dontRotateWithParent;
    public DictionaryKeyValue<String, String> attributes;

    public DecorationPolygonMoving(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    public void setAttributes(DictionaryKeyValue<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setRotationType(int rotationType) {
        this.rotationType = rotationType;
    }

    public void setRotationValues(float initialAngle, float targetAngle, float angularVelocity) {
        this.initialAngle = initialAngle;
        this.targetAngle = targetAngle;
        this.angularVelocity = angularVelocity;
    }

    public void setStopTimer(int frames) {
        stopTimer = frames;
    }

    @Override
    public void initialize() {
        rotation = initialAngle;
        // With initialAngle 0, targetAngle 90 and angleStep 30 the first mark is 30; a target
        // below the start gives -30, and equal angles put the mark on the start angle itself.
        nextStopAngle = initialAngle + angleStep * Math.signum(targetAngle - initialAngle);
    }

    @Override
    public void updatePhysics() {
        if (path != null && speed != 0) {
            velocity = path.updateVelocity(position, velocity, speed, null);
            position.x += velocity.x * speed * deltaTime;
            position.y += velocity.y * speed * deltaTime;
        }
        if (staticX) position.x = initialPosition.x;
        if (staticY) position.y = initialPosition.y;
        updateRotation();
    }

    private void updateRotation() {
        if (stopCountdown > 0) {
            stopCountdown--;
            return;
        }
        float before = rotation;
        switch (rotationType) {
            case ROTATE_PING_PONG:
                rotation += angularVelocity * deltaTime;
                // The direction flips once rotation reaches the far bound for its current
                // direction; rotation is not clamped, so it can pass the bound by up to one
                // frame's turn.
                if ((angularVelocity > 0 && rotation >= Math.max(initialAngle, targetAngle))
                        || (angularVelocity < 0 && rotation <= Math.min(initialAngle, targetAngle))) {
                    angularVelocity = -angularVelocity;
                }
                break;
            case ROTATE_ONCE:
                float remaining = targetAngle - rotation;
                // With angularVelocity 60 and deltaTime 1/60 the turn is 1: from 87.5 it goes to
                // 88.5, then 89.5, then snaps to 90 and stays there; the sign of angularVelocity
                // is ignored.
                float turn = Math.abs(angularVelocity) * deltaTime;
                rotation = Math.abs(remaining) <= turn ? targetAngle : rotation + Math.signum(remaining) * turn;
                break;
            case ROTATE_LOOP:
                float unwrapped = rotation + angularVelocity * deltaTime;
                // The remainder keeps its sign, so a negative turn wraps at -360. From 359 turning
                // +2 gives 361 and then 1; before becomes -1 and nextStopAngle drops by 360, so
                // the crossing test still sees a +2 move.
                rotation = unwrapped % 360f;
                before -= unwrapped - rotation;
                nextStopAngle -= unwrapped - rotation;
                break;
            case ROTATE_ALONG_PATH:
                if (velocity.x != 0 || velocity.y != 0) {
                    // y is negated: velocity (1, 0) gives 0 degrees and (0, -1) gives 90; a zero
                    // velocity keeps the last angle.
                    rotation = (float) Math.toDegrees(Math.atan2(-velocity.y, velocity.x));
                }
                break;
        }
        // A rest starts only when this frame's turn crossed the mark; the next mark is one
        // angleStep further in the direction just turned, so in ping-pong the marks follow the
        // swing back.
        if (stopTimer > 0 && angleStep > 0 && passed(before, rotation, nextStopAngle)) {
            stopCountdown = stopTimer;
            nextStopAngle += angleStep * Math.signum(rotation - before);
        }
    }

    private static boolean passed(float from, float to, float mark) {
        // Landing on the mark counts, starting on it does not: from 29 to 30 with mark 30 is a
        // crossing, from 30 to 31 is not.
        return (from < mark && to >= mark) || (from > mark && to <= mark);
    }

    @Override
    public void moveAroundParent(float moveX, float moveY, float moveZ, float sin, float cos) {
        if (dontRotateWithParent) {
            // moveZ 0, sin 0 and cos 1 describe no turn, so only the x and y shift reaches the
            // base class.
            super.moveAroundParent(moveX, moveY, 0, 0, 1);
        } else {
            super.moveAroundParent(moveX, moveY, moveZ, sin, cos);
        }
    }

    @Override
    public void updateBounds() {
        // Half the local box size, laid around the current position.
        float halfWidth = (right - left) / 2f, halfHeight = (bottom - top) / 2f;
        minX = position.x - halfWidth;
        maxX = position.x + halfWidth;
        maxY = position.y - halfHeight;
        minY = position.y + halfHeight;
    }

    @Override
    public void onUpdateEnd() {
        updateBounds();
    }
}
