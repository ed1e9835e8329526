// Stand-in for the extension library's remote configuration service. No server is here: no fetch
// is made and the listener is never called.
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

public class RemoteConfig {
    public interface RemoteConfigListener {
        void onRemoteConfigFetched();

        void onRemoteConfigFailed();
    }

    public static void setListener(RemoteConfigListener listener) {
    }
}
