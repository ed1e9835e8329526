package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

/**
 * Draws additive effects at its own depth. Effects queue themselves on a layer each frame instead
 * of drawing; layer i is the i-th manager created (the map makes one below and one above the
 * player). The manager draws its queue with an additive blend and empties it.
 */
public class AdditiveObjectManager extends GameObject {
    public static ArrayList<AdditiveObjectManager> instances = new ArrayList<>();
    public ArrayList<Entity> drawList = new ArrayList<>();

    public AdditiveObjectManager(EntityMapInfo mapInfo) {
        super(385, mapInfo);
        instances.add(this);
    }

    public static void add(int layer, Entity entity) {
        if (layer >= 0 && layer < instances.size()) {
            instances.get(layer).drawList.add(entity);
        }
    }

    public static void addObject(int layer, Trail trail) {
        add(layer, trail);
    }

    public static void addToBatch(int layer, Bullet bullet) {
        add(layer, bullet);
    }

    public static void addToDrawList(int layer, AdditiveVFX vfx) {
        add(layer, vfx);
    }

    public static void addToLayer(int layer, FireVFX vfx) {
        add(layer, vfx);
    }

    @Override
    public void render(PolygonSpriteBatch batch, Point cameraPoint) {
        if (drawList.size() == 0) return;
        batch.setBlendFunction(770, 1);
        for (int i = 0; i < drawList.size(); i++) {
            Entity entity = drawList.get(i);
            if (entity instanceof Trail) {
                ((Trail) entity).renderParticles(batch, cameraPoint);
            } else if (entity instanceof Bullet) {
                ((Bullet) entity).renderBody(batch, cameraPoint);
            } else if (entity.animation != null && entity.animation.spineSkeleton != null) {
                SpineSkeleton.drawSkeleton(batch, entity.animation.spineSkeleton.skeleton, cameraPoint);
            }
        }
        batch.setBlendFunction(770, 771);
        drawList.clear();
    }

    @Override
    public void dispose() {
        instances.remove(this);
        drawList.clear();
        super.dispose();
    }
}
