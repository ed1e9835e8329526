package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

/**
 * A line of help placed in a map: the map entity's "text" attribute, drawn at its position.
 */
public class HelpText extends Entity {

    public String text;

    public HelpText(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        text = entityMapInfo.attributes != null ? entityMapInfo.attributes.getOrDefault("text", "") : "";
    }

    @Override
    public void render(PolygonSpriteBatch g, Point cameraPosition) {
        Bitmap.drawString(g, text, position.x - cameraPosition.x, position.y - cameraPosition.y);
    }
}
