package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.ArrayList;

/**
 * Reuses lightning bolts: getBolt hands out a free one (or a new one) set up between two objects,
 * returnBolt takes it back.
 */
public class LightningBoltPool {
    public ArrayList<LightningBolt> freeBolts = new ArrayList<>();

    public LightningBolt getBolt(GameObject from, GameObject to, String animationName, VFXData impactEffect, float lifeTime, int targetType) {
        LightningBolt bolt;
        if (freeBolts.size() > 0) {
            bolt = freeBolts.get(freeBolts.size() - 1);
            freeBolts.removeAt(freeBolts.size() - 1);
        } else {
            bolt = new LightningBolt();
        }
        bolt.setup(from, to, animationName, impactEffect, lifeTime, targetType);
        return bolt;
    }

    public void returnBolt(LightningBolt bolt) {
        if (!freeBolts.contains(bolt)) {
            freeBolts.add(bolt);
        }
    }
}
