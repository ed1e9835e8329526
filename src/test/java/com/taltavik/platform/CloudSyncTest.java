package com.taltavik.platform;

import static org.junit.Assert.assertEquals;

import com.taltavik.riextensions.cloudstore.CloudSyncListener;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The started game listens to the cloud save service: the data a sync brings is merged into
 * Storage, and the synced map then holds the local values too.
 */
public class CloudSyncTest {

    @Test(timeout = 240_000)
    public void cloudDataIsMergedIntoStorage() {
        GameRun.run(1, frame -> {
            Storage.save("cloudTestLocal", "kept");
            Map<String, String> cloud = new HashMap<>();
            cloud.put("cloudTestCoins", "4200");
            com.taltavik.riextensions.cloudstore.CloudSyncManager.cloudData = cloud;
            // As the service reports a finished sync to the listener that the game's start registered.
            CloudSyncListener listener = com.taltavik.riextensions.cloudstore.CloudSyncManager.listener;
            listener.onCloudSyncComplete2(true);

            assertEquals("4200", Storage.get("cloudTestCoins", null));
            assertEquals("kept", CloudSyncManager.syncedData.get("cloudTestLocal"));
            Storage.remove("cloudTestLocal");
            Storage.remove("cloudTestCoins");
            return true;
        });
    }
}
