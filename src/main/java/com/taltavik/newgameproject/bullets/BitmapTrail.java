/*
 * Keeps a fixed-length history of head positions, newest first, and draws each pair of
 * neighbouring points as a line. Line width and opacity shrink linearly towards the oldest point.
 * init sizes the buffers and must run before update or draw, update records one point per call,
 * and clear detaches the trail while keeping the buffers for the next init.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

/**
 * Ribbon behind a moving entity: the last positions of its bone (or of the entity itself), drawn
 * as segments that narrow and fade towards the tail. The tail lingers for the metadata's duration
 * in frames once the head stops.
 */
public class BitmapTrail {
    public BulletTrailMetaData metaData;
    public Entity owner;
    public float alpha = 1.0F;
    public float[] pointsX;
    public float[] pointsY;
    public int count;

    public final void init(BulletTrailMetaData metaData, Entity owner) {
        this.metaData = metaData;
        this.owner = owner;
        // Room for size + duration points and never fewer than 2. With size 10 and duration 5 the
        // buffer holds 15 points, and it is reused when the length matches.
        int length = Math.max(2, metaData.size + metaData.duration);
        if (pointsX == null || pointsX.length != length) {
            pointsX = new float[length];
            pointsY = new float[length];
        }
        count = 0;
        alpha = 1.0F;
    }

    public void update() {
        if (metaData == null || owner == null) return;
        float x = metaData.bone != null ? metaData.bone.getWorldX() : owner.position.x;
        float y = metaData.bone != null ? metaData.bone.getWorldY() : owner.position.y;
        // Shifts the history one slot towards the tail, dropping the oldest point so the newest
        // can go in slot 0.
        System.arraycopy(pointsX, 0, pointsX, 1, pointsX.length - 1);
        System.arraycopy(pointsY, 0, pointsY, 1, pointsY.length - 1);
        pointsX[0] = x;
        pointsY[0] = y;
        // count grows by one per update until the buffer is full.
        if (count < pointsX.length) count++;
    }

    public void draw(PolygonSpriteBatch batch, Point cameraPoint) {
        if (metaData == null) return;
        // Segments join point i-1 to point i. With count 4 the fades are 0.75, 0.5 and 0.25, and
        // each width is floored at 1 pixel.
        for (int i = 1; i < count; i++) {
            float fade = 1.0F - (float) i / count;
            int width = Math.max(1, (int) (metaData.width * fade));
            int a = (int) (metaData.alpha * alpha * fade);
            Bitmap.drawLine(batch, pointsX[i - 1] - cameraPoint.x, pointsY[i - 1] - cameraPoint.y,
                    pointsX[i] - cameraPoint.x, pointsY[i] - cameraPoint.y, width, 255, 255, 255, a);
        }
    }

    /**
     * The buffers are kept, so a later init of the same length allocates nothing.
     */
    public final void clear() {
        metaData = null;
        owner = null;
        count = 0;
    }
}
