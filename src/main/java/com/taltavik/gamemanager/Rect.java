/*
 * Keeps the four edges themselves, so width, height and centre are worked out on each call. setX
 * and setY move the rect and keep its size, setWidth and setHeight move only the right or bottom
 * edge, and scale keeps the centre fixed. drawDebug and renderLabel outline the rect in camera
 * space.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.Bitmap;

/**
 * Axis-aligned rectangle; y grows downwards, so top is the smaller y. type marks special rects
 * (1001 is the paint rect, which decorations test at their parallax position).
 */
public class Rect {

    public float left;
    public float top;
    public float right;
    public float bottom;
    /**
     * copyFrom copies type and setPadding writes it; set and the other edge setters leave it
     * unchanged.
     */
    public int type;

    public Rect() {
    }

    /**
     * x and y are the left and top edges. A negative size gives a rect whose edges are swapped;
     * contains() accepts both.
     */
    public Rect(float x, float y, float width, float height) {
        set(x, y, x + width, y + height);
    }

    /**
     * Edges are stored as given and not reordered, so passing left greater than right makes
     * getWidth negative.
     */
    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void copyFrom(Rect other) {
        set(other.left, other.top, other.right, other.bottom);
        type = other.type;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getX() {
        return left;
    }

    public float getY() {
        return top;
    }

    public int x() {
        // The cast truncates toward zero, so a left edge of -2.5 gives -2, not -3.
        return (int) left;
    }

    public int y() {
        return (int) top;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    public float getCenterX() {
        return (left + right) / 2;
    }

    public float getCenterY() {
        return (top + bottom) / 2;
    }

    public void setX(float x) {
        // The width has to be read before left changes. In the other order, right = x + (right -
        // x) would leave right where it was and stretch the rect. Example: left 10, right 30,
        // setX(50) gives width 20, so right is 70 and left is 50.
        right = x + getWidth();
        left = x;
    }

    public void setY(float y) {
        // This uses the same ordering as setX, so the height is kept while the rect moves.
        bottom = y + getHeight();
        top = y;
    }

    public void setWidth(float width) {
        right = left + width;
    }

    public void setHeight(float height) {
        bottom = top + height;
    }

    public void setPadding(int type) {
        // Only the type marker changes; no edge moves.
        this.type = type;
    }

    public void translate(float dx, float dy) {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
    }

    /**
     * Scales the size by sx and sy about the centre.
     */
    public void scale(float sx, float sy) {
        // Example: (0, 0)-(10, 20) with scale(2, 0.5) has centre (5, 10), half width 10 and half
        // height 5, giving (-5, 5)-(15, 15). A negative factor swaps the edges.
        float cx = getCenterX();
        float cy = getCenterY();
        float halfWidth = getWidth() * sx / 2;
        float halfHeight = getHeight() * sy / 2;
        set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
    }

    public void scaleBy(float factor) {
        scale(factor, factor);
    }

    public boolean contains(Point p) {
        // Both min and max are taken, so a rect with swapped edges still matches. The edges are
        // inclusive, so a point on the border counts as inside.
        return p.x >= Math.min(left, right) && p.x <= Math.max(left, right)
                && p.y >= Math.min(top, bottom) && p.y <= Math.max(top, bottom);
    }

    /**
     * Outline and name of the rect, relative to the camera position.
     */
    public void drawDebug(PolygonSpriteBatch batch, String label, Point camera, int r, int g, int b, int a, Object tint) {
        float x = left - camera.x;
        float y = top - camera.y;
        // Four 2-pixel bars are drawn. The bottom and right bars start at the far edge, so they
        // lie just outside the rect. tint is not used.
        Bitmap.fillRect(batch, x, y, getWidth(), 2, r, g, b, a);
        Bitmap.fillRect(batch, x, y + getHeight(), getWidth(), 2, r, g, b, a);
        Bitmap.fillRect(batch, x, y, 2, getHeight(), r, g, b, a);
        Bitmap.fillRect(batch, x + getWidth(), y, 2, getHeight(), r, g, b, a);
        // The label is drawn at the top-left corner, on top of the outline.
        Bitmap.drawString(batch, label, x, y);
    }

    public void renderLabel(PolygonSpriteBatch batch, String label, Point camera, int r, int g, int b, int a, float lineWidth) {
        // lineWidth is ignored: the outline is always the 2-pixel bars of drawDebug, with no tint.
        drawDebug(batch, label, camera, r, g, b, a, null);
    }

    /**
     * update and the dispose family are empty; a Rect holds no resources.
     */
    public void update() {
    }

    public void dispose() {
    }

    public void deallocate() {
        dispose();
    }

    public void release() {
        dispose();
    }
}
