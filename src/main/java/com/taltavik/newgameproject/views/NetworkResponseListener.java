package com.taltavik.newgameproject.views;

/**
 * Gets the text a server answered to a request, or null when the request failed.
 */
public interface NetworkResponseListener {
    void onResponse(String response);
}
