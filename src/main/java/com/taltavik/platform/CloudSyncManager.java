package com.taltavik.platform;

import b.b.a.m;

import com.taltavik.debug.Debug;
import com.taltavik.riextensions.cloudstore.CloudSyncListener;

import java.util.Map;

/**
 * Singleton that copies cloud-synced key/value pairs into local Storage, merges local data back,
 * and refreshes IAP state.
 */
public class CloudSyncManager implements CloudSyncListener {

    public static Map<String, String> syncedData;
    public static CloudSyncManager instance;

    public static CloudSyncManager getInstance() {
        if (instance == null) {
            instance = new CloudSyncManager();
        }
        return instance;
    }

    /**
     * Every construction replaces the shared instance.
     */
    public CloudSyncManager() {
        instance = this;
    }

    /**
     * Registers the singleton as the extension's cloud sync listener.
     */
    public static void register(m service) {
        CloudSyncManager syncMan = CloudSyncManager.getInstance();
        com.taltavik.riextensions.cloudstore.CloudSyncManager.setListener(syncMan);
    }

    @Override
    public void onCloudSyncComplete2(boolean success) {
        try {
            Debug.log("onCloudSyncComplete(" + success + ")");

            // Take the synced data from the extension when the sync succeeded.
            if (success) {
                syncedData = com.taltavik.riextensions.cloudstore.CloudSyncManager.getCloudData();
            }

            if (syncedData == null) {
                Debug.log("Data object is not retrieved from extension manager");
                return;
            }
            for (String key : syncedData.keySet()) {
                Debug.log("CLOUDSYNCMANAGER: OnCloudSyncComplete Listnr");
                String value = syncedData.get(key);
                // Cloud values overwrite local values stored under the same key.
                Storage.store(key, value);
            }

            // Merge the locally stored data back into the synced map.
            Map<String, String> newData = Storage.loadAll();
            // Afterwards the map also holds every local key, and local values win any conflict.
            syncedData.putAll(newData);

            //Refresh the IAP data in the game after the cloud data has been merged with the local one.
            IAPManager.refresh();
        } catch (Exception e) {
            Debug.log("Cloud sync manager error completing cloud sync: " + e);
        }
    }

    @Override
    public void onDataCommitComplete2(boolean success) {
        Debug.log("onDataCommitComplete(" + success + ")");
    }

}
