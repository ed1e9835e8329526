// Stand-in for the extension library's cloud save service. No cloud store is here: no sync ever
// completes and no cloud data is retrieved.
package com.taltavik.riextensions.cloudstore;

import java.util.Map;

public class CloudSyncManager {
    public static void setListener(CloudSyncListener listener) {
    }

    public static Map<String, String> getCloudData() {
        return null;
    }
}
