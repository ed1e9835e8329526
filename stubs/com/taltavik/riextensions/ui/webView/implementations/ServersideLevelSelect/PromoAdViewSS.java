// Stand-in for the extension library's promotion web view (phone only), which shows a server page and
// hands its events to eventListener: its WebView gets the game's PromoAdWebClientSS as client and
// PromoAdInterfaceSS as the page's script bridge, named "Android". No server page is loaded here.
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.content.Context;
import android.webkit.WebView;

public class PromoAdViewSS {
    public ClientEventListener eventListener;
    public WebView webView;

    public PromoAdViewSS(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        PromoAdWebClientSS client = new PromoAdWebClientSS();
        client.adView = this;
        webView.setWebViewClient(client);
        PromoAdInterfaceSS bridge = new PromoAdInterfaceSS();
        bridge.adView = this;
        webView.addJavascriptInterface(bridge, "Android");
    }

    public void close() {
        webView.destroy();
    }
}
