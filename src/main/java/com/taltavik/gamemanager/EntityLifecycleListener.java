package com.taltavik.gamemanager;

/**
 * Told when an entity it registered with (Entity.addLifecycleListener) enters or leaves the map.
 */
public interface EntityLifecycleListener {

    default void onEntityAdded(Entity entity) {
    }

    default void onEntityRemoved(Entity entity) {
    }
}
