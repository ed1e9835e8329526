package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.Entity;

/**
 * Axis-aligned box centred on its owner. Its size is fixed when given, otherwise it is the size of
 * the owner's animation (or, without one, the owner's own size). The paddings widen each side (negative values narrow it). With no owner
 * the box keeps the bounds it was given.
 */
public class CollisionAABB extends Collision {

    public Entity owner;
    public float width;
    public float height;
    public boolean fixedSize;
    public int widthPadding;
    public int heightPadding;
    private final float[][] polygons = {new float[8]};

    public CollisionAABB(Entity owner) {
        this.owner = owner;
        aabb = this;
        bounds = this;
        refresh();
    }

    public CollisionAABB(Entity owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        fixedSize = true;
        aabb = this;
        bounds = this;
        refresh();
    }

    @Override
    public void refresh() {
        if (owner == null || owner.position == null) {
            boundsToPolygon(polygons[0]);
            return;
        }
        float w = width;
        float h = height;
        if (!fixedSize) {
            w = (owner.animation != null ? owner.animation.getWidth() : owner.sizeWidth) * Math.abs(owner.getScaleX());
            h = (owner.animation != null ? owner.animation.getHeight() : owner.sizeHeight) * Math.abs(owner.getScaleY());
        }
        float halfW = w * scale / 2f + widthPadding;
        float halfH = h * scale / 2f + heightPadding;
        left = owner.position.x - halfW;
        right = owner.position.x + halfW;
        top = owner.position.y - halfH;
        bottom = owner.position.y + halfH;
        boundsToPolygon(polygons[0]);
    }

    @Override
    public float[][] getPolygons() {
        return polygons;
    }

    @Override
    public boolean isInside(float x, float y) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
