/*
 * Drives a falling parachute map object. It falls under gravity, settles onto ground polygons and
 * can play an opening animation. Once it leaves the falling animation, it moves against the speed
 * of the SimpleObject instance, and it is removed when its open or idle animation ends. The
 * constructor must load the shared CSV attributes before parsing properties, because missing
 * properties fall back to them. alignToPolygon() is static and reports ground contact through the
 * object's isDeallocated field, which updatePhysics() then checks.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class Parachute extends GameObject {
    /**
     * Shared by all parachutes; loaded once and freed by releaseAttributes().
     */
    public static ConfigrationAttributes attributes;
    public static Bitmap bitmap;

    public Parachute(EntityMapInfo entityMapInfo) {
        super(111, entityMapInfo);
        loadAttributes();

        DictionaryKeyValue<String, String> properties = entityMapInfo.properties;
        parseProperties(properties);

        initCollision();
    }

    public static void clearAttributes() {
        attributes = null;
    }

    /**
     * Probes below the object's centre by half its collision height and finds a ground polygon
     * there. Among that polygon's intersections at x, it takes the one closest to the object's y.
     */
    public static void alignToPolygon(GameObject actualObject) {
        Point origin = actualObject.position;

        float x = origin.x;
        float y = origin.y + (actualObject.collision.getHeight() / 2.0f);

        CollisionPoly poly = PolygonMap.getInstance().findCollisionPolyByMask(x, y, CollisionPoly.GROUND_MASK);

        if (poly != null) {
            // Read as pairs: each even index holds a y value, and the following odd index holds
            // the surface angle used for rotation.
            float[] math = poly.getIntersectionsAt(x);
            float minDistance = Math.abs(actualObject.position.y - math[0]);
            int index = 0;
            for (int i = 2; i < math.length; i = i + 2) {
                float distance = Math.abs(actualObject.position.y - math[i]);
                if (distance < minDistance) {
                    minDistance = distance;
                    index = i;
                }
            }
            // An angle of 90 gives no tilt; any other angle is mirrored by the facing direction.
            float rotation = math[index + 1] == 90.0f ? 0.0f :  (-actualObject.facingDirection) * math[index+1];
            // Unwrapping keeps the lerp on the short way round. Example: rotation 350 and target
            // 10 give a target of 370, and the lerp at 0.4 yields 358.
            if(rotation - actualObject.rotation > 180) rotation-=360.0f;
            else if(actualObject.rotation - rotation > 180) rotation+=360.0f;
            actualObject.rotation = Utility.lerp(actualObject.rotation, rotation, 0.4f);
            // Snaps the object so its bottom edge sits on the surface, rounded up.
            actualObject.position.y = (float) Math.ceil(math[index] - (actualObject.collision.getHeight() / 2.0f));
            // isDeallocated holds the ground-contact result here: true when a ground polygon was
            // found, false otherwise.
            actualObject.isDeallocated = true;
        } else {
            actualObject.isDeallocated = false;
        }
    }

    static public void releaseAttributes() {
        if (attributes != null) {
            attributes.deallocate();
        }
        attributes = null;

    }

    public void loadAttributes() {
        // Loads only once, until clearAttributes() or releaseAttributes() clears the shared field.
        if (attributes != null) return;
        attributes = new ConfigrationAttributes("Configs/GameObjects/parachute.csv");
    }

    public void playIdle() {
        animation.setAnimation(Constants.PARACHUTE.IDLE, false, 1);
    }

    public void initCollision() {
        animation.setAnimation(Constants.PARACHUTE.FALLING, false, -1);
        if (Game.useAABBCollision) {
            collision = new CollisionAABB(this);
        } else {
            collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        }
        animation.update();
        animation.update();
    }


    public final void playOpen() {
        animation.setAnimation(Constants.PARACHUTE.OPEN, false, 1);
    }

    public final void moveWithPlayer() {
        if (SimpleObject.getInstance() != null) {
            this.position.x -= SimpleObject.getInstance().initialSpeed.x * deltaTime;
            this.position.y -= SimpleObject.getInstance().initialSpeed.y * deltaTime;
        }
    }

    public final void parseProperties(DictionaryKeyValue<String, String> properties) {
        // Each property, when present, overrides the shared attribute; the attributes must already
        // be loaded.
        this.gravity = properties.containsKey("gravity") ? Float.parseFloat(properties.get("gravity")) : attributes.gravity;
        this.maxDownwardVelocity = properties.containsKey("maxDownwardVelocity") ? Float.parseFloat(properties.get("maxDownwardVelocity")) : attributes.maxDownwardVelocity;
    }

    @Override
    public void render(PolygonSpriteBatch polybatch, Point point) {
        SpineSkeleton.render(polybatch, this.animation.spineSkeleton.skeleton, point);

        if (this.tintColor != null) {
            // The tint is applied after drawing, so it shows from the next render onwards.
            this.animation.spineSkeleton.skeleton.a(this.tintColor);
        }

        if (this.collision != null) {
            this.collision.paint(polybatch, point);
        }
    }

    @Override
    public void onAnimationEnd(int completedAnimId) {
        // Both animations are started with a play count of 1, so the parachute is removed after
        // one run of either.
        if (completedAnimId == Constants.PARACHUTE.IDLE || completedAnimId == Constants.PARACHUTE.OPEN) {
            this.setRemove(true);
        }
    }

    @Override
    public void onEvent(int eventId, float animFrame, String animName) {

    }

    @Override
    public void onScreenEnter() {

    }

    @Override
    public void deallocate() {
        // The bitmap is static, so disposing it here affects every parachute.
        if (bitmap != null) {
            bitmap.dispose();
        }
        bitmap = null;

    }

    public boolean isDeallocating = false;

    @Override
    public void release() {
        if (isDeallocating) return;
        isDeallocating = true;
        super.release();
        isDeallocating = false;
    }

    @Override
    public void updatePhysics() {
        GameObjectUtils.applyGravity(this);
        // Ground alignment and collision updates run only when there are no children.
        if(children == null || children.size() == 0) Parachute.alignToPolygon(this);
        // Calls playOpen() on every update while children exist and the last alignment found
        // ground.
        if(children != null && isDeallocated) playOpen();
        // Any animation other than FALLING moves the parachute by the negated SimpleObject speed
        // times deltaTime.
        if(animation.currentAnimation != Constants.PARACHUTE.FALLING ) moveWithPlayer();
        animation.update();
        if(children == null || children.size() == 0) collision.update();
    }

    @Override
    public void onPostUpdate() {
    }

    @Override
    public void initHPBar() {
        // The horizontal bounds extend half the scaled width to each side; vertically the box runs
        // from half a height on one side to four heights on the other.
        minX = position.x - ((animation.getWidth() * getScaleX()) / 2);
        maxX = position.x + ((animation.getWidth() * getScaleX()) / 2);
        minY = position.y + ((animation.getHeight() * getScaleY()) / 2);
        maxY = position.y - (animation.getHeight() * getScaleY()) * 4;

    }
}
