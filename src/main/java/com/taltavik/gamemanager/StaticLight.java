package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

/**
 * A light placed in the map: a glow of its map colour, "radius" units around its position, added on
 * top of what is behind it.
 */
public class StaticLight extends Entity {

    public float radius;

    public StaticLight(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        radius = Float.parseFloat(entityMapInfo.attributes.getOrDefault("radius", "100"));
        minX = position.x - radius;
        maxX = position.x + radius;
        maxY = position.y - radius;
        minY = position.y + radius;
    }

    @Override
    public void render(PolygonSpriteBatch g, Point cameraPosition) {
        g.setBlendFunction(770, 1);
        Bitmap.fillRect(g, position.x - radius - cameraPosition.x, position.y - radius - cameraPosition.y, radius * 2, radius * 2,
                (int) (255 * color.a), (int) (255 * color.b_4), (int) (255 * color.c), (int) (255 * color.d));
        g.setBlendFunction(770, 771);
    }
}
