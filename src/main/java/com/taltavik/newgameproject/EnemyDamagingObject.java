package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;

/**
 * Map marker named "...DamagingObject"; it is kept apart from enemies so that it is not built as
 * one. It draws nothing.
 */
public class EnemyDamagingObject extends GameObject {

    public EnemyDamagingObject(EntityMapInfo mapInfo) {
        super(384, mapInfo);
    }
}
