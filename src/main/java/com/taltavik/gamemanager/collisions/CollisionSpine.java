/*
 * Keeps the outlines of a Spine skeleton's bounding-box attachments as float arrays. refresh()
 * asks SkeletonBounds for the current pose, copies each polygon and passes them to setBounds. The
 * name lookups query skeletonBounds directly, so they reflect the pose as of the last refresh().
 * All the other lookup methods forward to getCollisionName or getCollisionsAt.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.platform.ArrayList;

/**
 * Hit testing against the bounding-box attachments of a Spine skeleton. update() follows the
 * skeleton's current pose; the lookups return the name of the box under a point, or "" when
 * there is none.
 */
public class CollisionSpine extends Collision {

    public Skeleton skeleton;
    /**
     * Holds the boxes and polygons from the last refresh(); the lookups read it, so refresh() must
     * run after the skeleton moves.
     */
    public SkeletonBounds skeletonBounds = new SkeletonBounds();
    private float[][] polygons = new float[0][];

    public CollisionSpine(Skeleton skeleton) {
        this.skeleton = skeleton;
        collisionSpine = this;
        bounds = this;
        // refresh() is overridable, so a subclass's override runs here before that subclass's own
        // fields are initialised.
        refresh();
    }

    @Override
    public void refresh() {
        // With no skeleton the polygons stay empty and the bounds keep their current values.
        if (skeleton == null) return;
        skeletonBounds.update(skeleton, true);
        Array<FloatArray> source = skeletonBounds.getPolygons();
        // The outer array is reallocated only when the box count changes; each entry is replaced
        // by a fresh copy from toArray either way.
        if (polygons.length != source.size) polygons = new float[source.size][];
        for (int i = 0; i < source.size; i++) {
            polygons[i] = source.get(i).toArray();
        }
        setBounds(polygons);
    }

    @Override
    public float[][] getPolygons() {
        return polygons;
    }

    /**
     * The name of the first box that holds the point, or "".
     */
    public String getCollisionName(float x, float y) {
        // After release() or with no skeleton, this returns "" without consulting the data
        // skeletonBounds still holds.
        if (polygons.length == 0) return "";
        BoundingBoxAttachment box = skeletonBounds.containsPoint(x, y);
        return box == null ? "" : box.getName();
    }

    /**
     * The names of every box that holds the point, or null when none does.
     */
    public ArrayList<String> getCollisionsAt(int x, int y) {
        ArrayList<String> names = new ArrayList<>();
        // boxes and source are parallel, so index i pairs each attachment with its own polygon.
        Array<BoundingBoxAttachment> boxes = skeletonBounds.getBoundingBoxes();
        Array<FloatArray> source = skeletonBounds.getPolygons();
        for (int i = 0; i < boxes.size; i++) {
            if (skeletonBounds.containsPoint(source.get(i), x, y)) names.add(boxes.get(i).getName());
        }
        // Callers get null rather than an empty list and must check for it.
        return names.size() == 0 ? null : names;
    }

    /**
     * These lookups all forward to getCollisionName; the int versions widen their coordinates to
     * float.
     */
    public String checkCollision(float x, float y) {
        return getCollisionName(x, y);
    }

    public String getHitName(float x, float y) {
        return getCollisionName(x, y);
    }

    public String getHitBoxName(int x, int y) {
        return getCollisionName(x, y);
    }

    public String hitTest(int x, int y) {
        return getCollisionName(x, y);
    }

    public String collisionAt(int x, int y) {
        return getCollisionName(x, y);
    }

    public String getBoxAt(int x, int y) {
        return getCollisionName(x, y);
    }

    public String getCollidingBox(int x, int y) {
        return getCollisionName(x, y);
    }

    public String getCollidingBoxName(int x, int y) {
        return getCollisionName(x, y);
    }

    public String getCollidedBoxName(int x, int y) {
        return getCollisionName(x, y);
    }

    public String getCollisionAt(int x, int y) {
        return getCollisionName(x, y);
    }

    /**
     * These forward to getCollisionsAt and so may return null.
     */
    public ArrayList<String> getBoxesAt(int x, int y) {
        return getCollisionsAt(x, y);
    }

    public ArrayList<String> getCollidingBoxNames(int x, int y) {
        return getCollisionsAt(x, y);
    }

    public boolean contains(int x, int y) {
        return isInside(x, y);
    }

    /**
     * The box's corner values from the last refresh() or release().
     */
    public float getBoundsX() {
        return left;
    }

    public float getBoundsY() {
        return top;
    }

    public float getBoundsWidth() {
        return getWidth();
    }

    public float getBoundsHeight() {
        return getHeight();
    }

    @Override
    public void release() {
        // skeletonBounds is left as it is; the next refresh() rebuilds both polygons and bounds.
        polygons = new float[0][];
        left = top = right = bottom = 0;
    }
}
