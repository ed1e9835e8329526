/*
 * Holds the shared game object list and message queue in static fields that each new instance
 * replaces. release disposes every non-null object and the queue before nulling both; clearAll
 * only drops the references; and the instance deallocate empties both collections but nulls only
 * the queue.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;

public class GameObjectManager {

    public static ArrayList<GameObject> gameObjects;
    public static MessageQueue messageQueue;

    public GameObjectManager() {
        gameObjects = new ArrayList<GameObject>();
        messageQueue = new MessageQueue();
    }

    public static void release() {
        if (gameObjects != null) {
            for (int i = 0; i < gameObjects.size(); i++) {
                if (gameObjects.get(i) != null)
                    gameObjects.get(i).dispose();
            }
            gameObjects.clear();
        }
        gameObjects = null;

        if (messageQueue != null) {
            messageQueue.release();
        }
        messageQueue = null;
    }

    public static void clearAll() {
        gameObjects = null;
        messageQueue = null;
    }

    public void deallocate() {
        gameObjects.clear();
        messageQueue.messages.clear();
        messageQueue = null;
    }
}
