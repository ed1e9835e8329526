// Stand-in for the extension library's ad callbacks, which the game implements.
package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public interface AdManagerEvents {
    void onAdDownloaded(String placementName);

    void onAdDownloadFailed(String placementName);

    void onAdShown();

    void onAdClicked();

    void onReturnFromAd();

    void onRewardVideoComplete();

    void onVideoSkipped();

    void onAdEvent(DictionaryKeyValue params);
}
