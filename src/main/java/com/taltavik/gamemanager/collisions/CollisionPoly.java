package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * A map polygon collider. Its vertices are relative to its origin. minX, maxX, maxY (upper edge)
 * and minY (lower edge) are the bounds the grid files it under; left, top, right and bottom are
 * the bounds of the current outline. The ground queries return, for each edge that a vertical (or
 * horizontal) line crosses, the crossing coordinate followed by the edge's angle in degrees.
 */
public class CollisionPoly extends Collision {

    public static final int GROUND = 1;
    public static final int PLATFORM = 2;
    public static final int SOLID = 4;
    public static final int GROUND_MASK = GROUND | PLATFORM;
    public static final int solidMask = SOLID;
    public static final int playerBulletBlockMask = 8;
    public static final int enemyBulletBlockMask = 16;

    public float[] position;
    public float[] origin;
    public Point[] vertices;
    public Point[] points;
    public float minX, maxX, minY, maxY;
    public int[] cellIndices;
    public float hitX, hitY;
    public int mask;
    public int priority;
    public float damage;
    public boolean complexShape;
    public boolean isPlatform, isSlope, isHazard, isInstantKill, killsOnTouch, hurtsOnStand;
    public boolean isPassThroughHazard, isDisabled, isAttachable, attachEnabled;
    public Attachable attachTarget;
    private final float[][] polygons = new float[1][];

    /**
     * Something that enemies standing on an attachable collider are handed to.
     */
    public interface Attachable {
        void attach(Entity entity);
    }

    public CollisionPoly(String name, float[] position, float[][] vertices, float minX, float maxX, float top, float bottom,
                         DictionaryKeyValue<String, String> attributes) {
        this.position = position;
        this.origin = position;
        this.vertices = new Point[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            this.vertices[i] = new Point(vertices[i][0], vertices[i][1]);
        }
        this.points = this.vertices;
        this.minX = minX;
        this.maxX = maxX;
        this.maxY = top;
        this.minY = bottom;
        if (attributes != null) readAttributes(attributes);
        collisionPoly = this;
        polygon = this;
        bounds = this;
        refresh();
    }

    private void readAttributes(DictionaryKeyValue<String, String> attributes) {
        mask = Integer.parseInt(attributes.getOrDefault("mask", "0"));
        priority = Integer.parseInt(attributes.getOrDefault("priority", "0"));
        damage = Float.parseFloat(attributes.getOrDefault("damage", "0"));
        isPlatform = flag(attributes, "isPlatform");
        isSlope = flag(attributes, "isSlope");
        isHazard = flag(attributes, "isHazard");
        isInstantKill = flag(attributes, "isInstantKill");
        killsOnTouch = flag(attributes, "killsOnTouch");
        hurtsOnStand = flag(attributes, "hurtsOnStand");
        isPassThroughHazard = flag(attributes, "isPassThroughHazard");
        isDisabled = flag(attributes, "isDisabled");
        isAttachable = flag(attributes, "isAttachable");
        if (attributes.containsKey("type")) setType(attributes.get("type"));
    }

    private static boolean flag(DictionaryKeyValue<String, String> attributes, String key) {
        return attributes.getOrDefault(key, "false").equalsIgnoreCase("true");
    }

    public static void releaseAll(ArrayList<CollisionPoly> polys) {
        for (int i = 0; i < polys.size(); i++) {
            polys.get(i).cellIndices = null;
            polys.get(i).refresh();
        }
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void refresh() {
        float[] p = polygons[0];
        if (p == null || p.length != vertices.length * 2) {
            p = polygons[0] = new float[vertices.length * 2];
        }
        for (int i = 0; i < vertices.length; i++) {
            p[2 * i] = vertices[i].x + origin[0];
            p[2 * i + 1] = vertices[i].y + origin[1];
        }
        setBounds(polygons);
    }

    @Override
    public float[][] getPolygons() {
        return polygons;
    }

    public boolean containsPoint(float x, float y) {
        return isInside(x, y);
    }

    public boolean contains(float x, float y) {
        return isInside(x, y);
    }

    /**
     * Crossings of the vertical line at x: (y, angle) pairs.
     */
    public float[] getPointsAtX(float x) {
        return crossings(x, true);
    }

    /**
     * Crossings of the horizontal line at y: (x, angle) pairs.
     */
    public float[] getPointsAtY(float y) {
        return crossings(y, false);
    }

    public float[] getIntersections(float x) {
        return getPointsAtX(x);
    }

    public float[] getIntersectionsAt(float x) {
        return getPointsAtX(x);
    }

    /**
     * The y of every edge the vertical line at x crosses.
     */
    public float[] getYsAtX(float x) {
        float[] pairs = getPointsAtX(x);
        float[] ys = new float[pairs.length / 2];
        for (int i = 0; i < ys.length; i++) ys[i] = pairs[2 * i];
        return ys;
    }

    /**
     * The upper surface at x: the smallest y among the crossings, or the top of the bounds when
     * the line misses the polygon.
     */
    public float getIntersectionY(float x) {
        float[] ys = getYsAtX(x);
        if (ys.length == 0) return top;
        float y = ys[0];
        for (float v : ys) y = Math.min(y, v);
        return y;
    }

    public float getYAt(float x) {
        return getIntersectionY(x);
    }

    private float[] crossings(float line, boolean vertical) {
        float[] p = polygons[0];
        int n = p.length / 2;
        float[] out = new float[n * 2];
        int count = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float ax = p[2 * i], ay = p[2 * i + 1], bx = p[2 * j], by = p[2 * j + 1];
            float a = vertical ? ax : ay, b = vertical ? bx : by;
            if ((a <= line && b >= line || a >= line && b <= line) && a != b) {
                float t = (line - a) / (b - a);
                out[count++] = vertical ? ay + (by - ay) * t : ax + (bx - ax) * t;
                out[count++] = bx == ax ? 90f : (float) Math.toDegrees(Math.atan((by - ay) / (bx - ax)));
            }
        }
        float[] result = new float[count];
        System.arraycopy(out, 0, result, 0, count);
        return result;
    }
}
