/*
 * Static helpers back the platform calls the game makes, often under several names; most names are
 * one-line aliases of a single method per job. Name ids come from a shared registry that only
 * grows: stringToId hands out the next id the first time a name is seen, and idToString turns it
 * back. Requests and dialogs started by sendHttpRequest and the show methods run on daemon threads
 * from GameGDX.runAsync and come back through GameGDX.postRunnable, so their listeners and view
 * callbacks run on the render thread at the start of a frame. Phone features such as vibrate and
 * the loading and gameplay notices only log through Debug.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Cursor;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.NetworkResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

/**
 * The game's view of the platform: one registry that turns names into int ids and back, random
 * numbers, time, HTTP requests, messages (logged on the desktop) and dialogs, and small device hooks.
 */
public class PlatformService {

    /**
     * Ids start here, clear of the small numbers the game uses as event and state codes.
     */
    public static final int FIRST_ID = 10000;

    /**
     * Kept in step: names.get(id - FIRST_ID) is the name whose ids entry is id. Both are touched
     * only inside the synchronized static methods, so they share the class lock.
     */
    public static HashMap<String, Integer> ids = new HashMap<>();
    public static java.util.ArrayList<String> names = new java.util.ArrayList<>();
    public static Random random = new Random();
    /**
     * Separate from the name registry; the first generateUniqueId call returns 1, the next 2.
     */
    public static int uniqueId;

    public static synchronized int stringToId(String name) {
        Integer id = ids.get(name);
        if (id == null) {
            // The first new name gets 10000, the second 10001; asking again for a known name
            // returns its stored id. HashMap accepts a null key, so null gets an id like any name.
            id = FIRST_ID + names.size();
            names.add(name);
            ids.put(name, id);
        }
        return id;
    }

    public static synchronized String idToString(int id) {
        int index = id - FIRST_ID;
        // Ids below 10000, or never handed out, give null.
        if (index < 0 || index >= names.size()) return null;
        return names.get(index);
    }

    public static int getAnimationId(String name) { return stringToId(name); }

    public static int getId(String name) { return stringToId(name); }

    public static int getIdFromString(String name) { return stringToId(name); }

    public static int getEventId(String name) { return stringToId(name); }

    public static int getIdFromName(String name) { return stringToId(name); }

    public static int toId(String name) { return stringToId(name); }

    public static int getStringId(String name) { return stringToId(name); }

    public static int createId(String name) { return stringToId(name); }

    public static int stringToKey(String name) { return stringToId(name); }

    public static String getStringFromId(int id) { return idToString(id); }

    public static String getNameFromId(int id) { return idToString(id); }

    public static String getAnimationName(int id) { return idToString(id); }

    public static String animationName(int id) { return idToString(id); }

    public static String keyToString(int id) { return idToString(id); }

    public static int generateUniqueId() {
        return ++uniqueId;
    }

    public static int parseInt(String value) {
        // Surrounding spaces are trimmed first; any other non-digit throws NumberFormatException.
        return Integer.parseInt(value.trim());
    }

    /**
     * Goes to the name registry, not parseInt, so "12" gets a registry id of 10000 or more, not
     * 12.
     */
    public static int convertStringToInt(String name) { return stringToId(name); }

    /**
     * An int in [0, n); 0 when n is not positive.
     */
    public static int randomIndex(int n) {
        // Random.nextInt would throw for n of 0 or below; here those give 0.
        return n > 0 ? random.nextInt(n) : 0;
    }

    public static int getRandom(int n) { return randomIndex(n); }

    public static int random(int n) { return randomIndex(n); }

    public static int randomInt(int n) { return randomIndex(n); }

    public static int getRandomInt(int n) { return randomIndex(n); }

    public static int getRandomNumber(int n) { return randomIndex(n); }

