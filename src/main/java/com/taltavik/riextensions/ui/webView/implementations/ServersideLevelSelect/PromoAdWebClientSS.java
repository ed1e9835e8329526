/*
 * Reacts to WebView navigation and load events for the promo page. Finished loads and main-page
 * failures are reported to the shared adView's eventListener, and links containing a store scheme
 * are opened outside the WebView. adView must be set before the WebView starts loading, because
 * every callback except shouldOverrideUrlLoading reads it.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltavik.riextensions.utilities.Utility;

public class PromoAdWebClientSS extends WebViewClient {
    public PromoAdViewSS adView = null;
    @Override
    public void onPageFinished(WebView webview, String url) {
        ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
            adListener.onPageFinished(url);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            if (view != null && adView.eventListener != null) {
                adView.eventListener.onPageLoadError(failingUrl);
            }
        } catch (Exception ignored) {ignored.printStackTrace();}
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url)
    {
        try {
            // A match anywhere in the URL counts, not only at the start. Such links are opened on
            // the UI thread, and returning true stops the WebView from loading them. Every other
            // URL, or one that makes the check throw, returns false so the WebView loads it
            // itself.
            if (url.contains("market://") || url.contains("amzn://"))
            {
                Utility.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.openUrl(url);
                    }
                });
                return true;
            }
        } catch (Exception e) {e.printStackTrace();}

        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        try {
            if (view != null && adView.eventListener != null) {
                // Only main-frame failures are reported, so a failed image or script inside the
                // page does not raise a page-load error.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                    adView.eventListener.onPageLoadError(request.getUrl().toString());
                }
            }
        } catch (Exception ignored) {ignored.printStackTrace();}

    }
}
