package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

/**
 * A textured piece of scenery from the map. Its image ("image" in the record, else its name) is
 * read from the map's data folder; left, top, right and bottom are its box in the world.
 */
public class DecorationPolygon extends Entity {

    public Bitmap image;
    public float left, top, right, bottom;

    public DecorationPolygon(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        if (entityMapInfo.resourcePath != null && PolygonMap.getInstance() != null) {
            String imageName = entityMapInfo.resourcePath.getOrDefault("image", entityMapInfo.name);
            image = PolygonMap.getInstance().loadBitmap(imageName, entityMapInfo.sourcePath);
        }
        float[] b = entityMapInfo.bounds;
        left = position.x + b[0];
        top = position.y + b[1];
        right = position.x + b[2];
        bottom = position.y + b[3];
        updateBounds();
    }

    /**
     * Nothing is kept between maps: the images belong to the map that loaded them.
     */
    public static void resetStatics() {
    }

    @Override
    public void updateBounds() {
        minX = left;
        maxX = right;
        maxY = top;
        minY = bottom;
    }

    @Override
    public void render(PolygonSpriteBatch g, Point cameraPosition) {
        if (image == null || hidden) return;
        float width = right - left;
        float height = bottom - top;
        Bitmap.drawBitmap(g, image, position.x - width / 2f, position.y - height / 2f, -rotation,
                width / image.getWidth() * getScaleX(), height / image.getHeight() * getScaleY(), cameraPosition);
    }
}
