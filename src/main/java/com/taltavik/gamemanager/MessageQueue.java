package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.ArrayList;

/**
 * Messages that map objects leave for the next frame: each is a Runnable, run once by update().
 */
public class MessageQueue {

    public ArrayList<Runnable> messages = new ArrayList<>();

    public void update() {
        ArrayList<Runnable> pending = new ArrayList<>(messages);
        messages.clear();
        for (int i = 0; i < pending.size(); i++) {
            pending.get(i).run();
        }
    }

    public void render(PolygonSpriteBatch batch) {
    }

    public void release() {
        messages.clear();
    }

    public void dispose() {
        release();
    }
}
