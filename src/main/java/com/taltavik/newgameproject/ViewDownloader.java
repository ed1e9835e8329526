/*
 * A loading view shown while a level downloads: its constructor loads the background, bar and
 * font, then lays out the bar, and render draws the background centred with a localized
 * "Downloading: <level name>" caption at 5% of the screen height. isInternetAvailable asks the
 * platform for network state and shows a no-connection message only while this view, id 999, is
 * current. releaseResources frees the layout points, fill image and tip message under a re-entry
 * guard, and deallocate follows it by disposing all bitmaps.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.screens.TipMessage;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

public class ViewDownloader extends GameView {
    //UI details
    public GameFont font;
    public Bitmap background;
    public Point loadingCenter;
    public Bitmap loadingBarFrame, loadingFill;
    public Point barFillPosition;
    public float animationSpeed;
    public int barWidth;
    public TipMessage tipMessage;
    public boolean disposing = false;

    public ViewDownloader() {
        super("ViewDownloader");
        // isInternetAvailable recognises this view by id 999.
        viewId = 999;


        try {
            background = new Bitmap("Images/GUI/LoadingScreen/bg.png");
            loadingFill = new Bitmap("Images/GUI/LoadingScreen/loadingframefill.png");
            new Bitmap("Images/GUI/LoadingScreen/LBplane.png");
            new Bitmap("Images/GUI/LoadingScreen/leftCorner_fill.png");
            loadingBarFrame = new Bitmap("Images/GUI/LoadingScreen/loadingbarframe.png");
            font = new GameFont("fonts/1/fonts");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar centre sits at half the screen width and 90% of the screen height.
        loadingCenter = new Point(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.9f);
        // The fill starts six fill-widths in from the frame's left edge: with a 1280-wide screen,
        // a 600-wide frame and a 10-wide fill, x = 640 - 300 + 60 = 400.
        barFillPosition = new Point(loadingCenter.x - loadingBarFrame.getWidth() * 0.5f + loadingFill.getWidth() * 6, GameManager.screenHeight * 0.8f);
        barWidth = loadingBarFrame.getWidth();
        // The speed scales with the bar, so a 600-wide frame gives 0.3.
        animationSpeed = barWidth * 0.0005f;
    }

    public static void updateTime(float timeDiff) {
    }

    public static boolean isInternetAvailable() {
        if (!GameGDX.instance.platform.isNetworkAvailable()) {
            if (GameManager.currentView != null && GameManager.currentView.viewId == 999) {
                PlatformService.showMessage("No Internet Connection", "Please check your internet connection and try again later. ");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPayload(String payload) {

    }

    @Override
    public void onTouchCancel(int _x, int _y) {

    }

    @Override
    public void onCommand(int _x, int _y, String[] data) {

    }

    @Override
    public void onPointerMove(int _x, int _y, int p) {

    }

    @Override
    public void onMessage(int _command, String data) {

    }

    @Override
    public void update(PolygonSpriteBatch g, float timeDiff) {

    }

    @Override
    public void render(PolygonSpriteBatch g) {
        String text = "Downloading";
        Bitmap.drawBitmap(g, background, GameManager.screenWidth / 2.0f - background.getWidth() / 2.0f, GameManager.screenHeight / 2.0f - background.getHeight() / 2.0f, 1.0f);
        try {
            // Any failure while getting the level or localizing leaves the plain "Downloading"
            // text; otherwise "LEVEL" in the name is replaced by its localized word.
            text = LocalizationManager.localize("Downloading") + ": " + LevelInfo.getCurrentLevel().getName().replace("LEVEL", LocalizationManager.localize("LEVEL"));
        } catch (Exception e) {
        }

        drawText(g, text, GameManager.screenWidth / 2, GameManager.screenHeight * 0.05f, font, 1f);
    }

    @Override
    public void deallocate() {
        // Resources go first, then statics, then all bitmaps through Bitmap.disposeAll.
        releaseResources();
        releaseStatics();
        Bitmap.disposeAll();
    }

    @Override
    public void onPause() {
        // Each pause speeds the animation up by 10%, so 0.3 becomes 0.33.
        animationSpeed *= 1.1f;
    }

    /**
     * Centres the text on (x, y) by subtracting half the measured width and half the line height,
     * each times scale, and draws it in opaque white.
     */
    public final void drawText(PolygonSpriteBatch g, String text, float x, float y, GameFont font, float scale) {
        font.drawScaledTinted(text, g, x - (font.measureWidth(text) / 2) * scale, y - (font.getLineHeight() / 2) * scale, 255, 255, 255, 255, scale);
    }

    @Override
    public void releaseResources() {
        // disposing makes a nested call return at once, and it is reset at the end so the view can
        // be released again.
        if (disposing) {
            return;
        }
        disposing = true;
        if (barFillPosition != null) {
            barFillPosition.deallocate();
        }
        barFillPosition = null;
        if (loadingCenter != null) {
            loadingCenter.deallocate();
        }
        loadingCenter = null;
        if (loadingFill != null) {
            loadingFill.dispose();
        }
        loadingFill = null;
        if (tipMessage != null) {
            tipMessage.dispose();
        }
        tipMessage = null;
        super.releaseResources();
        disposing = false;
    }

    @Override
    public void onEvent(String eventName) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onResourceLoaded(ShapeRenderer event) {
    }

    @Override
    public void onTouchUp(int _x, int y) {
    }

    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onPointerDrag(int _x, int _y, int p) {
    }

    @Override
    public void onPointerUp(int _x, int _y, int p) {
    }

    public static void releaseStatics() {
    }
}
