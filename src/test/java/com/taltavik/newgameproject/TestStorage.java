/*
 * Replaces Storage.preferences with a dynamic proxy of libGDX's Preferences that keeps values in a
 * HashMap, so code that saves and reads strings can run in plain unit tests. Each install starts
 * from a new, empty map, so nothing carries over between tests that call it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Preferences;
import com.taltavik.platform.Storage;

import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * Gives Storage an in-memory store, so rules that persist can run without an application.
 */
public class TestStorage {
    public static void install() {
        final HashMap<String, Object> values = new HashMap<>();
        Storage.preferences = (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(), new Class<?>[]{Preferences.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "putString":
                    values.put((String) args[0], args[1]);
                    // Returning the proxy lets putString calls chain, as the Preferences interface
                    // allows.
                    return proxy;
                case "getString":
                    // A missing key gives the caller's default when one is passed, else an empty
                    // string.
                    return values.containsKey(args[0]) ? values.get(args[0]) : (args.length > 1 ? args[1] : "");
                case "remove":
                    values.remove(args[0]);
                    return null;
                case "contains":
                    return values.containsKey(args[0]);
                case "get":
                    // The live backing map is returned, not a copy.
                    return values;
                default:
                    // Any other method does nothing and returns null.
                    return null;
            }
        });
    }
}
