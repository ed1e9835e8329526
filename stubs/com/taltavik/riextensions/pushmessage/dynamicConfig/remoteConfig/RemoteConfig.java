// Stand-in for the extension library's remote configuration service. No server is here: what a
// server would send is read from the local JSON file that the start setting game.remoteConfig names
// ({"remoteConfig": {key: value}, "dynamicConfig": {pack name: pack}}) and handed to the listener on
// the game's thread. With no file nothing is sent and the listener is never called.
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import com.badlogic.gdx.Gdx;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class RemoteConfig {
    public interface RemoteConfigListener {
        void onRemoteConfigFetched();

        void onRemoteConfigFailed();
    }

    public static void setListener(RemoteConfigListener listener) {
        if (sent("remoteConfig") != null) {
            Gdx.app.postRunnable(listener::onRemoteConfigFetched);
        }
    }

    /**
     * The named part of what the server sent, or null when nothing was sent.
     */
    public static JSONObject sent(String part) {
        String path = System.getProperty("game.remoteConfig");
        try {
            return path == null ? null : new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")).optJSONObject(part);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
