/*
 * A map object that shows, centred on its map position, the daily pack label InformationCenter
 * gives for its item key.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.PlatformService;

/**
 * A map object that shows the reward of the daily pack named by its "itemKey" attribute.
 */
public class DailyPackDisplay extends GameObject {
    public String itemKey;

    public DailyPackDisplay(EntityMapInfo entityMapInfo) {
        super(PlatformService.stringToId("dailyPackDisplay"), entityMapInfo);
        // Without an "itemKey" attribute the object shows the "dailyPack" entry.
        itemKey = entityMapInfo.attributes.getOrDefault("itemKey", "dailyPack");
    }

    @Override
    public void render(PolygonSpriteBatch g, Point cameraPosition) {
        // The label moves with the camera: screen position is map position minus the camera
        // position.
        Game.fontSet1.drawCenteredX(g, InformationCenter.getDailyPackLabel(itemKey), position.x - cameraPosition.x, position.y - cameraPosition.y, 1);
    }
}
