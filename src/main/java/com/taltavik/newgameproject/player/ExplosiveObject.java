package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;

/**
 * Map object (type 421) that blows up once hits have taken its "health" attribute (default 1),
 * leaving a blast where it stood.
 */
public class ExplosiveObject extends GameObject {
    public static int explodedCount;

    public ExplosiveObject(int typeId, EntityMapInfo mapInfo) {
        super(typeId, mapInfo);
        health = maxHealth = Float.parseFloat(mapInfo.attributes.getOrDefault("health", "1"));
    }

    public static void resetStatics() {
        explodedCount = 0;
    }

    @Override
    public void onEntityHit(Entity entity, float damage) {
        if (health <= 0) return;
        health -= damage;
        if (health <= 0) {
            explode();
        }
    }

    public final void explode() {
        explodedCount++;
        VFX.spawn(VFX.smallBlastId, position.x, position.y, 1, this);
        setRemove(true);
    }
}
