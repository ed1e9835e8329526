// Stand-in for the extension library's analytics service. No analytics server is here: events are
// dropped.
package com.taltavik.riextensions.analytics;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class AnalyticsManager {
    public static void logEvent(String eventName, DictionaryKeyValue params, boolean immediate) {
    }

    public static void logCustomEvent(String eventName, DictionaryKeyValue params, boolean immediate) {
        logEvent(eventName, params, immediate);
    }
}
