/*
 * Online hi-score screen: it submits the player's score together with the device UUID, then shows
 * the top 30 names and scores and the player's rank from the reply. The constructor sets up the
 * fields, loads the bitmaps, derives the button positions from their sizes, blocks until the UUID
 * is ready, and then starts a background thread for the request. Three flags, loading,
 * connectionFailed and scoresReady, are set by the request callback and read by paint to choose
 * between a loading text, a retry prompt and the table. Exit requests from input and the back key
 * are stored in a flag and carried out in update.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ViewScores extends GameView implements Runnable {

    public Bitmap backButtonBitmap, yesButtonBitmap, noButtonBitmap, backgroundBitmap;
    public String[] playerNames, playerScores;
    public String scoreString;
    public String playerRank;

    /**
     * Written from the network callback and read while painting; paint checks loading first, then
     * connectionFailed, then scoresReady.
     */
    public boolean scoresReady, loading;
    public boolean connectionFailed;
    /**
     * Set by requestExit and cleared by update, so the view change happens on the main loop rather
     * than inside an input callback.
     */
    public boolean exitRequested;

    public Point yesButtonPosition, backButtonPosition, noButtonPosition;

    /*Define what happens on creation of this view*/
    public ViewScores() {
        viewId = 531;
        initFields();
        loadBitmaps();
        initPositions();
        waitForUuid();
        startDownload();
    }

    public final void startDownload() {
        Debug.log("downloadingSCores");
        // The flags are reset before the thread starts, so paint shows the loading text until the
        // callback reports a result.
        connectionFailed = false;
        scoresReady = false;
        loading = true;
        new Thread(this).start();
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        Bitmap.drawBitmap(spriteBatch, backgroundBitmap, 0, 0);

        Game.fontSet1.drawAt("Global Hi-scores", spriteBatch, GameManager.screenWidth / 2 - Game.fontSet1.measureWidth("Global Hi-scores") / 2, GameManager.screenHeight / 30);


        if (loading) {
            Game.fontSet1.drawAt("Loading", spriteBatch, GameManager.screenWidth / 2 - Game.fontSet1.measureWidth("Loading") / 2, GameManager.screenHeight / 2 - Game.fontSet1.getLineHeight() / 2);
            Bitmap.drawBitmap(spriteBatch, backButtonBitmap, backButtonPosition.x, backButtonPosition.y);

        } else if (connectionFailed) {
            Game.fontSet1.drawAt("Connection to server failed. Retry?", spriteBatch, GameManager.screenWidth / 2 - Game.fontSet1.measureWidth("Connection to server failed. Retry?") / 2, GameManager.screenHeight / 2);

            Bitmap.drawBitmap(spriteBatch, noButtonBitmap, noButtonPosition.x, noButtonPosition.y);
            Bitmap.drawBitmap(spriteBatch, yesButtonBitmap, yesButtonPosition.x, yesButtonPosition.y);

        } else if (scoresReady) {
            Bitmap.drawBitmap(spriteBatch, backButtonBitmap, 0, GameManager.screenHeight - backButtonBitmap.getHeight());

            // Only the first 30 of the 50 slots are drawn, one row every 25 pixels starting at y
            // 45, so row 30 lands at 45 + 25 * 29 = 770.
            for (int i = 0; i < 30; i++) {
                Game.fontSet1.drawAt((i + 1) + ".", spriteBatch, GameManager.screenWidth / 8, 45 + 25 * i);
                Game.fontSet1.drawAt(playerNames[i], spriteBatch, GameManager.screenWidth / 6, 45 + 25 * i);
                Game.fontSet1.drawAt(playerScores[i], spriteBatch, 2 * GameManager.screenWidth / 3, 45 + 25 * i);
            }

            Game.fontSet1.drawAt("Your rank: " + playerRank, spriteBatch, GameManager.screenWidth / 2 - Game.fontSet1.measureWidth("Your rank: " + playerRank) / 2, GameManager.screenHeight - Game.fontSet1.getLineHeight() * 2);
        }
    }

    @Override
    public void deallocate() {
        disposeBitmaps();
        playerNames = null;
        playerScores = null;
        playerRank = null;
        yesButtonPosition = null;
    }

    public final void disposeBitmaps() {
        if (backButtonBitmap != null) backButtonBitmap.dispose();
        backButtonBitmap = null;
        if (yesButtonBitmap != null) yesButtonBitmap.dispose();
        yesButtonBitmap = null;
        if (noButtonBitmap != null) noButtonBitmap.dispose();
        noButtonBitmap = null;
        if (backgroundBitmap != null) backgroundBitmap.dispose();
        backgroundBitmap = null;
    }

    public final void initFields() {
        connectionFailed = false;
        loading = true;
        scoresReady = false;
        playerNames = new String[50];
        playerScores = new String[50];
        playerRank = "NA";

        // During a live event the event's current score is sent; otherwise the stored topScore is
        // sent, or "0" when nothing is stored.
        scoreString = (LiveEventManager.currentEvent != null ? LiveEventManager.currentEvent.getCurrentScore() + "" : Storage.get("topScore", "0")) +"";
    }

    public final void loadBitmaps() {

        backButtonBitmap = new Bitmap("/Images/GUI/ScoreView/back_button.png");
        yesButtonBitmap = new Bitmap("/Images/GUI/ScoreView/yes_button.png");
        noButtonBitmap = new Bitmap("/Images/GUI/ScoreView//no_button.png");
        backgroundBitmap = new Bitmap("/Images/GUI/LoadingScreen/bg.png");

    }

    public final void initPositions() {
        // Requires loadBitmaps to have run first. Yes goes in the bottom-right corner, while back
        // and no both go at the left edge along the bottom.
        yesButtonPosition = new Point(GameManager.screenWidth - yesButtonBitmap.getWidth(), GameManager.screenHeight - yesButtonBitmap.getHeight());
        backButtonPosition = new Point(0, GameManager.screenHeight - backButtonBitmap.getHeight());
        noButtonPosition = new Point(0, GameManager.screenHeight - noButtonBitmap.getHeight());
    }

    /*Define what happens in main loop of this view*/
    @Override
    public void update() {
        // The flag is cleared before the view push, so each request triggers exactly one exit.
        if (exitRequested) {
            exitRequested = false;
            Game.playSound157();
            Game.pushView(505);
        }
    }

    @Override
    public void onBackPressed() {
        requestExit();
    }

    public final void waitForUuid() {
        Debug.log("checking UUID: " + GameManager.uuid);
        // Busy-waits on the calling thread while running whole game frames, so the UUID can become
        // ready; the constructor does not return until it does.
        while (!GameManager.uuidReady) {
            GameManager.instance.processFrame(PlatformService.toDevicePixels(GameManager.screenWidth), PlatformService.toDevicePixels(GameManager.screenHeight));
        }
        Debug.log("done checking UUID: " + GameManager.uuid);
    }

    @Override
    public void run() {
        submitScore();
    }

    public final void retry() {
        Game.playSound157();
        startDownload();
        loading = true;
        connectionFailed = false;
    }

    public final void requestExit() {
        exitRequested = true;
    }

