/*
 * Keeps one lazily created instance; each update() first forgets which skeletons were updated,
 * then updates enemy bullets before player bullets, and render() draws in that same order with the
 * polygon map's boundsMin as the camera point. dispose() empties every list and shared map, and
 * deallocate() only calls it.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Owns the custom bullets of both sides and the data they share per animation id: trail
 * metadata, mesh vertices, triangles and textures, and which animation's shared skeleton was
 * already updated this frame. Bullets are updated and drawn here, not in the map's lists; a
 * removed bullet goes back to its pool.
 */
public class CustomBulletManager {
    public static CustomBulletManager instance;

    public ArrayList<CustomBullet> enemyBullets = new ArrayList<>();
    public ArrayList<CustomBullet> playerBullets = new ArrayList<>();
    public ArrayList<LaserBeam> laserBeams = new ArrayList<>();
    public DictionaryKeyValue<Integer, BulletTrailMetaData> trailMetaDataMap = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, DictionaryKeyValue> vertexMap = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, DictionaryKeyValue> triangleMap = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, Texture>> textureMap = new DictionaryKeyValue<>();
    /**
     * Cleared at the start of each update(), so an entry only lasts for the bullet updates of one
     * frame.
     */
    public DictionaryKeyValue<Integer, CustomBullet> updatedSkeletons = new DictionaryKeyValue<>();

    public static CustomBulletManager getInstance() {
        if (instance == null) {
            instance = new CustomBulletManager();
        }
        return instance;
    }

    public ArrayList<CustomBullet> getEnemyBullets() {
        return enemyBullets;
    }

    public ArrayList<CustomBullet> getPlayerBullets() {
        return playerBullets;
    }

    public ArrayList<CustomBullet> getBullets() {
        // Returns only the enemy list, the same one getEnemyBullets gives; player bullets are
        // reached through getPlayerBullets.
        return enemyBullets;
    }

    public void update() {
        // Clearing before the loops means a skeleton updated last frame counts as not yet updated
        // this frame.
        updatedSkeletons.clear();
        update(enemyBullets);
        update(playerBullets);
    }

    public final void update(ArrayList<CustomBullet> bullets) {
        for (int i = 0; i < bullets.size(); i++) {
            CustomBullet bullet = bullets.get(i);
            bullet.updateEntity();
            if (bullet.isRemoved()) {
                // Stepping i back keeps the bullet that shifts into slot i from being skipped:
                // with [a, b, c] and b removed at i = 1, c moves to slot 1, i drops to 0 and the
                // loop's increment brings it back to 1 for c.
                bullets.removeAt(i);
                i--;
                bullet.releaseToPool();
            }
        }
    }

    public void render(PolygonSpriteBatch batch) {
        // Every bullet is drawn against the same map minimum as its camera offset.
        Point cameraPoint = PolygonMap.getInstance().boundsMin;
        for (int i = 0; i < enemyBullets.size(); i++) {
            enemyBullets.get(i).draw(batch, cameraPoint);
        }
        for (int i = 0; i < playerBullets.size(); i++) {
            playerBullets.get(i).draw(batch, cameraPoint);
        }
    }

    public void dispose() {
        enemyBullets.clear();
        playerBullets.clear();
        laserBeams.clear();
        trailMetaDataMap.clear();
        vertexMap.clear();
        triangleMap.clear();
        textureMap.clear();
        updatedSkeletons.clear();
    }

    public void deallocate() {
        dispose();
    }
}