    /**
     * An int in [min, max); min when the range is empty.
     */
    public static int randomIntBetween(int min, int max) {
        // With min 5 and max 8 the result is 5 plus 0, 1 or 2, so 5 to 7; max at or below min
        // gives min.
        return min + randomIndex(max - min);
    }

    public static int getRandom(int min, int max) { return randomIntBetween(min, max); }

    public static int random(int min, int max) { return randomIntBetween(min, max); }

    public static int getRandomRange(int min, int max) { return randomIntBetween(min, max); }

    public static int getRandomBetween(int min, int max) { return randomIntBetween(min, max); }

    public static int randomRange(int min, int max) { return randomIntBetween(min, max); }

    /**
     * The doubles truncate toward zero first: (1.9, 4.2) becomes the range [1, 4).
     */
    public static int randomInt(double min, double max) { return randomIntBetween((int) min, (int) max); }

    public static int randomInt() {
        return random.nextInt();
    }

    /**
     * A float in [min, max).
     */
    public static float randomFloatBetween(float min, float max) {
        // nextFloat is in [0, 1): with min 2 and max 4, a draw of 0.5 gives 3. If max is below min
        // the result falls in (max, min].
        return min + random.nextFloat() * (max - min);
    }

    public static float randomFloat(double min, double max) { return randomFloatBetween((float) min, (float) max); }

    public static float getRandomFloat(float min, float max) { return randomFloatBetween(min, max); }

    public static float getRandom(float min, float max) { return randomFloatBetween(min, max); }

    public static float randomRange(float min, float max) { return randomFloatBetween(min, max); }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static boolean getRandomBoolean() { return randomBoolean(); }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() { return currentTimeMillis(); }

    public static long getCurrentTime() { return currentTimeMillis(); }

    public static String getTimeStamp() {
        return String.valueOf(currentTimeMillis());
    }

    public static TimeUnit getTimeUnit() {
        // The unit the callers get for elapsed-time checks is whole days.
        return TimeUnit.DAYS;
    }

    /**
     * Whole units elapsed since a time in milliseconds.
     */
    public static long getElapsedTimeSince(long sinceMillis, TimeUnit unit) {
        // TimeUnit.convert truncates: 36 hours in milliseconds is 1 day. A time in the future
        // gives a negative count.
        return unit.convert(currentTimeMillis() - sinceMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Whole units elapsed since a time stamp written by getTimeStamp.
     */
    public static long getElapsedTime(String timeStamp, TimeUnit unit) {
        // A stamp that is not a number throws NumberFormatException.
        return getElapsedTimeSince(Long.parseLong(timeStamp.trim()), unit);
    }

    public static void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller see the interrupt; the sleep ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends a GET when body is empty and a form POST otherwise. Returns the response text, or null
     * when the request fails; the listener, if any, gets the same value.
     */
    public static String sendRequest(String url, String body, NetworkResponseListener listener) {
        String response = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s to read; either timeout throws and is caught below, leaving
            // null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A null or empty body means GET.
            if (body != null && !body.isEmpty()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Only 2xx responses are read; any other status gives null without an exception, and a
            // 204 gives an empty string.
            if (connection.getResponseCode() / 100 == 2) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
                    // Decoded as UTF-8 whatever charset the server declares.
                    response = bytes.toString("UTF-8");
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            Debug.log("Request failed: " + url + " " + e);
        }
        // Runs on the caller's thread, also when the response is null.
        if (listener != null) listener.onResponse(response);
        return response;
    }

    /**
     * A server address the code names, with its scheme and host replaced by the game.server
     * setting when one is given (e.g. http://127.0.0.1:8014).
     */
    public static String serverAddress(String url) {
        String server = System.getProperty("game.server");
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static String getStringResponseFromServer(String url, String body, NetworkResponseListener listener) { return sendRequest(url, body, listener); }

    public static String postRequest(String url, String body, NetworkResponseListener listener) { return sendRequest(url, body, listener); }

    /**
     * Runs the request on a background thread; the listener gets the response on the render thread.
     */
    public static void sendHttpRequest(final String url, final String body, final NetworkResponseListener listener) {
        GameGDX.runAsync(new Runnable() {
            @Override
            public void run() {
                // Passing null here means only the posted call below delivers the response, so the
                // listener hears it once.
                final String response = sendRequest(url, body, null);
                GameGDX.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The listener must not be null; it is called on the render thread, with
                        // null when the request failed.
                        listener.onResponse(response);
                    }
                });
            }
        });
    }

