package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;

/**
 * Runs the tests between the map's game objects once a frame. Each pair whose shapes touch is
 * told through onCollision on both sides. Shapes on the "ignoreCollisions" layer take part in no
 * test, and a shape filtered "onlyWithPlayer" only meets the player.
 */
public class CollisionManager {

    public static final String IGNORE_LAYER = "ignoreCollisions";
    public static final String ONLY_WITH_PLAYER = "onlyWithPlayer";

    public static ArrayList<GameObject> candidates;

    public static void initialize() {
        candidates = new ArrayList<>();
    }

    public static void update() {
        checkCollisions();
    }

    public static void checkCollisions() {
        PolygonMap map = PolygonMap.getInstance();
        if (map == null || map.gameObjects == null) return;
        if (candidates == null) initialize();
        candidates.clear();
        for (int i = 0; i < map.gameObjects.size(); i++) {
            GameObject object = map.gameObjects.get(i);
            Collision c = object.getCollider();
            if (c != null && !c.isEmpty() && !IGNORE_LAYER.equals(c.layer)) {
                candidates.add(object);
            }
        }
        for (int i = 0; i < candidates.size(); i++) {
            GameObject a = candidates.get(i);
            for (int j = i + 1; j < candidates.size(); j++) {
                GameObject b = candidates.get(j);
                if (test(a, b)) {
                    a.onCollision(b);
                    b.onCollision(a);
                }
            }
        }
    }

    /**
     * True when the two objects' shapes touch and neither filter rules the pair out.
     */
    public static boolean test(GameObject a, GameObject b) {
        Collision ca = a.getCollider();
        Collision cb = b.getCollider();
        if (ca == null || cb == null) return false;
        if (ONLY_WITH_PLAYER.equals(ca.filter) && !(b instanceof Player)) return false;
        if (ONLY_WITH_PLAYER.equals(cb.filter) && !(a instanceof Player)) return false;
        return ca.collidesWith(cb);
    }

    public static void deallocate() {
        if (candidates != null) candidates.clear();
        candidates = null;
    }
}
