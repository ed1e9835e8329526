/*
 * Attaches each entity to the object its parentName names, through the parent's addChild. The bulk
 * link walks the map's main entity list and then its foreground list; relink does the same for one
 * entity against PolygonMap's static dictionaries. Each lookup tries the entity dictionary first
 * and falls back to the game-object dictionary.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LinkedList;

import java.util.Iterator;

/**
 * Joins map entities to the parents their "parent" attribute names, once all of a map's entities
 * exist. A name that matches nothing leaves the entity without a parent.
 */
public class ChildParentManager {

    public static void link(LinkedList<Entity> entities, DictionaryKeyValue<String, Entity> entityMap,
                            ArrayList<Entity> foregroundEntities, DictionaryKeyValue<String, GameObject> gameObjectMap) {
        Iterator<Entity> iterator = entities.getElements();
        while (iterator.hasNext()) {
            link(iterator.next(), entityMap, gameObjectMap);
        }
        for (int i = 0; i < foregroundEntities.size(); i++) {
            link(foregroundEntities.get(i), entityMap, gameObjectMap);
        }
    }

    public static void relink(Entity entity) {
        link(entity, PolygonMap.entityMap, PolygonMap.gameObjectMap);
    }

    private static void link(Entity entity, DictionaryKeyValue<String, Entity> entityMap,
                             DictionaryKeyValue<String, GameObject> gameObjectMap) {
        // Entities without a parentName are skipped; a null dictionary only skips that lookup.
        if (entity == null || entity.parentName == null) return;
        Entity parent = entityMap == null ? null : entityMap.get(entity.parentName);
        if (parent == null && gameObjectMap != null) parent = gameObjectMap.get(entity.parentName);
        // An entity is never made its own child, and one already under this parent is not added
        // again, so linking twice adds no duplicate.
        if (parent != null && parent != entity && entity.parent != parent) {
            parent.addChild(entity);
        }
    }
}
