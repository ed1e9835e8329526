package com.taltavik.gamemanager;

import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Builds the game's own objects while a map is read: PolygonMap hands it the records it does not
 * build itself, and tells it of each entity and collider it made.
 */
public interface PolygonMapEntityCreator {

    void createGameObject(PolygonMap map, DictionaryKeyValue<String, String> record);

    void createCustomObject(PolygonMap map, DictionaryKeyValue<String, String> record, String type);

    void createGUIEntity(PolygonMap map, DictionaryKeyValue<String, String> record, String type);

    void onEntityCreatedEvent(PolygonMap map, Entity entity);

    void onColliderCreatedEvent(CollisionPoly collider, DictionaryKeyValue<String, String> record);
}
