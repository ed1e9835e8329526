/*
 * Draws one decoration bitmap that can scroll at a different rate from the world, which gives a
 * parallax layer. The constructor turns the map entry's centre, size, scale and rotation into a
 * y-down bounding box, then widens it by the largest shift that parallax can cause. The min/max
 * getters, intersects and checkCollision add the current shift back when tested against the update
 * rectangle or the camera, and render applies the same shift relative to the camera. Visibility
 * comes from switch properties and the demo-build rule, and initHPBar rebuilds the bounds from the
 * current position.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ViewOptimization;
import com.taltavik.platform.Bitmap;

public class DecorationImage extends Entity {
    public Bitmap image;
    public float width;
    public float height;
    /**
     * Rotated box before parallax widening; y grows downward, so the top is the smaller y and is
     * also held in maxY, while the bottom is held in minY.
     */
    public float baseLeft, baseRight, baseTop, baseBottom;
    /**
     * Share of the distance between view and image that is added to the image's position; e.g.
     * depth 500 gives -0.5, and depths within ±20 give 0.
     */
    public float parallaxFactor;
    /**
     * When set, the axis gets no parallax shift and no widening in the constructor; these are
     * fixed at construction, so changing lockAll later affects only images built afterwards.
     */
    public final boolean lockX, lockY;
    /**
     * Edges of the rotated, unwidened box relative to position, used by checkCollision for
     * camera-relative tests.
     */
    public float leftOffset, rightOffset, bottomOffset, topOffset;
    public boolean visible;
    /**
     * Pivot for drawing in unscaled image pixels: half the bitmap's width and height.
     */
    public Point center;
    /**
     * Set while dispose runs so that a nested call returns at once.
     */
    public boolean disposing = false;
    /**
     * Locks every image against parallax.
     */
    public static boolean lockAll;

    public DecorationImage(EntityMapInfo eMapInfo) {
        super(eMapInfo);
        image = eMapInfo.images[0];
        Entity.ensureLoaded(image);

        width = image.getWidth();
        height = image.getHeight();
        // Unrotated box centred on the map point, sized by the absolute scale so mirrored images
        // keep positive extents; the top takes the smaller y.
        baseLeft = minX = eMapInfo.values[0] - width / 2f * Math.abs(getScaleX());
        baseRight = maxX = eMapInfo.values[0] + width / 2f * Math.abs(getScaleX());
        baseTop = maxY = eMapInfo.values[1] - height / 2f * Math.abs(getScaleY());
        baseBottom = minY = eMapInfo.values[1] + height / 2f * Math.abs(getScaleY());

        // A moveWithPlayer property replaces both the depth value and the entity's z before
        // parallax is derived.
        if (eMapInfo.properties.containsKey("moveWithPlayer")) {
            eMapInfo.values[2] = Float.parseFloat(eMapInfo.properties.get("moveWithPlayer"));
            position.z = eMapInfo.values[2];
        }

        // Example: depth -300 gives factor 0.3; depth 15 gives 0, so small depths do not shift.
        if (Math.abs(eMapInfo.values[2]) > 20)
            parallaxFactor = -eMapInfo.values[2] / 1000;
        else
            parallaxFactor = 0f;
        // Any value other than exactly "true" leaves the axis unlocked unless lockAll is set.
        lockX = eMapInfo.properties.getOrDefault("lockX", "false").equals("true") || lockAll;
        lockY = eMapInfo.properties.getOrDefault("lockY", "false").equals("true") || lockAll;

        // All four corners are rotated about the map point by the negated absolute rotation, so
        // the box is the same for a rotation and its negative.
        float radianAngle = -Math.abs(rotation);
        Point corners[] = new Point[4];

        corners[0] = new Point(maxX, maxY);//tr
        corners[1] = new Point(minX, maxY);//tl
        corners[2] = new Point(maxX, minY);//br
        corners[3] = new Point(minX, minY);//bl

        Point temp = new Point();
        temp.x = Utility.rotatedX(eMapInfo.values[0], eMapInfo.values[1],
                corners[0].x, corners[0].y, radianAngle);
        temp.y = Utility.rotatedYFromPivot(eMapInfo.values[0], eMapInfo.values[1],
                corners[0].x, corners[0].y, radianAngle);
        corners[0].x = temp.x;
        corners[0].y = temp.y;

        temp.x = Utility.rotatedX(eMapInfo.values[0], eMapInfo.values[1],
                corners[3].x, corners[3].y, radianAngle);
        temp.y = Utility.rotatedYFromPivot(eMapInfo.values[0], eMapInfo.values[1],
                corners[3].x, corners[3].y, radianAngle);
        corners[3].x = temp.x;
        corners[3].y = temp.y;

        temp.x = Utility.rotatedX(eMapInfo.values[0], eMapInfo.values[1],
                corners[1].x, corners[1].y, radianAngle);
        temp.y = Utility.rotatedYFromPivot(eMapInfo.values[0], eMapInfo.values[1],
                corners[1].x, corners[1].y, radianAngle);
        corners[1].x = temp.x;
        corners[1].y = temp.y;

        temp.x = Utility.rotatedX(eMapInfo.values[0], eMapInfo.values[1],
                corners[2].x, corners[2].y, radianAngle);
        temp.y = Utility.rotatedYFromPivot(eMapInfo.values[0], eMapInfo.values[1],
                corners[2].x, corners[2].y, radianAngle);
        corners[2].x = temp.x;
        corners[2].y = temp.y;

        // computeBounds overwrites these seeds; the result order is left, right, top (smallest y),
        // bottom (largest y).
        float[] minMax = new float[]{-1, -1, -1, -1};
        computeBounds(minMax, corners);

        minX = minMax[0];//left
        maxX = minMax[1];//right
        maxY = minMax[2];//top
        minY = minMax[3];//bottom

        baseLeft = minX;
        baseRight = maxX;
        baseTop = maxY;
        baseBottom = minY;

        // Taken before widening, so the offsets describe only the rotated image.
        leftOffset = baseLeft - position.x;
        rightOffset = baseRight - position.x;
        bottomOffset = baseBottom - position.y;
        topOffset = baseTop - position.y;

        // enlarge the bounds by the largest parallax shift
        if (Math.abs(eMapInfo.values[2]) <= 1000) {
            // Widening is |z|/(1000-|z|) times half of (2.2 screens plus the image). Example:
            // depth 500, screen width 1000 and image width 200 give 1 × 2400/2 = 1200 on each
            // side.
            if (!lockX) {
                float deltaWidth = Math.abs(eMapInfo.values[2]) / (1000 - Math.abs(eMapInfo.values[2])) * (GameManager.screenWidth * 2.2f + width) / 2f;
                minX -= deltaWidth;
                deltaWidth = Math.abs(eMapInfo.values[2]) / (1000 - Math.abs(eMapInfo.values[2])) * (GameManager.screenWidth * 2.2f + width) / 2f;
                maxX += deltaWidth;
            }
            if (!lockY) {
                float deltaWidth = Math.abs(eMapInfo.values[2]) / (1000 - Math.abs(eMapInfo.values[2])) * (GameManager.screenHeight * 2.2f + height) / 2f;
                // The top is the smaller y, so its value drops while the bottom's value rises.
                maxY -= deltaWidth;
                deltaWidth = Math.abs(eMapInfo.values[2]) / (1000 - Math.abs(eMapInfo.values[2])) * (GameManager.screenHeight * 2.2f + height) / 2f;
                minY += deltaWidth;
            }
        }
        visible = true;
        // Demo builds hide any image whose name contains stamina or Stamina, setting both flags so
        // render skips it.
        if (Game.demoBuild) {
            if (name.contains("stamina") || name.contains("Stamina")) {
                visible = false;
                hidden = true;
            }
        }
        this.center = new Point(width / 2f, height / 2f);
    }

    @Override
    public float getMinX(){
        // The shift follows how far the update rectangle's x is from the image; e.g. rect x 1500,
        // position 1000 and factor -0.5 give -250.
        float parallaxX = (PolygonMap.updateRect.x() - position.x) * (lockX ? 0f : parallaxFactor);
        return minX + parallaxX;
    }

    @Override
    public void parseHideCondition() {
        super.parseHideCondition();
        String hideConditionString = mapInfo.properties.get("hideCondition");
        if(hideConditionString != null){
            Utility.splitByString(hideConditionString, "\\|");
        }
    }

    @Override
    public float getMaxX() {
        float parallaxX = (PolygonMap.updateRect.x() - position.x) * (lockX ? 0f : parallaxFactor);
        return maxX + parallaxX;
    }

    @Override
    public float getMinY() {
        // Same shift on y; minY is the lower, larger-y edge here.
        float parallaxY = (PolygonMap.updateRect.y() - position.y) * (lockY ? 0f : parallaxFactor);
        return minY + parallaxY;
    }

    @Override
    public float getMaxY() {
        float parallaxY = (PolygonMap.updateRect.y() - position.y) * (lockY ? 0f : parallaxFactor);
        return maxY + parallaxY;
    }

    /**
     * Fills minMax, which needs four slots, with the extreme corner coordinates; corners must be
     * non-empty because the first one seeds every slot.
     */
    public final void computeBounds(float[] minMax, Point[] corners) {
        minMax[0] = corners[0].x; //left
        minMax[1] = corners[0].x; //right
        minMax[2] = corners[0].y; //top
        minMax[3] = corners[0].y; //bottom
        //search for the outermost points
        for (int i = 0; i < corners.length; i++) {
            if (corners[i].x < minMax[0]) {
                minMax[0] = corners[i].x;
            }
            if (corners[i].x > minMax[1]) {
                minMax[1] = corners[i].x;
            }
            if (corners[i].y < minMax[2]) {
                minMax[2] = corners[i].y;
            }
            if (corners[i].y > minMax[3]) {
                minMax[3] = corners[i].y;
            }
        }
    }

    @Override
    public void onChildAdded(int index, Entity child) {

    }

    @Override
    public void onCreated() {

    }

    @Override
    public void setProperty(Switch_v2 sw, String name, String value) {
        // Only the visible property is handled, case-insensitively; any value except true, in any
        // case, hides the image.
        if (name.equalsIgnoreCase("visible")) {
            visible = (value.equalsIgnoreCase("true"));
        }
    }

    @Override
    public void updatePhysics() {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onSignal(int param) {

    }

    @Override
    public void onSignalValue(int param, float paramV, String paramStr) {

    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        // Each of these early exits also skips the children.
        if (ViewOptimization.isDecoImageStopped) {
            return;
        }

        if (!visible)
            return;
        if (hidden)
            return;
        // Top-left corner is position minus half the unscaled size and minus the camera offset,
        // plus the parallax shift measured from the camera; colour channels are scaled to 0–255,
        // and alpha becomes 100 when debugging is on.
        Bitmap.drawBitmap(
                polygonSpriteBatch,
                image,
                position.x - width / 2f - cameraOffset.x + ((CameraController.getCameraX() - position.x) * (lockX ? 0f : parallaxFactor)),
                position.y - height / 2f -  + cameraOffset.y + ((CameraController.getCameraY() - position.y) * (lockY ? 0f : parallaxFactor)),
                -1, -1,
                -1, -1,
                (int) (255 * color.a),
                (int) (255 * color.b_4),
                (int) (255 * color.c),
                Debug.enabled ? 100 : ((int) (255 * color.d)),
                center.x, center.y,
                rotation,
                getScaleX(), getScaleY()
        );
        renderChildren(polygonSpriteBatch, cameraOffset);
    }

    /**
     * Draws the children that hang on this image, on top of it.
     */
    public void renderChildren(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        // Children are drawn with the same camera offset as this image, and hidden ones are
        // skipped.
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) {
            if (!children.get(i).hidden) children.get(i).render(polygonSpriteBatch, cameraOffset);
        }
    }

    public void renderWithAlpha(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void dispose() {
        if (disposing) return;
        disposing = true;
        if (image != null) {
            image.dispose();
        }
        image = null;

        if (center != null) center.dispose();
        center = null;
        super.dispose();
        // Cleared after super.dispose, so a later dispose call on this object runs again.
        disposing = false;
    }

    @Override
    public void onTimeLineEnd() {
        // Bounds are rebuilt from the position reached when the timeline ends.
        initHPBar();

    }

    @Override
    public void initHPBar() {
        super.initHPBar();
        // Unlike the constructor, this box ignores rotation, widens both axes whatever the lock
        // flags say, and leaves the offsets unchanged.
        baseLeft = minX = position.x - width / 2f * Math.abs(getScaleX());
        baseRight = maxX = position.x + width / 2f * Math.abs(getScaleX());
        baseTop = maxY = position.y - height / 2f * Math.abs(getScaleY());
        baseBottom = minY = position.y + height / 2f * Math.abs(getScaleY());
        if (Math.abs(mapInfo.values[2]) <= 1000) {
            float deltaWidth = Math.abs(mapInfo.values[2]) / (1000 - Math.abs(mapInfo.values[2])) * (GameManager.screenWidth * 2.2f + width) / 2f;
            minX -= deltaWidth;
            deltaWidth = Math.abs(mapInfo.values[2]) / (1000 - Math.abs(mapInfo.values[2])) * (GameManager.screenWidth * 2.2f + width) / 2f;
            maxX += deltaWidth;
            deltaWidth = Math.abs(mapInfo.values[2]) / (1000 - Math.abs(mapInfo.values[2])) * (GameManager.screenHeight * 2.2f + height) / 2f;
            maxY -= deltaWidth;
            deltaWidth = Math.abs(mapInfo.values[2]) / (1000 - Math.abs(mapInfo.values[2])) * (GameManager.screenHeight * 2.2f + height) / 2f;
            minY += deltaWidth;
        }
    }


    /**
     * Tests the stored, widened box without any parallax shift; points on an edge count as
     * outside.
     */
    public boolean contains(float x, float y) {
        return ((x > minX) && (x < maxX) && (y > maxY) && (y < minY));
    }

    @Override
    public boolean intersects(Rect rect) {
        // The shift is measured from the rectangle's x()/y() to the image, matching the getters
        // when the rectangle is the update rectangle; the y tests require the top to be above
        // rect.bottom and the bottom to be below rect.top.
        float parallaxX = (rect.x() - position.x) * (lockX ? 0f : parallaxFactor);
        float parallaxY = (rect.y() - position.y) * (lockY ? 0f : parallaxFactor);
        return minX + parallaxX < rect.right && maxX + parallaxX > rect.left && maxY + parallaxY < rect.bottom && minY + parallaxY > rect.top;
    }

    @Override
    public boolean checkCollision(Rect other) {
        // rect type 1001 is tested against the camera-relative position
        if (other.type == 1001) {
            // Uses the camera as render does, together with the unwidened offsets, so the test
            // covers the drawn image's rotated bounds rather than the widened box.
            float parallaxX = (CameraController.getCameraX() - position.x) * (lockX ? 0f : parallaxFactor);
            float parallaxY = (CameraController.getCameraY() - position.y) * (lockY ? 0f : parallaxFactor);
            float x1 = position.x + parallaxX + leftOffset;
            float x2 = position.x + parallaxX + rightOffset;
            float y1 = position.y + parallaxY + topOffset;
            float y2 = position.y + parallaxY + bottomOffset;
            return (x1 < other.right && x2 > other.left) && (y1 < other.bottom && y2 > other.top);
        }
        // Any other rectangle type uses the rectangle-relative test.
        return intersects(other);
    }

}
