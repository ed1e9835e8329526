// Stand-in for the extension library's downloader of asset bundles from the asset server. No
// server is here: nothing is downloaded.
package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

public class AssetDownloadManager {
    public static void update(boolean force) {
    }
}
