/*
 * Represents a laser as a textured strip stretched from startPoint to endPoint, with a four-corner
 * polygon collider for hits. The owner supplies the geometry: updateCollider sets the collider's
 * origin and corners, updateCollisionPoints recomputes its bounds, and setEndpoints gives the
 * points that drawEnemy stretches the bitmap between. setActive switches laserActive, which
 * updateAi uses to raise the static laserTimer while the beam lies inside PolygonMap.soundRect.
 * Player beams are also kept in CustomBulletManager's laserBeams list, which updateAllBeams steps
 * and which setRemoved and lateUpdateAllBeams prune.
 */
package com.taltavik.newgameproject.laserNode;

import com.taltavik.platform.ArrayList;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.Bitmap;

public class LaserBeam extends Enemy {

    public Point startPoint;
    public Point endPoint;
    public Bitmap beamBitmap;
    public boolean laserActive;
    /**
     * Static, so it is shared by every beam: updateAi raises it to the highest maxTimer of any
     * active beam in the sound rectangle, and only the two reset methods lower it.
     */
    public static float laserTimer = 0;
    public boolean disposed = false;
    public int beamState = 0;
    /**
     * Re-entry guard for dispose; it is cleared again once dispose finishes.
     */
    public boolean disposing = false;
    public Entity target = null;

    /**
     * Loads the shared laser bitmaps and animations with bitmap packing set to NONE first, then
     * takes the strip texture by bitmapKey and the animation by animationName. A scale of 0 is
     * treated as 1. Player beams get the playerBullet collision tag and join CustomBulletManager's
     * list; others get enemyBulletNonDestroyable.
     */
    public LaserBeam(int id, EntityMapInfo mapInfo,float scale, boolean isplayerBullet, String animationName,String bitmapKey,VFXData vfxData) {
        super(id, mapInfo);
        this.updatable = false;
        Bitmap.setPackingMode(Bitmap.Packing.NONE);
        BitmapCacher.loadLaserAnimations();
        this.beamBitmap = BitmapCacher.laserAnticipations.get(bitmapKey);
        this.beamBitmap.setTextureWrap(1, 0);
        if (scale != 0) {
            this.scale = scale;
        }else {
            this.scale = 1;
        }
        this.initialTimer = this.maxTimer;

        // The collider starts at the beam's current position with four zero corners and the
        // current minX, maxX, maxY and minY values.
        float[] colliderPosition = new float[3];
        colliderPosition[0] = position.x;
        colliderPosition[1] = position.y;
        colliderPosition[2] = position.z;

        // Polygon points, filled in later by updateCollider
        float[][] points = new float[4][2];
        collider = new CollisionPoly("laserCollider", colliderPosition, points, minX, maxX, maxY, minY, mapInfo.attributes);
        if (isplayerBullet) {
            collider.setCollisionTag("playerBullet");
        }else {
            collider.setCollisionTag("enemyBulletNonDestroyable");
        }
        animation = BitmapCacher.laserAnimations.get(animationName);
        if(isplayerBullet){
            CustomBulletManager.getInstance().laserBeams.add(this);
        }
        disposed = false;
    }

    public boolean isActive() {
        return laserActive;
    }

    /**
     * startPoint becomes the polygon origin and the four pairs in endPoint become its corners,
     * given relative to that origin; the call is ignored once disposed is set.
     */
    public void updateCollider(float[] startPoint,float[][] endPoint) {
        if (disposed) {
            return;
        }
        ((CollisionPoly)collider.polygon).origin[0] = startPoint[0];
        ((CollisionPoly)collider.polygon).origin[1] = startPoint[1];
        ((CollisionPoly) collider.polygon).points[0].x = endPoint[0][0];
        ((CollisionPoly) collider.polygon).points[0].y = endPoint[0][1];
        ((CollisionPoly) collider.polygon).points[1].x = endPoint[1][0];
        ((CollisionPoly) collider.polygon).points[1].y = endPoint[1][1];
        ((CollisionPoly) collider.polygon).points[2].x = endPoint[2][0];
        ((CollisionPoly) collider.polygon).points[2].y = endPoint[2][1];
        ((CollisionPoly) collider.polygon).points[3].x = endPoint[3][0];
        ((CollisionPoly) collider.polygon).points[3].y = endPoint[3][1];
    }

    @Override
    public void linkGraphs() {
    }

    public void setHidden(boolean hidden) {

    }

    /**
     * Only stores the length; drawEnemy sizes the strip from the endpoints instead.
     */
    public void setLength (float length) {
        this.length = length;
    }


    @Override
    public void renderDebug(PolygonSpriteBatch polygonSpriteBatch, Point pt) {
        if (disposed) {
            return;
        }
        drawBounds(polygonSpriteBatch, pt);
    }

