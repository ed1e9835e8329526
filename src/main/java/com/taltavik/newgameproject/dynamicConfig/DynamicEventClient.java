/*
 * Runs live events described by a live-ops server. pingServer loads the configuration on a worker
 * thread, from a bundled file in test mode. It saves the configuration locally and turns each
 * valid, not-yet-running "streak" entry into a CookingChefLiveEventInfo that goes to prepareEvent.
 * prepareEvent either readies the event at once or parks it in pendingPreloads until its asset
 * bundle finishes, and onEventReady registers it on the render thread and forces the buttons to be
 * rebuilt. update, draw and the touch methods are the per-frame entry points. Together they
 * rebuild sticker buttons when the screen changes, draw them with each event's remaining time, and
 * route taps to the open LiveEventPrompt or to the buttons. Those buttons open the prompt or hand
 * the event to the view.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.BundleDownloadListener;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.Utility;

import java.io.Writer;

public class DynamicEventClient implements BundleDownloadListener, EventPromptListener, GUIObjectEventListener {

    /**
     * Of these states, only STATE_DEFAULT and STATE_ENDED are read in this class, both by
     * isTimeValid.
     */
    public static int STATE_DEFAULT = 1;
    public static int STATE_SHOWN = 3;
    public static int STATE_ENDED = 4;
    public static int STATE_COMPLETED = 5;
    // The status of a live event, stored under "<eventId>_eventStatus"; 2 is a suspended event.
    public static int statusNotStarted = STATE_DEFAULT, statusActive = STATE_SHOWN, statusFinished = STATE_ENDED, statusSuspended = 2;
    /**
     * Created on demand by getInstance; isPromptShowing reads it without creating it.
     */
    public static DynamicEventClient instance;
    /**
     * Events waiting for their bundle, keyed by bundle file name (the event folder with '/'
     * replaced by '_'), which onPreloadBundleComplete matches.
     */
    public DictionaryKeyValue<String, CookingChefLiveEventInfo> pendingPreloads = new DictionaryKeyValue<>();
    /**
     * Sticker buttons for the current screen, keyed by event id; draw and update look up the same
     * key in eventInfos and call it without a null check, so each button's event must be present
     * there.
     */
    public DictionaryKeyValue<String, GUIObjectAnimated> eventButtons = new DictionaryKeyValue<>();
    /**
     * Events that finished preparing, keyed by event id and filled by onEventReady.
     */
    public DictionaryKeyValue<String, CookingChefLiveEventInfo> eventInfos = new DictionaryKeyValue<>();
    public int currentScreen;
    /**
     * -1 never equals a real screen id, so the next update rebuilds the buttons; onEventReady sets
     * it back to -1 for that reason.
     */
    public int lastScreen = -1;
    /**
     * Keeps its initial 9999 duration until a response carries info.serverPingInterval.
     */
    public Timer pingTimer = new Timer(9999.0F);
    /**
     * Latest server response that contained "event"; saveEventConfig writes it to
     * dynamic_event.json.
     */
    public JsonValue eventConfig;
    public LiveEventPrompt activePrompt;


    public static DynamicEventClient getInstance() {
        if (instance == null) {
            instance = new DynamicEventClient();
        }
        return instance;
    }

    public static boolean isPromptShowing() {
        return instance != null && instance.activePrompt != null && instance.activePrompt.isVisible();
    }

    /**
     * Order per frame: read the screen id, rebuild the buttons if the screen changed, update the
     * buttons and drop expired events, update the prompt, then ping the server when the timer
     * fires.
     */
    public void update() {
        if (GameManager.currentView != null) {
            currentScreen = GameManager.currentView.getScreenId();
        }

        if (currentScreen != lastScreen) {
            refreshEventButtons(currentScreen);
            lastScreen = currentScreen;
        }

        for (Iterator<String> it = eventButtons.keyIterator(); it.hasNext(); ) {
            String key = it.next();
            GUIObjectAnimated button = eventButtons.get(key);
            if (button == null) continue;
            button.update();

            CookingChefLiveEventInfo eventInfo = eventInfos.get(key);
            // Expired events are passed to LiveEventManager.removeEvent.
            if (eventInfo.isExpired()) {
                LiveEventManager.removeEvent(eventInfo);
            }
        }

        if (activePrompt != null) {
            activePrompt.update();
        }

        if (pingTimer != null && pingTimer.update()) {
            pingServer();
        }
    }

    /**
     * Overwrites dynamic_event.json (append false) with the pretty-printed JSON in UTF-8;
     * pingServer later compares that copy's signature against the next response.
     */
    public void saveEventConfig() {
        try {
            if (eventConfig != null) {
                FileHandle configHandler = new FileHandle("dynamic_event.json");
                Writer writer = configHandler.writer(false, "UTF-8");
                String text = eventConfig.prettyPrint(OutputType.json, 0);
                writer.write(text);
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the status stored under "<eventID>_eventStatus", which defaults to STATE_DEFAULT when
     * unset. An ended event is rejected, otherwise the event is valid up to and including
     * expire_time: with expire_time 1000, a time of 1000 passes and 1001 fails. Any exception,
     * such as a missing key or a non-numeric status, gives false.
     */
    public final boolean isTimeValid(JsonValue eventObj) {
        try {
            String versionId = eventObj.get("eventID").asString();
            int eventStatus = Integer.parseInt(Storage.get(versionId + "_eventStatus", (DynamicEventClient.STATE_DEFAULT + "")));
            if (eventStatus == DynamicEventClient.STATE_ENDED) {
                return false;
            }
            long expireTime = eventObj.getLong("expire_time");
            long currentTime = PlatformService.getCurrentTimeMillis();
            return currentTime <= expireTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when LiveEventManager has a current event with the same eventID.
     */
    public final boolean isCurrentEvent(JsonValue eventObj) {
        String versionId = eventObj.get("eventID").asString();
        return LiveEventManager.currentEvent != null && LiveEventManager.currentEvent.info.eventId.equals(versionId);
    }

    /**
     * Network and file work run on a new thread, and timer changes are posted back to the render
     * thread.
     */
    public final void pingServer() {
        Debug.log("live event pingServer");
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    JsonValue response = null;

                    boolean testMode = Game.testMode;
                    // In test mode a missing bundled file leaves response null, so the ping
                    // changes nothing.
                    if (testMode) {
                        FileHandle configHandler = Gdx.files.internal("dynamic_event.json");
                        if (configHandler.exists()) {
                            JsonReader parser = new JsonReader();
                            response = parser.parse(configHandler);
                        }
                    } else {
                        String urlRequest = PlatformService.serverAddress("https://liveops.example/DynamicConfiguration/LiveOpsEvents/");

                        String urlVars = "";

                        // Outside the desktop build the query comes from the device parameters; on
                        // desktop, fixed parameters take their place.
                        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                            urlVars += Utility.toQueryString(Utility.getDeviceParams(true));
                        } else {
                            urlVars += "&packageName=com.example.fashionstylist";
                            urlVars += "&appVersion=150";
                            urlVars += "&appName=Idle Delivery Tycoon";
                            urlVars += "&deviceUID=desktopID";
                        }

                        Debug.log("live event getStringResponseFromServer");
                        String result = PlatformService.getStringResponseFromServer(urlRequest, urlVars, null);

                        JsonReader parser = new JsonReader();

                        // A parse failure leaves response null, so this ping neither replaces
                        // eventConfig nor changes the timer.
                        try {
                            response = parser.parse(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Debug.log("live event response recieved");

                        FileHandle configHandler = Gdx.files.local("dynamic_event.json");
                        if (configHandler.exists()) {
                            JsonReader parser1 = new JsonReader();
                            JsonValue localConfig = parser1.parse(configHandler);

                            // Only a response with a signature is compared: a different local
                            // signature calls onServerConfigChanged and keeps the new response,
                            // while an equal one reuses the local copy.
                            if (response != null && localConfig != null && response.has("signature")) {
                                if (!localConfig.getString("signature").equalsIgnoreCase(response.getString("signature"))) {
                                    onServerConfigChanged();
                                } else {
                                    response = localConfig;
                                }
                            }

                        }
                    }
                    // Any response containing "event" replaces eventConfig and is saved again,
                    // even when it is the reused local copy.
                    if(response != null) {
                        if (response.has("event")) {
                            eventConfig = response;

                            saveEventConfig();

                            JsonValue eventObj = eventConfig.get("event");
                            // "event" may be an array whose elements may each hold "streak", or a
                            // single object holding "streak"; both paths apply the same checks.
                            if (eventObj.isArray()) {
                                JsonValue.JsonIterator iterator = eventObj.iterator();
                                while (iterator.hasNext()) {
                                    JsonValue child = iterator.next();
                                    if (child.has("streak")) {
                                        JsonValue streakEventObj = child.get("streak");
                                        try {


                                            boolean isValid = isTimeValid(streakEventObj);
                                            boolean isRunning = isCurrentEvent(streakEventObj);
                                            Debug.log("event running: " + isRunning);
                                            // Only entries still within their time and not already
                                            // current are built, and an entry with an invalid
                                            // format is dropped.
                                            if (isValid && !isRunning) {
                                                Debug.log("create: CookingChefLiveEventInfo");
                                                CookingChefLiveEventInfo eventInfo = new CookingChefLiveEventInfo(streakEventObj);
                                                Debug.log("streakEventObj.isFormatValid:" + eventInfo.isFormatValid);
                                                if (eventInfo.isFormatValid) {
                                                    prepareEvent(eventInfo);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }
                            } else if (eventObj.has("streak")) {
                                JsonValue streakEventObj = eventObj.get("streak");
                                try {
                                    boolean isValid = isTimeValid(streakEventObj);

                                    boolean isRunning = isCurrentEvent(streakEventObj);
                                    Debug.log("event running: " + isRunning);
                                    Debug.log("event isEventTimeValid: " + isValid);
                                    if (isValid && !isRunning) {
                                        Debug.log("create: CookingChefLiveEventInfo");

                                        CookingChefLiveEventInfo eventInfo = new CookingChefLiveEventInfo(streakEventObj);
                                        Debug.log("streakEventObj.isFormatValid:" + eventInfo.isFormatValid);
                                        if (eventInfo.isFormatValid) {
                                            prepareEvent(eventInfo);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        if (response.has("info")) {
                            JsonValue info = response.get("info");
                            if (info.has("serverPingInterval")) {
                                // The interval is read as an int and applied on the render thread,
                                // where update also drives pingTimer; for example, 300 sets the
                                // duration to 300.0 and restarts the timer.
                                final float interval = info.get("serverPingInterval").asInt();

                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        pingTimer.setDuration(interval);
                                        pingTimer.restart();
                                    }
                                });
                            }
                        }
                    }
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {

        }
    }

    public final void onServerConfigChanged() {
    }

    /**
     * The folder comes from the event's "folder" asset. AssetsBundleManager is initialised before
     * the bundle file is checked, and mission paths are registered whether or not a download is
     * needed.
     */
    public final void prepareEvent(CookingChefLiveEventInfo readyInfo) {
        Debug.log("LIVE EVENT READY: " + readyInfo);
        String folder = readyInfo.assets.get("folder");

        AssetsBundleManager.ensureInitialized();

        boolean requiresDownload = requiresDownload(folder);

        AssetsBundleManager.addMissionPaths(folder);

        // For example, a folder "events/summer" becomes the key "events_summer", which must match
        // the bundleName passed to onPreloadBundleComplete.
        String fileName = folder.replace('/', '_');

        Debug.log("requiresDownload: " + requiresDownload);
        if (requiresDownload) {
            AssetsBundleManager.downloadListener = this;
            // The listener is set before tryPreload so that a later completion reaches
            // onPreloadBundleComplete; a true result means the bundle is usable now.
            boolean preloaded = AssetsBundleManager.tryPreload(fileName, true, true);

            Debug.log("preloaded: " + preloaded);
            if (preloaded) {
                onEventReady(readyInfo);
            } else {
                pendingPreloads.put(fileName, readyInfo);
            }
        } else {
            onEventReady(readyInfo);
        }
    }

    public final boolean requiresDownload(String folder) {
        return !AssetsBundleManager.getBundleFile(folder).exists();
    }

    /**
     * Forgets the event's button and info; unlike closePrompt, it does not call hide on the
     * prompt.
     */
    public void removeEvent(CookingChefLiveEventInfo eventInfo) {
        eventButtons.remove(eventInfo.eventId);
        eventInfos.remove(eventInfo.eventId);

        if (activePrompt != null) {
            activePrompt = null;
        }
    }

    /**
     * For each managed event, a button is created when the event is on this screen, shows a
     * sticker and is available. A button that exists for any other event is released.
     */
    public final void refreshEventButtons(int screenId) {
        ArrayList<CookingChefLiveEvent> events = LiveEventManager.events;
        if (events == null) return;
        for (int i = 0; i < events.size(); i++) {
            CookingChefLiveEventInfo eventInfo = events.get(i).info;

            if (eventInfo.spots.screenId == screenId && eventInfo.showSticker && events.get(i).isAvailable()) {
                Debug.print("onSpotChanged CREATE LIVE EVENT BUTTON: " + eventInfo);
                // Debug builds ignore minimumLaunchCount so stickers appear at once; an existing
                // button is never created twice.
                if (!PlatformService.isDebugMode() && ExtensionManager.launchCount < eventInfo.minimumLaunchCount)
                    continue;
                if (eventButtons.get(eventInfo.eventId) != null)
                    continue;
                String skeletonName = eventInfo.assets.get("button");
                SkeletonResources resources = new SkeletonResources(skeletonName, 1.0F);
                SpineSkeleton data = new SpineSkeleton(null, resources);
                // The button id comes from the event id through getIdFromName, which onClick
                // reverses with getNameFromId; this class receives the button's clicks.
                GUIObjectAnimated eventButton = GUIObjectAnimated.create(PlatformService.getIdFromName(eventInfo.eventId), data, (int) eventInfo.spots.positionX,
                        (int) eventInfo.spots.positionY, new String[]{"enter", "idle", "click", "idle"}, this);

                eventButtons.put(eventInfo.eventId, eventButton);
                // onStart runs only when a button is newly created, not on every rebuild.
                eventInfo.onStart();
            } else {
                // Releases the button with deallocate, then destroy, and drops it from the map.
                GUIObject button = eventButtons.get(eventInfo.eventId);
                if (button != null) {
                    button.deallocate();
                    button.destroy();
                    eventButtons.remove(eventInfo.eventId);
                }
            }
        }
    }


    /**
     * A visible prompt takes the touch exclusively; otherwise the first button whose onTouch
     * returns true ends the search.
     */
    public boolean handleTouch(int x, int y) {
        if (activePrompt != null && activePrompt.isVisible()) {
            return activePrompt.handleTouch(x, y);
        } else {
            for (Iterator<String> it = eventButtons.keyIterator(); it.hasNext(); ) {
                String key = it.next();
                GUIObject button = eventButtons.get(key);
                if (button != null && button.onTouch(x, y))
                    return true;
            }
        }

        return false;
    }

    /**
     * Posted to the render thread because callers include pingServer's worker thread and the
     * bundle callback; setting lastScreen to -1 makes the next update create the button.
     */
    public void onEventReady(final CookingChefLiveEventInfo readyInfo) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Debug.log("onAssetsDownloadedAndReady: " + readyInfo.eventId);
                LiveEventManager.onEventReady(readyInfo);
                eventInfos.put(readyInfo.eventId, readyInfo);
                lastScreen = -1;
            }
        });
    }

    @Override
    public boolean onPress(GUIObject object) {
        return false;
    }

    @Override
    public void onPreloadBundleComplete(String bundleName) {
        // Bundles with no pending event are ignored; the entry is removed before onEventReady, so
        // a repeated completion for the same bundle does not ready the event twice.
        if (pendingPreloads != null) {
            CookingChefLiveEventInfo readyEvent = pendingPreloads.get(bundleName);
            if (readyEvent != null) {
                Debug.log("onPreloadBundleComplete: " + bundleName);
                pendingPreloads.remove(bundleName);
                onEventReady(readyEvent);
            }
        }
    }

    /**
     * Hides a prompt if there is one and clears the field in either case.
     */
    public void closePrompt() {
        if (activePrompt != null) {
            activePrompt.hide();
        }
        activePrompt = null;
    }

    /**
     * Each button's remaining-time text is centred on its textSlot world position at the slot's x
     * scale; the prompt is drawn over the buttons, and test mode adds a label at 95% of the screen
     * height.
     */
    public void draw(PolygonSpriteBatch polygonBatch) {
        for (Iterator<String> it = eventButtons.keyIterator(); it.hasNext(); ) {
            String key = it.next();
            GUIObjectAnimated button = eventButtons.get(key);
            if (button != null) {
                button.render(polygonBatch);
                String timeText = eventInfos.get(key).getTimeRemainingText();
                Game.fontSet2.drawCentered(polygonBatch, "" + timeText, button.textSlot.getWorldX(), button.textSlot.getWorldY(), button.textSlot.getScaleX());
            }
        }

        if (activePrompt != null)
            activePrompt.paint(polygonBatch);

        if (Game.testMode) {
            Game.fontSet2.drawString(polygonBatch, "live event test mode", 0.0F, GameManager.screenHeight * 0.95F, 1.0F);
        }
    }

    /**
     * The sender id is mapped back to an event id, and the event opens the "eventIntro" prompt
     * when useAlternateLevelSelect is set or goes to the current view as message 624 otherwise; an
     * impression is logged in both cases.
     */
    @Override
    public boolean onClick(GUIObject sender) {
        String eventName = PlatformService.getNameFromId(sender.getId());
        CookingChefLiveEventInfo eventInfo = eventInfos.get(eventName);

        CookingChefLiveEvent liveEvent = LiveEventManager.findEvent(eventInfo);
        if (liveEvent.info.useAlternateLevelSelect) {
            activePrompt = new LiveEventPrompt("eventIntro", this, liveEvent);
            activePrompt.show();
        }else {
            GameManager.currentView.handleMessage(624, liveEvent);
        }
        logImpression(eventInfo);
        return false;
    }

    /**
     * The touch position and pointer id are not used; only prompt visibility counts.
     */
    public boolean isPromptActive(int x, int y, int pointerId) {
        return activePrompt != null && activePrompt.isVisible();
    }

    /**
     * With no buttons this returns false even if a prompt is visible; otherwise a visible prompt
     * decides through isTouchable.
     */
    public boolean handleTouchUp(int x, int y) {
        if (eventButtons.size() == 0) return false;

        if (activePrompt != null && activePrompt.isVisible()) {
            return activePrompt.isTouchable(x, y);
        }

        return false;
    }

    /**
     * Logs "liveEvent_impression" with the event id under "eventName"; errors are printed and not
     * passed on.
     */
    public final void logImpression(CookingChefLiveEventInfo eventInfo) {
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue data = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            data.put("eventName", eventInfo.eventId);
            AnalyticsManager.logEvent("liveEvent_impression", data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handlePromptEvent(String eventName) {
        // "startEvent" starts the current event, pushes view 499 or 500 depending on
        // useAlternateLevelSelect, records the play and closes the prompt; "closePanel" only
        // closes it, and any other name is ignored.
        if (eventName.equals("startEvent")) {
            LiveEventManager.startEvent(LiveEventManager.currentEvent);
            if (LiveEventManager.currentEvent.info.useAlternateLevelSelect) {
                Game.pushView(499);
                closePrompt();
            } else {
                Game.pushView(500);
            }
            LiveEventManager.trackPlay(LiveEventManager.currentEvent.info);
            closePrompt();
        } else if (eventName.equals("closePanel")) {
            closePrompt();
        }

    }
}
