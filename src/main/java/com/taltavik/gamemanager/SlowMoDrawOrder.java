package com.taltavik.gamemanager;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Moves the entities it names ("entities", comma separated) to the draw order "slowMoDrawOrder"
 * while the game runs in slow motion, and back to their own order afterwards.
 */
public class SlowMoDrawOrder extends Entity {

    public String[] entityNames;
    public float slowMoOrder;
    public float[] normalOrders;
    public boolean slowMo;

    public SlowMoDrawOrder(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        String names = entityMapInfo.attributes.getOrDefault("entities", "");
        entityNames = names.isEmpty() ? new String[0] : names.split(",");
        normalOrders = new float[entityNames.length];
        slowMoOrder = Float.parseFloat(entityMapInfo.attributes.getOrDefault("slowMoDrawOrder", "0"));
    }

    @Override
    public void updatePhysics() {
        boolean nowSlow = ViewGameplay.getTimeScale() < 1f;
        if (nowSlow == slowMo) return;
        slowMo = nowSlow;
        for (int i = 0; i < entityNames.length; i++) {
            Entity entity = PolygonMap.entityMap.get(entityNames[i].trim());
            if (entity == null) continue;
            if (slowMo) {
                normalOrders[i] = entity.drawOrder;
                entity.drawOrder = slowMoOrder;
            } else {
                entity.drawOrder = normalOrders[i];
            }
        }
    }
}
