/*
 * Keeps a static, shared list of live events matched by info.eventId, together with the one
 * currently being played. onEventReady appends a new event for each info it receives, and
 * findEvent and removeEvent locate entries by id. startEvent restarts the stored instance and
 * makes it current. endCurrent suspends the current event but keeps it in the list, while
 * disposeCurrent also removes it and finishes it.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class LiveEventManager {
    /**
     * No duplicate check is made on add, so one id can appear more than once; findEvent returns
     * the first match.
     */
    public static ArrayList<CookingChefLiveEvent> events = new ArrayList<>();
    public static CookingChefLiveEvent currentEvent;

    public static CookingChefLiveEvent findEvent(CookingChefLiveEventInfo info) {
        Iterator<CookingChefLiveEvent> eventIterator = events.iterator();
        while (eventIterator.hasNext()) {
            CookingChefLiveEvent event = eventIterator.next();
            if (event.info.eventId.equals(info.eventId)){
                return event;
            }
        }
        return null;
    }

    public static void trackPlay(CookingChefLiveEventInfo info) {
        try {
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("eventName", info.eventId);
            AnalyticsManager.logEvent("liveEvent_play", data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventReady(CookingChefLiveEventInfo info) {
        Debug.log("onDynamicEventReady: " + info.eventId);
        CookingChefLiveEvent event = new CookingChefLiveEvent(info);
        events.add(event);
    }

    /**
     * Every entry with a matching id is removed through the iterator, which makes changing the
     * list mid-walk valid, and then abandoned. The loop stops early only when the removed entry
     * was the current event, which is cleared as well.
     */
    public static void removeEvent(CookingChefLiveEventInfo info) {
        Iterator<CookingChefLiveEvent> eventIterator = events.iterator();
        while (eventIterator.hasNext()) {
            CookingChefLiveEvent event = eventIterator.next();
            if (event.info.eventId.equals(info.eventId)) {
                eventIterator.remove();
                event.abandonEvent();
                if (event == currentEvent) {
                    currentEvent = null;
                    break;
                }
            }
        }
    }

    public static boolean isActive() {
        return currentEvent != null && currentEvent.isActive();
    }

    public static boolean isEventActive() {
        return isActive();
    }

    public static boolean isEventRunning() {
        return isActive();
    }

    public static void startEvent(CookingChefLiveEvent event) {
        // The stored instance, not the argument, is restarted and becomes current, so the
        // argument's id must already be in the list.
        CookingChefLiveEvent latestEvent = findEvent(event.info); //Get the stored event with the same id
        latestEvent.restart();
        currentEvent = latestEvent;
    }

    public static void endCurrent() {
        if (currentEvent!=null) {
            currentEvent.suspendEvent();
        }
        currentEvent = null;
    }

    public static void disposeCurrent() {
        if (currentEvent!=null) {
            events.remove(currentEvent);
            currentEvent.finishEvent();
        }
        currentEvent = null;
    }
}
