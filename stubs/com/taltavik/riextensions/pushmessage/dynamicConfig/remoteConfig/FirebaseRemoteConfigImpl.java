// Stand-in for the extension library's reader of the remote configuration values. No server is
// here: no value was fetched.
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

public class FirebaseRemoteConfigImpl {
    public static String getString(String key) {
        return null;
    }

    /**
     * 0: no fetch has been made.
     */
    public static int getFetchStatus() {
        return 0;
    }
}
