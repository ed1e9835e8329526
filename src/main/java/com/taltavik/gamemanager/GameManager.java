/*
 * Keeps the screen metrics, the active GameView and shared settings in static fields, and routes
 * the platform's frame and input calls to that view. Besides the view, each frame updates the
 * dynamic event client and draws it and the dynamic config client over everything the view
 * painted. Pointer presses and releases go first to those clients, which can take them; all other
 * input and lifecycle calls go straight to the view. Every routed call is dropped while no view is
 * set.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.platform.Storage;

/**
 * Holds the screen metrics and the current view, and runs the frame for the platform: update(),
 * paint(batch), then the view's releaseAll(), which may switch the view. Input arrives through
 * the pointer and key entries and goes to the current view.
 */
public class GameManager {

    /**
     * Created eagerly; only processFrame and refresh need this instance, everything else is
     * static.
     */
    public static GameManager instance = new GameManager();

    public static GameView currentView;
    public static int currentViewId;
    public static int pendingViewId;

    public static float screenWidth;
    public static float screenHeight;
    public static int screenOffsetY;
    public static int screenTopOffset;
    public static int verticalOffset;
    public static float verticalPadding;
    public static int screenMargin;
    public static int topOffset;

    public static int buildType;
    public static boolean nextLevelRequested;
    // The dynamic offer took the last press, so its release is the offer's too.
    public static boolean offerTouch;

    /**
     * Frames run since start; timers that nobody updates count time by it.
     */
    public static long frameCount;

    public static OrthographicCamera camera = new OrthographicCamera();
    public static FloatValue zoom = new FloatValue(1f);
    /**
     * Holders keep the FloatValue object and see changes made by others; reset puts zoom and
     * timeScale back to 1 but leaves screenFader as it is.
     */
    public static FloatValue timeScale = new FloatValue(1f);
    public static FloatValue screenFader = new FloatValue(0f);

    public static String uuid;
    public static boolean uuidReady;

    public static float cursorWidth;
    public static float cursorHeight;
    private static Cursor activeCursor;

    /**
     * A float setting that can be read and changed by reference.
     */
    public static class FloatValue {
        public float value;

        public FloatValue(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public void setAlpha(float alpha) {
            setValue(alpha);
        }
    }

    public static void update() {
        frameCount++;
        // currentView is read once, so a change made during this update does not split the frame
        // across two views.
        GameView view = currentView;
        if (view != null) {
            view.update();
            // The event client is updated only while a view exists.
            DynamicEventClient.getInstance().update();
        }
    }

    /**
     * Background, the view itself, overlay; then the view's end-of-frame work (sound, music and a
     * pending view switch).
     */
    public static void paint(PolygonSpriteBatch batch) {
        GameView view = currentView;
        if (view == null) {
            return;
        }
        // Without a graphics backend the fixed step stands in for the frame time.
        float deltaTime = Gdx.graphics != null ? Gdx.graphics.getDeltaTime() : Timer.FRAME;
        view.paintBackground(batch, deltaTime);
        view.paint(batch);
        view.paintOverlay(batch, deltaTime);
        DynamicEventClient.getInstance().draw(batch);
        DynamicConfigClient.draw(batch);
        // Runs after all drawing, so a view switch it makes never happens halfway through a paint.
        view.releaseAll();
    }

    public static void pointerPressed(int pointer, int x, int y) {
        // Cleared on each press so a flag left by an earlier offer press cannot swallow this
        // gesture's release.
        offerTouch = false;
        // The event client has first pick; only if it declines is the config client asked, and its
        // answer is kept in offerTouch so the matching release is swallowed too. A press the event
        // client takes leaves offerTouch false.
        if (DynamicEventClient.getInstance().handleTouch(x, y) || (offerTouch = DynamicConfigClient.handlePointer(x, y))) return;
        if (currentView != null) {
            currentView.pointerPressed(pointer, x, y);
        }
    }

    public static void pointerDragged(int pointer, int x, int y) {
        if (currentView != null) {
            currentView.pointerDragged(pointer, x, y);
        }
    }

    public static void pointerReleased(int pointer, int x, int y) {
        // Drags are not filtered this way; pointerDragged reaches the view even during an offer
        // touch.
        if (DynamicEventClient.getInstance().handleTouchUp(x, y) || offerTouch) return;
        if (currentView != null) {
            currentView.pointerReleased(pointer, x, y);
        }
    }

    public static void mouseMoved(int x, int y) {
        if (currentView != null) {
            currentView.onMouseMoved(x, y);
        }
    }

    public static void scrolled(int x, int y) {
        if (currentView != null) {
            currentView.onScrolled(x, y);
        }
    }

    public static void keyPressed(int keyCode, int value) {
        if (currentView != null) {
            currentView.keyPressed(keyCode, value);
        }
    }

    public static void keyReleased(int keyCode, int value) {
        if (currentView != null) {
            currentView.keyReleased(keyCode, value);
        }
    }

    public static void keyTyped(int character, int value) {
        if (currentView != null) {
            currentView.keyTyped(character, value);
        }
    }

    public static void onBackPressed() {
        if (currentView != null) {
            currentView.onBackPressed();
        }
    }

    public static void onPause() {
        if (currentView != null) {
            currentView.onPause();
        }
    }

    public static void onResume() {
        if (currentView != null) {
            currentView.onResume();
        }
    }

    public static void setGameState(int state) {
    }

    public static void resumeGameplay() {
        setGameState(0);
    }

    /**
     * Only these fields return to their defaults; screen metrics, frameCount and currentView stay.
     */
    public static void reset() {
        nextLevelRequested = false;
        pendingViewId = 0;
        zoom.setValue(1f);
        timeScale.setValue(1f);
    }

    /**
     * The player's id for the score server, made once and kept in Storage.
     */
    public void processFrame(int width, int height) {
        if (uuidReady) {
            return;
        }
        // The empty default means no id is stored yet: the first run makes a random UUID and saves
        // it, later runs read it back. Once uuidReady is set every call returns at once, and width
        // and height play no part.
        uuid = Storage.getValue("uuid", "");
        if (uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString();
            Storage.save("uuid", uuid);
        }
        uuidReady = true;
    }

    public void refresh(int width, int height) {
        processFrame(width, height);
    }

    public static void setCursorSize(float width, float height) {
        cursorWidth = width;
        cursorHeight = height;
    }

    /**
     * Uses the image, scaled to the cursor size, as the mouse cursor where the platform has one.
     */
    public static void setCursorImage(String path) {
        if (Gdx.graphics == null || Gdx.files == null || !Gdx.files.internal(path).exists()) {
            return;
        }
        Pixmap image = new Pixmap(Gdx.files.internal(path));
        // A cursor size of 0 or less keeps the image's own size on that axis.
        int width = cursorWidth > 0 ? (int) cursorWidth : image.getWidth();
        int height = cursorHeight > 0 ? (int) cursorHeight : image.getHeight();
        Pixmap scaled = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        // Stretches the whole image into width by height; the cursor's hotspot is its (0, 0)
        // corner.
        scaled.drawPixmap(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, width, height);
        Cursor cursor = Gdx.graphics.newCursor(scaled, 0, 0);
        Gdx.graphics.setCursor(cursor);
        // The previous cursor is disposed only after the new one is set, so the platform is never
        // left pointing at a disposed cursor.
        if (activeCursor != null) {
            activeCursor.dispose();
        }
        activeCursor = cursor;
        // libGDX lets both pixmaps be disposed once the cursor has been made from them.
        scaled.dispose();
        image.dispose();
    }
}
