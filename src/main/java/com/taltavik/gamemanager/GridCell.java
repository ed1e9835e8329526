package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * One cell of the map grid. Foreground entities are painted per cell; game objects moved into it
 * are found by their grid key (the map's entity pass updates them); entities registered by their
 * collision are updated per cell; colliders answer point queries.
 */
public class GridCell {

    public int index;
    public Rect bounds;

    private final ArrayList<Entity> paintables = new ArrayList<>();
    private final DictionaryKeyValue<Integer, Entity> keyed = new DictionaryKeyValue<>();
    private final DictionaryKeyValue<Integer, Entity> typed = new DictionaryKeyValue<>();
    private final DictionaryKeyValue<Integer, GameObject> gameObjects = new DictionaryKeyValue<>();
    private final DictionaryKeyValue<Integer, GameObject> enemies = new DictionaryKeyValue<>();
    private final DictionaryKeyValue<Integer, CollisionPoly> colliders = new DictionaryKeyValue<>();
    private Object[] updateEntities = new Object[0];

    public GridCell(int index, int columns, int cellWidth, int cellHeight, float originX, float originY) {
        this.index = index;
        bounds = new Rect(originX + (index % columns) * cellWidth, originY + (index / columns) * cellHeight, cellWidth, cellHeight);
    }

    public void addEntity(Entity entity) {
        if (paintables.indexOf(entity) < 0) {
            paintables.add(entity);
        }
    }

    public void addCollisionEntity(Entity entity) {
        typed.put(entity.gridKey, entity);
    }

    /**
     * A game object moved into the cell: it counts among its game objects and, when it collides,
     * its enemies.
     */
    public void addGameObject(Entity entity) {
        keyed.put(entity.gridKey, entity);
        if (entity instanceof GameObject) {
            gameObjects.put(entity.gridKey, (GameObject) entity);
            if (entity.hasCollision()) {
                enemies.put(entity.gridKey, (GameObject) entity);
            }
        }
    }

    public void removeGameObject(Entity entity) {
        keyed.remove(entity.gridKey);
        gameObjects.remove(entity.gridKey);
        enemies.remove(entity.gridKey);
    }

    public void addPoly(CollisionPoly poly) {
        colliders.put(colliders.size(), poly);
    }

    public DictionaryKeyValue<Integer, CollisionPoly> getColliders() {
        return colliders;
    }

    public DictionaryKeyValue<Integer, GameObject> getEnemies() {
        return enemies;
    }

    public DictionaryKeyValue<Integer, GameObject> getGameObjects() {
        return gameObjects;
    }

    public DictionaryKeyValue<Integer, Entity> getKeyed() {
        return keyed;
    }

    public DictionaryKeyValue<Integer, Entity> getTyped() {
        return typed;
    }

    public ArrayList<Entity> getPaintables() {
        return paintables;
    }

    public int getPaintCount() {
        return paintables.size();
    }

    public Entity getPaintEntity(int i) {
        return paintables.get(i);
    }

    /**
     * Takes a fresh view of the entities to update, which getUpdateEntity then reads.
     */
    public int getUpdateCount() {
        updateEntities = typed.valuesArray();
        return updateEntities.length;
    }

    public Entity getUpdateEntity(int i) {
        return (Entity) updateEntities[i];
    }

    public void render(PolygonSpriteBatch batch, Point camera) {
        Bitmap.fillRect(batch, bounds.left - camera.x, bounds.top - camera.y, bounds.getWidth(), 2, 255, 255, 0, 255);
        Bitmap.fillRect(batch, bounds.left - camera.x, bounds.top - camera.y, 2, bounds.getHeight(), 255, 255, 0, 255);
        Bitmap.drawString(batch, "cell " + index + ": " + keyed.size(), bounds.left - camera.x + 4, bounds.top - camera.y + 4);
    }

    /**
     * Empties the buckets of moving objects and colliders; the painted foreground stays.
     */
    public void clear() {
        keyed.clear();
        typed.clear();
        gameObjects.clear();
        enemies.clear();
        colliders.clear();
        updateEntities = new Object[0];
    }

    public void deallocate() {
        clear();
        paintables.clear();
    }
}
