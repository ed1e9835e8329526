// Stand-in for the extension library's promotion web view, which shows a server page and hands its
// events to eventListener. No web view is here, so nothing is shown and there is nothing to close.
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

public class PromoAdViewSS {
    public ClientEventListener eventListener;

    public void close() {
    }
}
