package com.taltavik.gamemanager;

import b.b.a.s.s.e_2;

/**
 * The entity that stands for "no target": it is never in a map, so it does and shows nothing.
 */
public class InvalidEntity extends Entity {

    private static InvalidEntity instance;

    public static Entity getInstance() {
        if (instance == null) {
            instance = new InvalidEntity();
        }
        return instance;
    }

    @Override
    public void updatePhysics() {
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void onPostUpdate() {
    }

    @Override
    public void onAnimationEvent(int animEventId) {
    }

    @Override
    public void onMessage(int messageID, float value, String pValue) {
    }

    @Override
    public void render(e_2 g, Point cameraPosition) {
    }
}
