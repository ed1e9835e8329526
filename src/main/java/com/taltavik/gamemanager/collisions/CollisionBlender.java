package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.Entity;

/**
 * A shape exported from the map editor, fixed to its owner's position. The data is a list of x, y
 * pairs relative to the owner; four values are a box given as min x, min y, max x, max y.
 */
public class CollisionBlender extends Collision {

    public Entity owner;
    public float[] data;
    private final float[][] polygons = new float[1][];

    public CollisionBlender(Entity owner, float[] data) {
        this.owner = owner;
        if (data != null && data.length == 4) {
            data = new float[]{data[0], data[1], data[2], data[1], data[2], data[3], data[0], data[3]};
        }
        this.data = data == null ? new float[0] : data;
        polygons[0] = new float[this.data.length];
        polygon = this;
        bounds = this;
        refresh();
    }

    @Override
    public void refresh() {
        float x = owner == null ? 0 : owner.position.x;
        float y = owner == null ? 0 : owner.position.y;
        float[] p = polygons[0];
        for (int i = 0; i + 1 < data.length; i += 2) {
            p[i] = x + data[i] * scale;
            p[i + 1] = y + data[i + 1] * scale;
        }
        setBounds(polygons);
    }

    @Override
    public float[][] getPolygons() {
        return polygons;
    }
}
