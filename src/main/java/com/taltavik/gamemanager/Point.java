/*
 * Holds one mutable x, y, z triple, used for positions, velocities and camera offsets. Every copy
 * or reset goes through set(x, y) or set(x, y, z), and the dispose family holds nothing to free.
 */
package com.taltavik.gamemanager;

/**
 * Mutable point or vector. ZERO (also ORIGIN, origin and temp) stands for "no camera offset" and
 * must not be changed.
 */
public class Point {

    /**
     * ORIGIN, origin and temp are the same object as ZERO, so a write through any of the four
     * names changes all of them.
     */
    public static final Point ZERO = new Point();
    public static final Point ORIGIN = ZERO;
    public static final Point origin = ZERO;
    public static final Point temp = ZERO;

    public float x;
    public float y;
    /**
     * z stays 0 unless the three-value constructor, an array of three or more values, or set(x, y,
     * z) supplies it.
     */
    public float z;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point(Point other) {
        set(other);
    }

    /**
     * Map positions: x, y and, when given, z.
     */
    public Point(float[] values) {
        // The array needs at least two entries or this throws ArrayIndexOutOfBoundsException; {3,
        // 4} gives (3, 4, 0) and {3, 4, 5} gives (3, 4, 5).
        x = values[0];
        y = values[1];
        if (values.length > 2) {
            z = values[2];
        }
    }

    /**
     * Leaves z as it was, while set(Point) and its aliases also copy z.
     */
    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Point other) {
        set(other.x, other.y, other.z);
    }

    public void copyFrom(Point other) {
        set(other);
    }

    public void setFrom(Point other) {
        set(other);
    }

    public void setValue(Point other) {
        set(other);
    }

    public void setZero() {
        set(0, 0, 0);
    }

    public void reset() {
        setZero();
    }

    public boolean isZero() {
        // Exact float comparison, so a leftover such as 1e-7 counts as non-zero.
        return x == 0 && y == 0 && z == 0;
    }

    public void dispose() {
    }

    public void deallocate() {
        dispose();
    }

    public void release() {
        dispose();
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
