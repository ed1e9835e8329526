// Stand-in for the extension library's ad service. No ad network is here: no ad is ever cached,
// loaded, ready or showing, showing one does nothing, and no listener is ever called back.
package com.taltavik.riextensions.admanager;

public class AdManager {
    public static void setListener(AdManagerEvents listener) {
    }

    public static void enableAds() {
    }

    public static void disableAds() {
    }

    public static void cacheAd(String placement) {
    }

    public static void loadAd(String placement) {
    }

    public static void showAd(String placement) {
    }

    public static boolean isAdReady(String placement) {
        return false;
    }

    public static boolean isAdLoaded(String placement) {
        return false;
    }

    public static boolean isAdCached(String placement) {
        return false;
    }

    public static boolean isAdLoading(String placement) {
        return false;
    }

    public static boolean isAdShowing(String placement) {
        return false;
    }
}