    public static void sendPostRequest(String url, String body, NetworkResponseListener listener) { sendHttpRequest(url, body, listener); }

    // A plain Swing message with one OK, shown off the game's thread, as the dialogs are.
    public static void showMessage(String title, String message) {
        Debug.log("Message: " + title + ": " + message);
        // The dialog blocks its own thread, not the render loop.
        GameGDX.runAsync(() -> JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE));
    }

    public static void showMessage(int id, String title, String message) { showMessage(title, message); }

    public static void showAlert(String title, String message) { showMessage(title, message); }

    // A plain Swing dialog, shown off the game's thread; its answer goes back through answerDialog.
    public static void showDialog(int id, String title, String message, String[] buttons, String[] functions, boolean[] flags) {
        Debug.log("Message: " + title + ": " + message + " " + java.util.Arrays.toString(buttons));
        GameGDX.runAsync(() -> {
            // buttons must have at least one entry for the default choice; closing the window
            // returns -1.
            int button = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
            // A closed window sends no answer, so the view hears nothing.
            if (button >= 0) answerDialog(id, button, functions);
        });
    }

    /**
     * Hands the index of the button pressed to the current view on the game's thread, through each
     * callback the views implement; the coin-pack offer's button first buys its pack (functions[0])
     * through billing.
     */
    public static void answerDialog(int id, int button, String[] functions) {
        GameGDX.postRunnable(() -> {
            // The purchase starts before any view hears the answer, and also when no view is
            // current; functions must be non-null for this dialog.
            if (id == Constants.DIALOG_INSUFFICIENT_CREDITS && button == 0) ShopManagerV2.purchaseItem(functions[0], 100, 2);
            GameView view = GameManager.currentView;
            // With no current view the answer is dropped.
            if (view == null) return;
            view.onDialogResult(id, button, functions);
            view.onDialogButtonClicked(id, button, functions);
            view.onEvent(id, button, functions);
        });
    }

    public static void answerTextInput(int id, String text) {
        // Both text callbacks get the same text on the render thread; with no current view it is
        // dropped.
        GameGDX.postRunnable(() -> {
            if (GameManager.currentView == null) return;
            GameManager.currentView.onDialogTextInput(id, text);
            GameManager.currentView.onTextResult(id, text);
        });
    }

    public static void showDialog(int id, String title, String message, String[] buttons) { showDialog(id, title, message, buttons, null, null); }

    public static void showDialog(int id, String title, String message, String[] buttons, String[] functions) { showDialog(id, title, message, buttons, functions, null); }

    public static void showDecisionDialog(int id, String title, String message, String[] buttons, String[] functions, boolean[] flags) { showDialog(id, title, message, buttons, functions, flags); }

    public static void showInputDialog(int id, String title) {
        Debug.log("Message: " + title + ": ");
        GameGDX.runAsync(() -> {
            // Cancel returns null and sends nothing; OK on an empty field sends "".
            String text = JOptionPane.showInputDialog(null, title);
            if (text != null) answerTextInput(id, text);
        });
    }

    public static void logError(String message, Exception e) {
        Debug.log(message + ": " + e);
    }

    public static void logException(String message, Exception e) { logError(message, e); }

    public static boolean isDebugMode() {
        return Debug.debugMode;
    }

    /**
     * The store review popup is a phone feature; the desktop never asks for it.
     */
    public static boolean shouldShowPopup() {
        return false;
    }

    /**
     * Instance method, unlike the rest; GameGDX keeps one in its platform field.
     */
    public boolean isNetworkAvailable() {
        try {
            java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                java.net.NetworkInterface networkInterface = interfaces.nextElement();
                // True as soon as any interface is up and not loopback; this says nothing of
                // whether a server can be reached.
                if (networkInterface.isUp() && !networkInterface.isLoopback()) return true;
            }
        } catch (java.net.SocketException e) {
            Debug.log("No network: " + e);
        }
        return false;
    }

    public static void init() {
        // Replaces the generator with a new unseeded one.
        random = new Random();
    }

    public static void vibrate(int milliseconds) {
        Debug.log("vibrate " + milliseconds);
    }

    public static void vibrate(float low, float high, int milliseconds) { vibrate(milliseconds); }

    public static void exitGame() {
        // Gdx.app is null before libGDX starts, when this does nothing.
        if (Gdx.app != null) Gdx.app.exit();
    }

    public static void exitApp() { exitGame(); }

    public static void showCursor() {
        if (Gdx.graphics != null) Gdx.graphics.setSystemCursor(Cursor.SystemCursor.Arrow);
    }

    public static void hideCursor() {
        // The None system cursor hides the pointer over the window; showCursor sets the arrow
        // back.
        if (Gdx.graphics != null) Gdx.graphics.setSystemCursor(Cursor.SystemCursor.None);
    }

    public static void collectGarbage() {
        // Only a request; the JVM may not collect at once.
        System.gc();
    }

    /**
     * Gives sounds of this type a random pitch between min and max.
     */
    public static void setSoundSpeed(float min, float max, int type) {
        // Before sounds are loaded the call is ignored.
        if (SoundManager.sounds == null) return;
        // No sound of this type means nothing changes.
        Sound sound = SoundManager.findSound(type);
        if (sound != null) {
            sound.minPitch = min;
            sound.maxPitch = max;
        }
    }

    public static void setTouchPosition(float x, double y) {
        // Stored as given and truncated toward zero, without the toScreenX scaling the event
        // handlers apply.
        GameGDX.pointerX = (int) x;
        GameGDX.pointerY = (int) y;
    }

    /**
     * Screen units to window pixels.
     */
    public static int toDevicePixels(double units) {
        // Before graphics exist, or while the screen width is 0, units pass through unchanged.
        if (Gdx.graphics == null || GameManager.screenWidth == 0) return (int) units;
        // A 1920-pixel-wide window and a 1280-unit screen turn 100 units into 150 pixels.
        return (int) (units * Gdx.graphics.getWidth() / GameManager.screenWidth);
    }

    public static int convertSize(double units) { return toDevicePixels(units); }

    /**
     * The loading thread is the render thread: the GL context lives there, so the loading work runs
     * in the view's updates on the following frames.
     */
    public static void startLoadingThread() {
        GameGDX.instance.loadingThread = Thread.currentThread();
    }

    public static void stopLoadingThread() {
        // Clears what startLoadingThread set.
        GameGDX.instance.loadingThread = null;
    }

    public static void onLoadingStep() {
        Debug.log("loading step");
    }

    public static void hideLoading() {
        Debug.log("loading hidden");
    }

    public static void onGameplayStarted() {
        Debug.log("gameplay started");
    }

    public static void onLevelCleared() {
        Debug.log("level cleared");
    }

    public static void onViewCreated() {
        Debug.log("view created");
    }

    public static void prepareForViewChange() {
    }

    /**
     * Drops the work posted to run on later frames.
     */
    public static void stopAllTimers() {
        // Posted dialog answers and network responses still waiting are lost with the rest; a
        // request or dialog still on its thread will post its answer afterwards.
        GameGDX.instance.handler.reset();
    }

    public static void setAnchor(float x, int y) {
        // Only logs the position.
        Debug.log("anchor " + x + "," + y);
    }
}