    @Override
    public void dispose() {
        // Clears the endpoint and bitmap references before the base dispose, and the disposing
        // flag keeps a nested call from running the body twice.
        if (disposing) {
            return;
        }
        disposing = true;
        this.startPoint = null;

        this.endPoint = null;

        this.beamBitmap = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void drawEnemy(PolygonSpriteBatch polygonSpriteBatch, Point pt) {
        if (this.disposed) {
            return;
        }
        Animation a = this.animation;
        // Draws the current frame of the beam animation, so startPoint and endPoint must have been
        // set through setEndpoints first.
        Bitmap bmp = a.frames[a.currentAnimation][a.currentFrame].image;
        beamState = -1;
        // The strip starts at startPoint, is centred vertically on it with pivot (0, half height)
        // and is rotated toward endPoint. Its width is the point distance divided by scaleX
        // because the draw scales it again: distance 200 at scale 2 gives width 100, drawn 200
        // long.
        Bitmap.drawRegion(polygonSpriteBatch, bmp,this.startPoint.x, this.startPoint.y - bmp.getHeight()/2, beamState , -1, (int)(Utility.distanceBetweenPoints(startPoint, endPoint)  * ( 1 / getScaleX())), bmp.getHeight(), 0, bmp.getHeight()/2, (float) Utility.angleBetweenPoints(startPoint, endPoint), this.getScaleX(), this.getScaleY(),pt);
        this.collider.paint(polygonSpriteBatch, pt);
    }

    /**
     * Both resets set the shared laserTimer back to 0.
     */
    public static void resetLaserTimer() {
        laserTimer = 0;
    }

    @Override
    public void initHPBar() {
        // Recomputes the collider bounds from the current corners.
        updateCollisionPoints(((CollisionPoly) collider.polygon).points);
    }

    @Override
    public void updateAi() {
        if (this.disposed) {
            return;
        }
        animation.update();

        // Only an active beam inside the sound rectangle pushes laserTimer up: with maxTimer 3 and
        // laserTimer 1 it becomes 3, and a later beam with maxTimer 2 leaves it at 3.
        if (laserActive && isInView(PolygonMap.soundRect)) {
            float timer = maxTimer;
            laserTimer = timer > laserTimer ? timer : laserTimer;
        }

    }

    public void setEndpoints(Point startPoint,Point endPoint) {
        // Keeps the Point objects themselves, not copies, so moving those points moves the drawn
        // beam.
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public boolean isInView(Rect screen) {
        return super.isInView(screen);
    }

    public static void resetLaserState() {
        laserTimer = 0;
    }


    public void setActive(boolean active) {
        this.laserActive = active;
    }

    /**
     * Bounds are the origin plus the extreme corner offsets, stored in both this beam and the
     * collider polygon. For y, maxY takes the smallest offset and minY the largest: origin y 50
     * with offsets -8, 8, 30 and 46 gives maxY 42 and minY 96.
     */
    public final void updateCollisionPoints(Point[] ptxpoly) {
        if (this.disposed) {
            return;
        }

        float[] array = ((CollisionPoly)this.collider.polygon).origin;
        float[] array2;

        array2 = new float[] { ptxpoly[0].x, ptxpoly[1].x, ptxpoly[2].x, ptxpoly[3].x };
        this.maxX = ((CollisionPoly)this.collider.polygon).maxX = array[0] + Utility.maxOf(array2);

        array2 = new float[] { ptxpoly[0].x, ptxpoly[1].x, ptxpoly[2].x, ptxpoly[3].x };
        this.minX = ((CollisionPoly)this.collider.polygon).minX = array[0] + Utility.minOf(array2);

        array2 = new float[] { ptxpoly[0].y, ptxpoly[1].y, ptxpoly[2].y, ptxpoly[3].y };
        this.maxY = ((CollisionPoly)this.collider.polygon).maxY = array[1] + Utility.minOf(array2);

        array2 = new float[] { ptxpoly[0].y, ptxpoly[1].y, ptxpoly[2].y, ptxpoly[3].y };
        this.minY = ((CollisionPoly)this.collider.polygon).minY = array[1] + Utility.maxOf(array2);
    }

    @Override
    public void onVfxRemoved(AdditiveVFX vfx, int extraEventNo) {
        super.onVfxRemoved(vfx, extraEventNo);
        // Drops the target reference when the removed effect is the one being targeted.
        if (vfx.equals(this.target)) {
            this.target = null;
        }
    }

    @Override
    public void onVfxRemoved(VFX vfx, int extraEventNo) {
        super.onVfxRemoved(vfx, extraEventNo);
        if (vfx.equals(this.target)) {
            this.target = null;
        }
    }

    @Override
    public void setRemoved(boolean removed) {
        // Removing a beam also takes it out of CustomBulletManager's list; passing false does not
        // add it back.
        super.setRemoved(removed);

        if(CustomBulletManager.getInstance().laserBeams != null && removed){
            CustomBulletManager.getInstance().laserBeams.remove(this);
        }

    }

    public static void clearStaticState() {

    }

    public static void disposeStaticConfig() {

    }

    /**
     * updatable is set false in the constructor, and maxTimer is the value updateAi feeds into
     * laserTimer.
     */
    public boolean updatable;
    public float maxTimer;
    public float initialTimer;

    /**
     * Switches the beam off; with remove it also leaves the map.
     */
    public void fadeOut(boolean remove) {
        setActive(false);
        if (remove) {
            setRemoved(true);
        }
    }

    /**
     * The player's beams live in CustomBulletManager, not in the map, so gameplay updates them here.
     */
    public static void updateAllBeams() {
        // size() is read on every pass, so a beam added to the list during this loop is stepped in
        // the same call.
        ArrayList<LaserBeam> beams = CustomBulletManager.getInstance().laserBeams;
        for (int i = 0; i < beams.size(); i++) {
            beams.get(i).updateEntity();
        }
    }

    /**
     * Drops beams marked removed; stepping i back after removeAt keeps the next beam, which shifts
     * into slot i, from being skipped.
     */
    public static void lateUpdateAllBeams() {
        ArrayList<LaserBeam> beams = CustomBulletManager.getInstance().laserBeams;
        for (int i = 0; i < beams.size(); i++) {
            if (beams.get(i).isRemoved()) {
                beams.removeAt(i);
                i--;
            }
        }
    }
}
