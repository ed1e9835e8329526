package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.platform.ArrayList;

/**
 * Reuses trails: obtain hands out a free one (or a new one) set up for its owner, free takes it
 * back.
 */
public class BulletTrailPool {
    public static ArrayList<BitmapTrail> freeTrails;

    public static void init() {
        freeTrails = new ArrayList<>();
    }

    public static BitmapTrail obtain(BulletTrailMetaData metaData, Entity owner) {
        if (freeTrails == null) init();
        BitmapTrail trail;
        if (freeTrails.size() > 0) {
            trail = freeTrails.get(freeTrails.size() - 1);
            freeTrails.removeAt(freeTrails.size() - 1);
        } else {
            trail = new BitmapTrail();
        }
        trail.init(metaData, owner);
        return trail;
    }

    public static BitmapTrail getTrail(BulletTrailMetaData metaData, Entity owner) {
        return obtain(metaData, owner);
    }

    public static void free(BitmapTrail trail) {
        if (trail == null) return;
        if (freeTrails == null) init();
        trail.clear();
        freeTrails.add(trail);
    }
}
