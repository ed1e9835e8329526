// Stand-in for the extension library's reader of the remote configuration values: the values of
// the "remoteConfig" part that RemoteConfig was sent (an object value is given as its JSON text).
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import org.json.JSONObject;

public class FirebaseRemoteConfigImpl {
    public static String getString(String key) {
        JSONObject values = RemoteConfig.sent("remoteConfig");
        return values == null ? null : values.optString(key, null);
    }

    /**
     * 0: no fetch has been made; -1: the last fetch succeeded.
     */
    public static int getFetchStatus() {
        return RemoteConfig.sent("remoteConfig") == null ? 0 : -1;
    }
}
