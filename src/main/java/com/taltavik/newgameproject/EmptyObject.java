/*
 * An invisible game object placed from map data: it reads speed and angularVelocity attributes and
 * takes its bounds from the map entry relative to its position. It can move along a path, rotate
 * and drift toward the camera centre. Its Animation is a stub that only reports the bounds size;
 * paint draws nothing and paintDebug outlines the bounds. Each physics update flags it for removal
 * when it has no children, so it lives only while it carries child objects.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.Bitmap;

public class EmptyObject extends GameObject {

    public Timer timer = new Timer(3.0f);
    public float angularVelocity;

    public boolean isDestroying = false;
    public float cameraFollowFactor;
    public boolean isChildrenOnly = false;
    public boolean lockX;
    public boolean lockY;

    public EmptyObject(EntityMapInfo entityMapInfo) {
        super(8999, entityMapInfo);
        // The speed attribute (default "2") is stored in lastCollisionTime, which
        // updatePathMovement uses as the speed multiplier; angularVelocity defaults to 0.
        this.lastCollisionTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "2"));
        this.angularVelocity = entityMapInfo.attributes.containsKey("angularVelocity") ? Float.parseFloat(entityMapInfo.attributes.get("angularVelocity")) : 0.0f;
        setBoundsFromMap(entityMapInfo);
        // Stub that ignores playback and reports the map bounds as its size: bounds {-50, -100,
        // 50, 100} give width 50 - (-50) = 100 and height minY - maxY = 100 - (-100) = 200 at any
        // position.
        this.animation = new Animation() {
            @Override
            public void setAnimation(int id, boolean loop, int loopCount) {
            }

            @Override
            public void update() {
            }

            @Override
            public int getHeight() {
                return (int) (EmptyObject.this.minY - EmptyObject.this.maxY);
            }

            @Override
            public void deallocate() {
            }

            @Override
            public int getWidth() {
                return (int) (EmptyObject.this.maxX - EmptyObject.this.minX);
            }

            @Override
            public void setFrame(int i) {
            }
        };
    }

    /**
     * Bounds are offset by the current position, so a later call (as in initHPBar) recomputes them
     * around where the object is now; maxY comes from bounds[1] and minY from bounds[3].
     */
    public final void setBoundsFromMap(EntityMapInfo entityMapInfo) {
        float x = this.position.x;
        float y = this.position.y;
        this.minX = entityMapInfo.bounds[0] + x;
        this.maxX = x + entityMapInfo.bounds[2];
        this.maxY = entityMapInfo.bounds[1] + y;
        this.minY = y + entityMapInfo.bounds[3];
    }

    public void updatePathMovement() {
        // The path supplies the new velocity, and position then moves by velocity times speed
        // (lastCollisionTime) times deltaTime, e.g. velocity x 1, speed 2 and deltaTime 0.5 move x
        // by 1.
        this.velocity = this.path.updateVelocity(this.position, this.velocity, this.lastCollisionTime, pathMode);
        this.position.x += this.velocity.x * this.lastCollisionTime * this.deltaTime;
        this.position.y += this.velocity.y * this.lastCollisionTime * this.deltaTime;
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void updateState() {
        if (!this.skipStateUpdate) {
            super.updateState();
        }
    }

    @Override
    public void setSwitchValue(Switch_v2 switchV2, String property, float value) {
        // Property names match case-insensitively; other properties are ignored.
        if (property.equalsIgnoreCase("speed")) {
            this.lastCollisionTime = value;
        }
        if (property.equalsIgnoreCase("angularVelocity")) {
            this.angularVelocity = value;
        }
    }

    @Override
    public void animationComplete(int animId) {
    }

    @Override
    public void animationEvent(int eventValue, float time, String name) {
    }

    @Override
    public boolean intersects(Rect rect) {
        return super.intersects(rect);
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point point) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void paintDebug(PolygonSpriteBatch batch, Point point) {
        // Draws the path if there is one, then the four edges of the bounds rectangle shifted by
        // point.
        if (this.path != null) {
            this.path.paint(batch, point);
        }
        Bitmap.drawLine(batch, this.minX - point.x, this.maxY - point.y, this.minX - point.x, this.minY - point.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(batch, this.minX - point.x, this.maxY - point.y, this.maxX - point.x, this.maxY - point.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(batch, this.minX - point.x, this.minY - point.y, this.maxX - point.x, this.minY - point.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(batch, this.maxX - point.x, this.minY - point.y, this.maxX - point.x, this.maxY - point.y, 3, 255, 0, 255, 255);
    }

    @Override
    public void destroy() {
        // isDestroying blocks re-entry while super.destroy runs; the timer is released and nulled,
        // so a later destroy skips it.
        if (!this.isDestroying) {
            this.isDestroying = true;
            if (this.timer != null) {
                this.timer.deallocate();
            }
            this.timer = null;
            super.destroy();
            this.isDestroying = false;
        }
    }

    @Override
    public void initHPBar() {
        setBoundsFromMap(mapInfo);
    }

    @Override
    public void spawnAtPlayerX() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void updatePhysics() {
        // Path movement comes first, then rotation by angularVelocity times deltaTime; a null or
        // empty children list flags the object for removal on every update.
        if (this.path != null) {
            updatePathMovement();
        }
        this.rotation += this.angularVelocity * this.deltaTime;
        if (this.children == null || (this.children != null && this.children.size() == 0)) {
            setRemove(true);
        }
        // Each axis moves cameraFollowFactor of its distance to the camera centre, e.g. centre x
        // 500, x 400 and factor 0.1 give x 410; a locked axis uses factor 0 and stays put.
        if (this.followCamera) {
            float dx = (CameraController.getCenterX() - this.position.x) * (this.lockX ? 0.0f : this.cameraFollowFactor);
            float dy = (CameraController.getCenterY() - this.position.y) * (this.lockY ? 0.0f : this.cameraFollowFactor);
            this.position.x += dx;
            this.position.y += dy;
        }
    }

    @Override
    public void updateChildren() {
        // In children-only mode the base child update is skipped and each child only runs
        // updateFromParent.
        if (!this.isChildrenOnly) {
            super.updateChildren();
            return;
        }
        for (int i2 = 0; i2 < this.children.size(); i2++) {
            this.children.get(i2).updateFromParent();
        }
    }

    /**
     * pathMode is passed to path.updateVelocity, skipStateUpdate suppresses the base updateState,
     * and followCamera enables the camera drift in updatePhysics.
     */
    public int pathMode;
    public boolean skipStateUpdate;
    public boolean followCamera;
}
