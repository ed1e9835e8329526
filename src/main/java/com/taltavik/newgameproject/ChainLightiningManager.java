/*
 * Builds a chain of lightning bolts that jump from the player to a first target and then, on each
 * timer tick, to the nearest enemy not yet hit. Bolts come from a pool and go back to it when
 * finished or cleared. When the last bolt is removed, the whole chain state resets, so startChain
 * works again only after every bolt is gone. bolts, boltTimer and hitTargets must be assigned
 * before use, since only the pool is created in this class.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class ChainLightiningManager {
    public ArrayList<LightningBolt> bolts;
    public Timer boltTimer;
    public int maxBolts;
    public GameObject currentTarget;
    public VFXData vfxData;
    public float boltSpeed;
    /**
     * Targets already struck, passed to findNearestEnemy so the chain never jumps back to one.
     */
    public ArrayList<GameObject> hitTargets;
    /**
     * Number of bolts fired in this chain; it is also passed to the pool as the bolt's index.
     */
    public int boltCount;
    public String boltType;



    public void startChain(GameObject initialTarget) {
        // A new chain starts only when no bolts from the previous chain remain.
        if (bolts.size() > 0)
            return;
        LightningBolt b = lightningBoltPool.getBolt(ViewGameplay.playerQuery.getPlayer(), initialTarget, boltType, vfxData, boltSpeed, boltCount);
        if (b != null) {
            addBolt(b);
            boltTimer.activate();
            currentTarget = initialTarget;
            hitTargets.add(initialTarget);
            boltCount++;
        }
    }

    public void updateChain(){
        // One jump per timer tick until maxBolts is reached. For example, with maxBolts 4,
        // startChain sets boltCount to 1 and three ticks later the count is 4, so no more jumps
        // are made.
        if(boltTimer.update() && boltCount < maxBolts && currentTarget != null){
            GameObject target = PolygonMap.getInstance().findNearestEnemy(currentTarget, hitTargets);
            if(target != null){
                LightningBolt b = lightningBoltPool.getBolt(currentTarget, target, boltType, vfxData, boltSpeed, boltCount);
                if(b != null) {
                    boltCount++;
                    hitTargets.add(target);
                    currentTarget = target;
                    addBolt(b);
                    // With 5 bolts alive at once, the timer stops and the chain stops jumping.
                    if(bolts.size() == 5) {
                        boltTimer.deactivate();
                    }
                }
            }
        }
        for(int i = 0 ; i < bolts.size(); i++){
            bolts.get(i).updatePhysics();
            if(bolts.get(i).isRemovedForSteam()){
                bolts.get(i).deallocate2();
                lightningBoltPool.returnBolt(bolts.get(i));
                removeBolt(bolts.get(i));
                // Step back because removal shifts the next bolt into index i.
                i--;
            }
        }
    }

    public void renderBolts(PolygonSpriteBatch polybatch, Point cameraPoint){
        for(int i = 0; i < bolts.size(); i++){
            bolts.get(i).render(polybatch, cameraPoint);
        }
    }

    public void addBolt(LightningBolt b){
        bolts.add(b);
    }

    public void clearBolts(){
        // Always removes index 0; removeBolt resets the chain state once the list is empty.
        while(bolts.size() > 0){
            bolts.get(0).deallocate2();
            lightningBoltPool.returnBolt(bolts.get(0));
            removeBolt(bolts.get(0));
        }
    }

    public void removeBolt(LightningBolt b){
        bolts.remove(b);
        // Emptying the list ends the chain: the timer stops, and the target, hit list and count
        // are cleared.
        if(bolts.size() == 0) {
            boltTimer.deactivate();
            currentTarget = null;
            hitTargets.clear();
            boltCount = 0;
        }
    }



    public LightningBoltPool lightningBoltPool = new LightningBoltPool();
}
