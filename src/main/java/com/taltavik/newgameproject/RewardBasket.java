/*
 * Acts as a map container that watches its child entities and, when their number falls to the
 * configured point, activates its switch and removes itself. Trigger settings and bounds come from
 * the map entry at construction, and the starting child count is recorded once the children load.
 * Each physics update first follows a parent bone if there is one, then tests the trigger. Moving
 * with a parent offsets the basket, rotates it about the parent's position and passes the motion
 * on to its children.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.views.ViewGameplay;

public class RewardBasket extends GameObject {
    public int initialChildCount;
    public int triggerMode;
    public boolean removeChildrenOnDie;
    public boolean isDisposing = false;
    public Point anchorPoint;
    public Switch_v2 triggerSwitch;

    public RewardBasket(int id, EntityMapInfo mapInfo) {
        super(id, mapInfo);
        initOnSpawn();
        loadTriggerSettings(mapInfo);
        updateBounds(mapInfo);
    }

    public void initOnSpawn() {

    }

    /**
     * Mode 1 fires when no children remain, mode 2 as soon as one is gone: with 3 initial
     * children, mode 2 fires at 2. Any other mode, as left by an unknown triggerCondition, never
     * fires, and before the children load an initial count of 0 keeps mode 2 idle.
     */
    public final boolean shouldTrigger(){
        return triggerMode == 1 && children.getCount() == 0 ||
                triggerMode == 2 && children.getCount() < initialChildCount;
    }


    @Override
    public void onChildrenLoaded() {
        super.onChildrenLoaded();
        initialChildCount = children.getCount();
    }

    @Override
    public void removeChildren() {
        if (removeChildrenOnDie)
            super.removeChildren();
    }

    @Override
    public void moveWithParent(float offsetX, float offsetY, float rotationAngle, float parentAngleVal, float parentOrientation) {
        // No offset and no rotation means nothing to move, so the grid update and child update are
        // skipped too.
        if (rotationAngle == 0 && offsetY == 0 && offsetX == 0) return;
        storePreviousState();
        position.x += offsetX;
        position.y += offsetY;
        // rotate around the parent's position
        float cx = parent.position.x;
        float cy = parent.position.y;

        float x1 = Utility.rotatePointX(cx, cy, position.x, position.y, parentAngleVal, parentOrientation);
        float y1 = Utility.rotatePointY(cx, cy, position.x, position.y, parentAngleVal, parentOrientation);


        // Equivalent to assigning the rotated point, which places the basket at its offset
        // position turned around the parent by parentAngleVal.
        position.x += x1 - position.x;
        position.y += y1 - position.y;
        rotation += rotationAngle;


        if ((PolygonMap.getInstance() != null) && (gameObject != null))
            PolygonMap.getInstance().grid.updateEntity(this);

        updateChildren();
    }

    @Override
    public void dispose() {
        if (isDisposing) return;
        isDisposing = true;
        if (triggerSwitch != null)
            triggerSwitch.dispose();
            // This line and those below run whatever the null checks found; only the two dispose
            // calls are guarded.
            triggerSwitch = null;
            if (anchorPoint != null)
                anchorPoint.dispose();
                anchorPoint = null;
                super.dispose();
        isDisposing = false;
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public void onAnimationComplete(int eventID) {
    }

    @Override
    public void onAnimationEvent(int eventID, float data, String name) {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

    }

    @Override
    public void updatePhysics() {
        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            rotation = parentBone.getRotation();
            setScale(parentBone.getScaleX(), parentBone.getScaleY());
        }

        if (shouldTrigger()) {
            if (triggerSwitch == null) {
                // A missing switch is reported with a debug dump and an error, and the basket is
                // still removed.
                ViewGameplay.playerQuery.getPlayer().dumpDebugInfo();
                GameError.show(name + ": Switch Missing", 1);
            } else
                triggerSwitch.activate();
            setRemove(true);
        }
    }


    @Override
    public void onRespawn() {}

    /**
     * Bounds are offsets from the position, read from the map entry by index as minX, maxY, maxX,
     * minY for 0 to 3.
     */
    public final void updateBounds(EntityMapInfo mapInfo) {
        minX = position.x + mapInfo.bounds[0];
        maxX = position.x + mapInfo.bounds[2];
        maxY = position.y + mapInfo.bounds[1];
        minY = position.y + mapInfo.bounds[3];
    }

    public final void loadTriggerSettings(EntityMapInfo mapInfo) {
        String triggerType = mapInfo.properties.get("triggerCondition", "zeroChildren");
        if (triggerType.equals("zeroChildren"))
            triggerMode = 1;
        else if (triggerType.equals("reduceChildren"))
            triggerMode = 2;
        // Defaults to true, so removeChildren passes through to the base unless the map entry sets
        // false.
        removeChildrenOnDie = Boolean.parseBoolean(mapInfo.properties.get("removeChildrenOnDie", "true"));
    }

    @Override
    public void deallocate() {

    }

    public final void storePreviousState() {
        savePreviousPosition();
    }
}
