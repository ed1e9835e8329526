/*
 * Spawns a column of bubble sprites that rise from an anchor point, either a map-placed position
 * or a skeleton bone on a followed object, and draws them with a camera-relative drift. The bubble
 * state lives in parallel arrays indexed by bubble. updatePhysics moves each bubble and queues its
 * index in pendingIndices once it has risen far enough or left the map. update then re-places one
 * queued bubble per call. When the followed object is removed, bubbles that pass the top are
 * marked popped instead of being recycled, and the generator flags itself for removal once all of
 * them have popped.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class BubbleGenerator extends GameObject implements EntityLifecycleListener {
    public boolean disposing = false;
    /**
     * Parallax multiplier applied to the camera-to-anchor offset when painting; it stays zero for
     * depths within 20 of zero.
     */
    public float driftFactor = 0.0f;
    public boolean finished;
    public GameObject followTarget;
    /**
     * Counts bubbles popped after the generator finished; reaching bubbleCount flags the generator
     * for removal.
     */
    public int poppedCount;
    public float bubbleHeight;
    /**
     * bubblePositions, bubbleScales and bubblePopped are parallel arrays sized by bubbleCount in
     * initBubbles.
     */
    public Point[] bubblePositions;
    public float[] bubbleScales;
    public boolean[] bubblePopped;
    public float bubbleWidth;
    public int bubbleCount = 10;

    /**
     * Negative because a smaller y is higher on the map, as isAboveTop compares against the top
     * bound; each tick a bubble moves by this times its own scale.
     */
    public float riseSpeed = -1.1f;
    /**
     * randomScale divides a random value drawn with these bounds by 10, so the defaults give
     * scales around 0.5 to 1.0.
     */
    public int speedMin = 5, speedMax = 10;
    //Y of the most recently placed bubble; bubbles that rise 100 above it past the top are recycled.
    public float spawnY;

    public float scale = 1;

    /**
     * -99 marks the label row as not yet chosen; paint replaces it once with a random row.
     */
    public int debugTextY = -99;
    public Bone target;
    /**
     * Queue of bubble indices waiting to be re-placed; update consumes only its head, one per
     * call.
     */
    public ArrayList<Integer> pendingIndices;

    public BubbleGenerator(EntityMapInfo info) {
        super(347, info);
        scale = getScaleX();
        initHPBar();
        // A moveWithPlayer attribute overrides the depth from the map before the drift factor is
        // derived from it.
        if(info.attributes.containsKey("moveWithPlayer")){
            info.position[2] = Float.parseFloat(info.attributes.get("moveWithPlayer"));
            position.z = info.position[2];
        }
        if (Math.abs(info.position[2]) > 20.0f) {
            // For example, a depth of 200 gives -0.2, so the drift moves against the camera
            // offset; a depth of -200 gives 0.2.
            driftFactor = -info.position[2] / 1000.0f;
        } else {
            driftFactor = 0.0f;
        }
        setPriority(120);

        bubbleWidth = BitmapCacher.bubblesBitmap.getWidth();
        bubbleHeight = BitmapCacher.bubblesBitmap.getHeight();
        pendingIndices = new ArrayList<Integer>();
        initBubbles();
    }

    /**
     * Creates a generator that emits bubbles at the given bone and follows the given object.
     */
    public BubbleGenerator(GameObject followedObject, Bone followBone) {
        super(347);
        this.target = followBone;
        followTarget = followedObject;
        setPriority(90);

        bubbleWidth = BitmapCacher.bubblesBitmap.getWidth();
        bubbleHeight = BitmapCacher.bubblesBitmap.getHeight();
        // Registering as a listener lets onEntityRemoved mark this generator finished when the
        // followed object goes away.
        followedObject.addLifecycleListener(this);
        pendingIndices = new ArrayList<Integer>();
        initBubbles();
    }


    public final float randomScale() {
        // For example, a draw of 8 gives a scale of 0.8, which sizes the sprite to 80% and makes
        // it rise 0.88 per tick.
        return (PlatformService.random(speedMin, speedMax) / 10.0f);
    }

    public final void initBubbles() {
        bubblePositions = new Point[bubbleCount];
        bubbleScales = new float[bubbleCount];
        bubblePopped = new boolean[bubbleCount];
        for (int i = 0; i < bubblePositions.length; i++) {
            bubblePositions[i] = new Point();
            // Every bubble starts queued, with a scale of 0, so it neither moves nor draws at a
            // visible size until update resets it; this staggers the first spawns one per update.
            pendingIndices.add(Integer.valueOf(i));
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Once finished, the generator reports itself inside any rect; while following, it defers
        // to the followed object's rect test.
        if (finished) {
            return true;
        }
        if (followTarget != null) {
            return followTarget.isInRect(rect);
        }
        return super.isInRect(rect);
    }

    @Override
    public void onAnimationEvent(int eventValue, float time, String name) {

    }

    @Override
    public void onAnimationComplete(int trackId) {

    }

    @Override
    public void onEntityAdded(Entity entity) {

    }

    @Override
    public void onEntityRemoved(Entity entity) {
        // Only sets the flag; updatePhysics then pops bubbles as they cross the top instead of
        // recycling them.
        finished = true;
    }

    @Override
    public void postInitialize() {

    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point point) {
        if (!LevelInfo.isLevelActive()) {
            return;
        }
        // With the camera at x 500, the anchor at 300 and a drift factor of -0.2, driftX is -40.
        float driftX = (CameraController.getPositionX() - position.x) * driftFactor, driftY = (CameraController.getPositionY() - position.y) * driftFactor;

        for (int i = 0; i < bubblePositions.length; i++) {
            if (bubblePopped[i]) {
                continue;
            }
            // The sprite is centred on the bubble point: with a width of 64 and an effective scale
            // of 0.5, it is shifted left by 16 before the view offset and the drift are applied.
            Bitmap.drawBitmap(polyBatch, BitmapCacher.bubblesBitmap, (int) (bubblePositions[i].x - bubbleWidth * bubbleScales[i] * scale / 2 - point.x + driftX), (int) (bubblePositions[i].y - bubbleHeight * bubbleScales[i] * scale / 2 - point.y + driftY), 0, 0, 0, bubbleScales[i] * scale, bubbleScales[i] * scale);
            paintDebugBounds(polyBatch, point);
        }
        if (entityMapInfo != null) {
            Bitmap.drawDebugMarker(polyBatch, position.x - point.x + driftX, position.y - point.y + driftY);
        }
        if (followTarget != null) {
            if (debugTextY == -99) {
                debugTextY = PlatformService.random(30, 200);

            }
            paintDebugText(polyBatch, "bg: " + followTarget.name + ": " + followTarget.ID, debugTextY, point);
            Bitmap.drawLine(polyBatch, position.x, position.y, followTarget.position.x, followTarget.position.y, 1, 255, 0, 0, 255, point);
        }
    }

    @Override
    public void deallocate() {
        bubblePositions = null;
        bubbleScales = null;
        // Clears the shared static bitmap as well, which every generator reads for its size and
        // drawing.
        BitmapCacher.bubblesBitmap = null;
    }

    @Override
    public void dispose() {
        // The disposing guard stops re-entrant calls, for example if disposing the followed object
        // leads back here; it is reset at the end so later calls run again.
        if (disposing) {
            return;
        }
        disposing = true;
        bubblePositions = null;
        bubbleScales = null;
        bubblePopped = null;
        if (followTarget != null) {
            // The followed object is disposed together with this generator, not just detached.
            followTarget.dispose();
        }
        followTarget = null;
        target = null;
        if (pendingIndices != null) {
            pendingIndices.clear();
        }
        pendingIndices = null;
        super.dispose();
        disposing = false;
    }

    public final boolean isAboveTop(int index) {
        // True once the bubble has risen past the top edge of the map.
        return (bubblePositions[index].y < PolygonMap.getInstance().getMapBounds().getTop());
    }

    //Catches bubbles that end up escaping the map
    public final boolean isOutOfBounds(int index) {
        // The top edge is left to isAboveTop, so this catches the sides and the bottom.
        return (bubblePositions[index].x < PolygonMap.getInstance().getMapBounds().getLeft() || bubblePositions[index].x > PolygonMap.getInstance().getMapBounds().getRight() || bubblePositions[index].y > PolygonMap.getInstance().getMapBounds().getBottom());
    }

    public final void resetBubble(int index) {
        bubbleScales[index] = randomScale();
        placeBubble(index);
        // Removes the index from the queue so that update moves on to the next pending bubble.
        if (pendingIndices != null && pendingIndices.contains(Integer.valueOf(index))) {
            pendingIndices.remove(Integer.valueOf(index));
        }
    }

    public final void placeBubble(int index) {
        if (target != null) {
            bubblePositions[index].x = target.getWorldX();
            bubblePositions[index].y = target.getWorldY();
            // spawnY tracks the latest placement of any bubble, so the recycle distance of every
            // bubble is measured from the newest spawn.
            spawnY = bubblePositions[index].y;
        } else {
            bubblePositions[index].x = position.x;
            bubblePositions[index].y = position.y;
            spawnY = bubblePositions[index].y;
        }
    }

    @Override
    public void updatePhysics() {
        if (!LevelInfo.isLevelActive()) {
            return;
        }
        // When following a bone, the anchor is moved to the bone each tick, so both placement and
        // painting track it.
        if (target != null) {
            position.x = target.getWorldX();
            position.y = target.getWorldY();
        }
        if(followTarget instanceof Enemy) {
            Debug.print("bubbleGene: " + followTarget + " : " + followTarget.ID);
        }
        for (int i = 0; i < bubblePositions.length; i++) {
            bubblePositions[i].y += riseSpeed * bubbleScales[i];
            if (isAboveTop(i)) {
                if(finished){
                    if(!bubblePopped[i]){
                        bubblePopped[i] = true;
                        poppedCount++;
                        // Removal happens only after all bubbles have popped, which requires each
                        // one to reach the top.
                        if(poppedCount == bubbleCount){
                            setRemove(true);
                        }
                    }
                } else if (!bubblePopped[i] && (spawnY - bubblePositions[i].y) >= 100 && !pendingIndices.contains(Integer.valueOf(i))) {
                    // The pending check keeps each index in the queue at most once, since this
                    // test repeats every tick while the bubble stays above the top.
                    pendingIndices.add(Integer.valueOf(i));
                }
            } else if (isOutOfBounds(i) && !pendingIndices.contains(Integer.valueOf(i))) {
                // Out-of-bounds bubbles are queued even after finishing; only bubbles above the
                // top are popped.
                pendingIndices.add(Integer.valueOf(i));
            }
        }
    }

    @Override
    public void update() {
        // Only the head is reset per call, so several queued bubbles respawn on successive updates
        // rather than all at once.
        if (pendingIndices.size() > 0) {
            resetBubble(pendingIndices.get(0));
        }
    }

    //Widens the bounds by the parallax offset for depth-shifted generators
    @Override
    public void initHPBar() {
        if (entityMapInfo != null) {
            minX = position.x - bubbleWidth / 2.0f * Math.abs(getScaleX());
            maxX = position.x + bubbleWidth / 2.0f * Math.abs(getScaleX());

            // maxY takes the smaller, upper value and minY the larger, lower one, matching a y
            // axis that grows downward.
            maxY = position.y - bubbleHeight / 2.0f * Math.abs(getScaleY());
            minY = position.y + bubbleHeight / 2.0f * Math.abs(getScaleY());
            if (Math.abs(entityMapInfo.position[2]) <= 1000) {
                // The widening is |z|/(1000-|z|) times half of 2.2 screen widths plus a bubble
                // width; for example, z 200, screen 800 and bubble 64 give 0.25 × 1824 / 2 = 228
                // on each side.
                minX -= (((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * (GameManager.screenWidth * 2.2f + bubbleWidth)) / 2);
                maxX += (((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * (GameManager.screenWidth * 2.2f + bubbleWidth)) / 2);

                maxY -= (((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * (GameManager.screenHeight * 2.2f + bubbleHeight)) / 2);
                minY += (((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * (GameManager.screenHeight * 2.2f + bubbleHeight)) / 2);
            }
        } else {
            super.initHPBar();
        }
    }

    public final void setPriority(int priority) {
        // The priority is stored directly as the draw order: 120 for map-placed generators and 90
        // for following ones.
        zOrder = priority;
    }

    public final void paintDebugBounds(PolygonSpriteBatch polyBatch, Point point) {
        renderDebugBounds(polyBatch, point);
    }

    public final void paintDebugText(PolygonSpriteBatch polyBatch, String text, int line, Point point) {
        drawDebugText(polyBatch, text, line, point);
    }
}
