// Stand-in for the extension library's cloud save service. No cloud store is here: it keeps the
// game's listener, but no sync is ever started and no cloud data is sent (cloudData stays null
// unless a test's own call sets it).
package com.taltavik.riextensions.cloudstore;

import java.util.Map;

public class CloudSyncManager {
    public static CloudSyncListener listener;
    public static Map<String, String> cloudData;

    public static void setListener(CloudSyncListener listener) {
        CloudSyncManager.listener = listener;
    }

    public static Map<String, String> getCloudData() {
        return cloudData;
    }
}
