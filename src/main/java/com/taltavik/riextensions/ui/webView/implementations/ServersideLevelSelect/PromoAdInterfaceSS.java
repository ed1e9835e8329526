/*
 * Bridges calls from the promo page's JavaScript into native code. Each method marked with
 * JavascriptInterface can be called from the page once an instance is registered on the WebView.
 * Most of them read adView.eventListener and pass their arguments on unchanged when a listener is
 * set, so adView has to be assigned before the page calls in. logAnalyticsEvent turns a JSON
 * string into a key/value map through putParams before logging, while openURL and showMessage go
 * straight to platform helpers.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.webkit.JavascriptInterface;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.platformUtilities.PlatformUtilities;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Iterator;

import org.json.JSONObject;

public class PromoAdInterfaceSS {
	/**
	 * Shared view whose eventListener receives the forwarded calls; closeAd calls close on it.
	 */
	public PromoAdViewSS adView = null;

	/**
	 * Copies each top-level JSON key, trimmed, with its value converted to text, so {" level ":3,
	 * "mode":"hard"} puts "level"→"3" and "mode"→"hard". Nested objects or arrays are stored as
	 * their JSON text. If params is not valid JSON the parse throws before anything is put, the
	 * error is only printed and out_params is left unchanged.
	 */
	public final void putParams(String params, DictionaryKeyValue out_params) {
		try {
			JSONObject jsonobject = new JSONObject(params);
			Iterator<?> iterator = jsonobject.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				Debug.log("<PromoAd> putting param key " + ("" + key).trim());
				Debug.log("<PromoAd> putting param value " +  jsonobject.get(key));
				// Concatenating with "" turns a JSON null into the text "null" rather than a null
				// entry.
				out_params.put(("" + key).trim(), "" + jsonobject.get(key));

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@JavascriptInterface
	public void logAnalyticsEvent(String tagName, String params) {
		Debug.log("<PromoAd> " + tagName);
		Debug.log("<PromoAd> " + params);
		DictionaryKeyValue paramMap = new DictionaryKeyValue();
		putParams(params, paramMap);
		// A null tagName is logged as the event name "null" because of the concatenation.
		AnalyticsManager.logEvent("" + tagName, paramMap,false);
	}
    @JavascriptInterface
	public void deleteBundle(String url)
	{
		// The listener is read fresh on every call, so a change to adView.eventListener takes
		// effect on the next call from the page. A null listener makes the call do nothing.
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onDeleteBundle(url);
	}
	@JavascriptInterface
	public void downloadAd(String url) 
	{
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onDownloadAd(url);
	}
	@JavascriptInterface
	public void downloadPressed(String url) {
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onDownloadPressed(url); 

	}
	@JavascriptInterface
	public void closeAd() 
	{
		// Any failure while closing, including a missing adView, is printed and swallowed, so it
		// does not pass back into the page's script.
		try{
		adView.close();
		}catch(Exception e){e.printStackTrace();}

	}
	@JavascriptInterface
	public void playPressed(String url, String type) {
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onPlayPressed(url, type); 

	}
	@JavascriptInterface
	public void unlockPressed(String url, String apts ,int offset, int length) {
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onUnlockPressed(url, apts,offset,length);

	}
	@JavascriptInterface
	public void openURL(String url) 
	{
		// Opens the link without going through the listener, so it works even when no
		// eventListener is set.
		Utility.openUrl(url);
	}
	@JavascriptInterface
	public void saveData(String key, String value) {
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onSaveData(key, value);

	}
	@JavascriptInterface
	public void getValues(String key)
	{
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onGetValues(key);
	}
	@JavascriptInterface
	public void triggerMethodInvocation(String method, String data)
	{
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onTriggerMethodInvocation(method,data);
	}

	@JavascriptInterface
	public void showInterstitialAd(String id) {
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onShowInterstitialAd(id);

	}

	@JavascriptInterface
	public void showRewardedAd(String id, String openPromoAd) {
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onShowRewardedAd(id,openPromoAd);

	}
	@JavascriptInterface
	public void onBackKey() {
		ClientEventListener adListener = adView.eventListener;
        if(adListener != null)
        	adListener.onBackKey();

	}
	@JavascriptInterface
	public void showMessage(final String title, final String message, final String []titles, final boolean editText)
    {
        try {

        	// Dialog failures are printed and swallowed, so the call always returns to the page
        	// normally.
        	PlatformUtilities.showDialog(1 ,title,message,titles,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
