/*
 * Drives PromoAdViewSS's WebView under Robolectric and records every call the view makes on its
 * ClientEventListener, through a dynamic proxy that logs each method name with its arguments. A
 * finished page load and the page script's unlock call must each reach the listener once, in that
 * order. Closing the ad through the bridge must destroy the WebView.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PromoAdViewSSTest {
    @Test
    public void pageAndScriptEventsReachTheListener() {
        List<String> events = new ArrayList<>();
        PromoAdViewSS adView = new PromoAdViewSS(RuntimeEnvironment.getApplication());
        // A proxy rather than a fixed class, so any listener method the view calls is recorded,
        // including unexpected ones, which would then make the list comparison fail.
        adView.eventListener = (ClientEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ClientEventListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        ShadowWebView webView = shadowOf(adView.webView);

        // Makes the shadow WebView run its client's page-started and page-finished callbacks on
        // each later loadUrl; without this, loadUrl only records the URL.
        webView.performSuccessfulPageLoadClientCallbacks();
        adView.webView.loadUrl("http://127.0.0.1/promo.html");
        // Runs whatever was posted to the main thread, so the page callbacks have reached the
        // listener before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The page's script calls the bridge as a WebView hands on its JavaScript calls.
        PromoAdInterfaceSS bridge = (PromoAdInterfaceSS) webView.getJavascriptInterface("Android");
        // The listener receives these four arguments unchanged, as the expected
        // "onUnlockPressed[...]" entry shows.
        bridge.unlockPressed("http://127.0.0.1/level2", "apts", 3, 10);
        assertEquals(Arrays.asList("onPageFinished[http://127.0.0.1/promo.html]", "onUnlockPressed[http://127.0.0.1/level2, apts, 3, 10]"), events);

        bridge.closeAd();
        // The bridge's close must reach the WebView itself, not only the listener.
        assertTrue(webView.wasDestroyCalled());
    }
}
