package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.platform.ArrayList;

/**
 * Map object (type 353) that entities activate by event. While active its laser beam, if any,
 * fires; stopAll silences every spawner when the player leaves the level.
 */
public class BulletSpawner extends GameObject {
    public static ArrayList<BulletSpawner> spawners = new ArrayList<>();
    public LaserBeam laserBeam;
    public boolean active;

    public BulletSpawner(EntityMapInfo mapInfo) {
        super(353, mapInfo);
        spawners.add(this);
    }

    public void activate() {
        active = true;
        if (laserBeam != null) {
            laserBeam.setActive(true);
        }
    }

    public void stop() {
        active = false;
        if (laserBeam != null) {
            laserBeam.setActive(false);
        }
    }

    public static void stopAll() {
        for (int i = 0; i < spawners.size(); i++) {
            spawners.get(i).stop();
        }
    }

    @Override
    public void dispose() {
        spawners.remove(this);
        laserBeam = null;
        super.dispose();
    }
}
