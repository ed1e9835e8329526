/*
 * A game object that plays a Spine animation and removes itself at its first animation event,
 * after telling a linked entity. It draws while not hidden, advances its animation in
 * updatePhysics, and reports itself as inside and blocking any rect. On release it also releases
 * the linked entity.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.platform.SpineSkeleton;

public class Watch extends GameObject {

    protected Watch() {
        super(0);
    }

    @Override
    public void initHPBar() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch,Point cameraPoint) {
        if(!hidden)
        {
            SpineSkeleton.paint(polygonSpriteBatch, animation.spineSkeleton.skeleton,cameraPoint);
        }

    }

    @Override
    public void renderDebug(PolygonSpriteBatch polygonSpriteBatch,Point cameraPoint)
    {

    }


    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public void updateState() {
    }

    @Override
    public boolean isBlocking(Rect rect)
    {
        return true;
    }

    @Override
    public void updatePhysics()
    {
        animation.update();
    }

    @Override
    public void onMessage(int aEventID, float aSpeed,String aSpine) {
    }

    @Override
    public void onAnimationEvent(int aEventID)
    {
        if(linkedEntity!=null){
            // Any animation event, whatever its id, sends event 615 with this object to the linked
            // entity and then marks this object for removal.
            linkedEntity.onEntityEvent(615,this);
        }
        setRemove(true);
    }

    @Override
    public void onSwitchMessageFloat(Switch_v2 aSwitch, String var, float value) {
    }

    @Override
    public void onUpdateEnd()
    {
    }

    public Entity linkedEntity;
    public boolean releasing;
    @Override
    public void release()
    {
        // Guards against re-entry through the linked entity
        if(releasing){
            return;
        }
        releasing=true;
        if(linkedEntity != null)
        {
            linkedEntity.release();
        }

        // Dropping the link after releasing it means a second release of this object no longer
        // reaches that entity.
        linkedEntity = null;
        super.release();
        releasing=false;
    }

    @Override
    public void deallocate() {

    }
}