// ============================================================= NETWORK OPERATIONS

    //send score to online high scrore table
    public final void submitScore() {

        Debug.log(" ======  Submitting Score: " + Storage.get("topScore", null) + " with Username: " + Game.testName);
        String encodedName;
        try {
            // UTF-8 is a charset every Java platform must support, so the raw-name fallback exists
            // only to satisfy the checked exception.
            encodedName = URLEncoder.encode(String.valueOf(Game.testName), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedName = String.valueOf(Game.testName);
        }
        // The score travels as a query string appended to the server address, and sendHttpRequest
        // receives an empty second argument.
        String postDataString = "?UUID=" + GameManager.uuid + "&fname=" + encodedName + "&score=" + scoreString;
        Debug.log("postData: " + postDataString);
        PlatformService.sendHttpRequest(PlatformService.serverAddress("http://scores.example/scores/StuntExtreme.php") + postDataString, "", new NetworkResponseListener() {
            @Override
            public void onResponse(String response) {
                Debug.log("response:" + response);
                try {
                    // Both a null response and any exception while parsing it, such as a missing
                    // separator, end in the retry prompt instead of the table.
                    if (response != null) {
                        applyResponse(response);
                        connectionFailed = false;
                        scoresReady = true;
                        loading = false;
                    } else {
                        connectionFailed = true;
                        loading = false;
                        scoresReady = false;
                    }
                } catch (Exception e) {
                    connectionFailed = true;
                    loading = false;
                    scoresReady = false;
                }

            }
        });
    }

    // response holds 30 "name|score|" pairs followed by "rank|"
    public final void applyResponse(String responseString) {
        // Each field runs up to the next "|", and the cursor then moves past that bar. For
        // "ann|50|...", the name is "ann" (bar at 3), start becomes 4, the score is "50" (bar at
        // 6), and start becomes 7. A missing bar makes indexOf return -1 and substring throw,
        // which the callback treats as a failed connection.
        int start = 0;
        for (int i = 0; i < 30; i++) {
            playerNames[i] = responseString.substring(start, responseString.indexOf("|", start));
            start = responseString.indexOf("|", start) + 1;
            playerScores[i] = responseString.substring(start, responseString.indexOf("|", start));
            start = responseString.indexOf("|", start) + 1;
        }
        playerRank = responseString.substring(start, responseString.indexOf("|", start));
    }

    @Override
    public void paintWithDelta(PolygonSpriteBatch spriteBatch, float dt) {

    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        // Retry is offered only while the failure prompt is showing, on a press strictly inside
        // the yes button's bottom-right rectangle.
        if (connectionFailed)
            if (x > GameManager.screenWidth - yesButtonBitmap.getWidth() && x < GameManager.screenWidth && y > GameManager.screenHeight - yesButtonBitmap.getHeight() && y < GameManager.screenHeight)
                retry();
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // Checked in every state: a release inside the back button's bottom-left rectangle exits
        // the view, and during the failure prompt the no button is drawn at that same left edge.
        if (x > 0 && x < backButtonBitmap.getWidth() && y > GameManager.screenHeight - backButtonBitmap.getHeight() && y < GameManager.screenHeight)
            requestExit();
    }

    @Override
    public void pauseView() {

    }

    @Override
    public void resumeView() {

    }

    @Override
    public void keyPressed(int x, int y) {

    }

    @Override
    public void keyReleased(int x, int y) {

    }

    @Override
    public void keyRepeated(int x, int y) {

    }

    @Override
    public void onDialogButtonClicked(int ID, int returningValue, String[] btnFuncs) {

    }

    @Override
    public void onDialogTextInput(int ID, String returningValue) {

    }

    @Override
    public void onEvent(ShapeRenderer event) {

    }
}
