// Stand-in for the extension library's listener of the promotion web view's page and script
// events.
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

public interface ClientEventListener {
    void onPageFinished(String url);

    void onPageLoadError(String failingUrl);

    void onDeleteBundle(String url);

    void onDownloadAd(String url);

    void onDownloadPressed(String url);

    void onPlayPressed(String url, String type);

    void onUnlockPressed(String url, String apts, int offset, int length);

    void onSaveData(String key, String value);

    void onGetValues(String key);

    void onTriggerMethodInvocation(String method, String data);

    void onShowInterstitialAd(String id);

    void onShowRewardedAd(String id, String openPromoAd);

    void onBackKey();
}
