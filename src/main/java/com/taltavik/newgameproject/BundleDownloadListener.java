package com.taltavik.newgameproject;

/**
 * Told by AssetsBundleManager when a bundle has finished preloading.
 */
public interface BundleDownloadListener {

    void onPreloadBundleComplete(String bundleName);
}
