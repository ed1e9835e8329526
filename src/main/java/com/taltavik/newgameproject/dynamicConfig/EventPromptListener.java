/*
 * Callback that receives the event names from prompt animations that LiveEventPrompt does not
 * handle itself.
 */
package com.taltavik.newgameproject.dynamicConfig;

public interface EventPromptListener {

    void handlePromptEvent(String event);
}
