/*
 * Marks a map region as a checkpoint with a collider that reacts only to the player. When loaded,
 * it builds a CheckpointInfo from the comma-separated switch names in its map properties and its
 * own position; the object is not kept here. Its bounds are taken from the collider.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.platform.DictionaryKeyValue;

public class Checkpoint extends GameObject {

    public boolean activated;
    public boolean disposing=false;

    public Checkpoint(EntityMapInfo mapInfo) {
        super(358, mapInfo);
        collider = new CollisionBlender(this, mapInfo.bounds);
        collider.setCollisionFilter("onlyWithPlayer");
    }

    @Override
    public void onLoaded(){
        super.onLoaded();
        loadSwitchInfo(mapInfo.properties);
    }


    @Override
    public void deallocate2(){
        super.deallocate2();
    }

    /**
     * For example, "doorA,liftB" becomes {"doorA", "liftB"}; without the property, an empty name
     * array is passed. Names are not trimmed, so spaces after commas stay part of the name.
     */
    public final void loadSwitchInfo(DictionaryKeyValue<String, String> properties) {
        String switchNames = properties.get("checkpointSwitchToActivate");
        if (switchNames != null) {
            String[] names = switchNames.split(",");
            new CheckpointInfo(names,position.x,position.y);
        }
        else {
            new CheckpointInfo(new String[]{},position.x,position.y);
        }
    }

    @Override
    public boolean isBlocking(Rect r) {
        return super.isBlocking(r);
    }

    @Override
    public void reset() {
    }

    @Override
    public void onAnimationEvent(int event) {
    }

    @Override
    public void onMessage(int messageID, float intValue, String stringValue) {
    }

    @Override
    public void onSwitchMessageFloat(Switch_v2 s, String message, float value) {
    }

    @Override
    public void onUpdateEnd(){
    }

    @Override
    public void updatePhysics() {
    }

    @Override
    public void render(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        collider.render(polyBatch, cameraPoint);
    }

    @Override
    public void renderDebug(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        renderText(polyBatch,"checkpoint: "+activated,0,cameraPoint);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void release(){
		// Guards against a nested release call while super.release runs.
		if(disposing) return;
		disposing = true;
        super.release();

		disposing = false;
	}

    /**
     * Bounds are copied from the collider edges, with the top stored in maxY and the bottom in
     * minY.
     */
    @Override
    public void initHPBar() {
        minX = collider.getLeft();
        maxX = collider.getRight();
        maxY = collider.getTop();
        minY = collider.getBottom();
    }
}
