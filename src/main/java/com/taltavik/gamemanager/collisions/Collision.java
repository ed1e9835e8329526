package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

/**
 * Base collision shape. Every shape can give its outline as world-space polygons (x, y pairs), and
 * the tests between shapes (collidesWith, isInside, findIntersection) work on those outlines, so
 * boxes, map polygons and Spine bounding boxes can be tested against each other.
 * The y axis points down: top is the smallest y and bottom the largest.
 */
public abstract class Collision {

    /**
     * Typed views of this shape, set by the subclass that matches, so callers holding a Collision
     * reach the subclass parts without a cast. The ones that don't match stay null.
     */
    public CollisionAABB aabb;
    public CollisionSpineAABB spineAABB;
    public CollisionSpine collisionSpine;
    public CollisionPoly collisionPoly;
    public Collision polygon;
    public Collision bounds;

    public String layer = "";
    public String filter = "";

    public float left, top, right, bottom;
    public float scale = 1f;

    /**
     * World-space outlines, each as x, y pairs. Refreshed by refresh().
     */
    public abstract float[][] getPolygons();

    /**
     * Writes the box left, top, right, bottom into p as its four corners.
     */
    public void boundsToPolygon(float[] p) {
        p[0] = left;
        p[1] = top;
        p[2] = right;
        p[3] = top;
        p[4] = right;
        p[5] = bottom;
        p[6] = left;
        p[7] = bottom;
    }

    /**
     * Recomputes the shape from its owner and sets left, top, right and bottom.
     */
    public abstract void refresh();

    public void update() {
        refresh();
    }

    public final void setBounds(float[][] polygons) {
        left = top = Float.MAX_VALUE;
        right = bottom = -Float.MAX_VALUE;
        for (float[] p : polygons) {
            for (int i = 0; i + 1 < p.length; i += 2) {
                left = Math.min(left, p[i]);
                right = Math.max(right, p[i]);
                top = Math.min(top, p[i + 1]);
                bottom = Math.max(bottom, p[i + 1]);
            }
        }
        if (left > right) {
            left = top = right = bottom = 0;
        }
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getMinX() {
        return left;
    }

    public float getMaxX() {
        return right;
    }

    public float getMinY() {
        return top;
    }

    public float getMaxY() {
        return bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    public boolean isEmpty() {
        return right <= left || bottom <= top;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setType(String type) {
    }

    public void setTag(String tag) {
    }

    public void setCollisionTag(String tag) {
        setTag(tag);
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setCollisionLayer(String layer) {
        setLayer(layer);
    }

    public void setCollisionFilter(String filter) {
        this.filter = filter;
    }

    /**
     * True when the point lies inside any of the outlines.
     */
    public boolean isInside(float x, float y) {
        if (x < left || x > right || y < top || y > bottom) return false;
        for (float[] p : getPolygons()) {
            if (containsPoint(p, x, y)) return true;
        }
        return false;
    }

    public boolean isPointInside(float x, float y) {
        return isInside(x, y);
    }

    /**
     * Two shapes collide when their boxes overlap and an outline of one holds a corner of the
     * other, or two edges cross.
     */
    public boolean collidesWith(Collision other) {
        if (other == null || other == this) return false;
        if (right < other.left || other.right < left || bottom < other.top || other.bottom < top) return false;
        float[][] mine = getPolygons();
        float[][] theirs = other.getPolygons();
        for (float[] a : mine) {
            for (float[] b : theirs) {
                if (polygonsOverlap(a, b)) return true;
            }
        }
        return false;
    }

    /**
     * Finds the edge of this shape that the segment from-to crosses nearest to from. The edge ends
     * and the crossing point are written into the given points.
     */
    public boolean findIntersection(Point from, Point to, Point edgeStart, Point edgeEnd, Point intersection) {
        float best = Float.MAX_VALUE;
        boolean found = false;
        for (float[] p : getPolygons()) {
            int n = p.length / 2;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                float t = segmentIntersection(from.x, from.y, to.x, to.y, p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1]);
                if (t >= 0 && t < best) {
                    best = t;
                    found = true;
                    edgeStart.x = p[2 * i];
                    edgeStart.y = p[2 * i + 1];
                    edgeEnd.x = p[2 * j];
                    edgeEnd.y = p[2 * j + 1];
                }
            }
        }
        if (found) {
            intersection.x = from.x + (to.x - from.x) * best;
            intersection.y = from.y + (to.y - from.y) * best;
        }
        return found;
    }

    /**
     * Outlines the shape: a debug drawing, shown with the bounding boxes (Debug.showBoundingBoxes).
     */
    public void paint(PolygonSpriteBatch g, Point cameraPos) {
        if (!Debug.showBoundingBoxes) return;
        for (float[] p : getPolygons()) {
            int n = p.length / 2;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                Bitmap.drawLine(g, p[2 * i] - cameraPos.x, p[2 * i + 1] - cameraPos.y,
                        p[2 * j] - cameraPos.x, p[2 * j + 1] - cameraPos.y, 2, 255, 0, 0, 255);
            }
        }
    }

    public void draw(PolygonSpriteBatch g, Point cameraPos) {
        paint(g, cameraPos);
    }

    public void render(PolygonSpriteBatch g, Point cameraPos) {
        paint(g, cameraPos);
    }

    public void release() {
    }

    public void deallocate() {
        release();
    }

    public void dispose() {
        release();
    }

    /**
     * Even-odd ray test against a polygon given as x, y pairs.
     */
    public static boolean containsPoint(float[] p, float x, float y) {
        boolean inside = false;
        int n = p.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float xi = p[2 * i], yi = p[2 * i + 1];
            float xj = p[2 * j], yj = p[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static boolean polygonsOverlap(float[] a, float[] b) {
        if (a.length < 2 || b.length < 2) return false;
        if (containsPoint(b, a[0], a[1]) || containsPoint(a, b[0], b[1])) return true;
        int na = a.length / 2, nb = b.length / 2;
        for (int i = 0; i < na; i++) {
            int i2 = (i + 1) % na;
            for (int j = 0; j < nb; j++) {
                int j2 = (j + 1) % nb;
                if (segmentIntersection(a[2 * i], a[2 * i + 1], a[2 * i2], a[2 * i2 + 1],
                        b[2 * j], b[2 * j + 1], b[2 * j2], b[2 * j2 + 1]) >= 0) return true;
            }
        }
        return false;
    }

    /**
     * Returns the position (0..1) along the first segment where it crosses the second, or -1 when
     * they don't cross.
     */
    public static float segmentIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        if (d == 0) return -1;
        float t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / d;
        float u = ((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1)) / d;
        if (t < 0 || t > 1 || u < 0 || u > 1) return -1;
        return t;
    }
}
