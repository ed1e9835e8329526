/*
 * A screen-space widget whose integer hit box is worked out from its centre, its unscaled size and
 * its scale each time setPosition, setScale, setup or updateBounds runs. All touch entries go
 * through hitTest, which checks contains and then press, which forwards the click to the listener.
 * paint draws through render, which picks a bitmap by state or fills a shaded box for the label.
 * The dispose-style methods all end in dispose.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

/**
 * Button or widget with bounds. A bitmap button shows bitmaps[state] (state 0 normal, 1 pressed or
 * off); a text button shows its label. A touch inside the bounds clicks it and tells the listener.
 */
public class GUIObject {

    public int id;
    public float posX;
    public float posY;
    /**
     * Hit box in screen pixels, from the corner with the smallest x and y; it is derived, so
     * changing width, height or scale directly leaves it stale until updateBounds runs.
     */
    public int boundsX;
    public int boundsY;
    public int boundsWidth;
    public int boundsHeight;
    /**
     * Unscaled size; the bounds use it multiplied by scale.
     */
    public float width;
    public float height;
    /**
     * Picks the bitmap to draw; states past the last bitmap show the last one.
     */
    public int state;
    /**
     * While false the object neither draws nor takes touches.
     */
    public boolean active = true;
    public float scale = 1f;
    public GUIObjectEventListener listener;
    public Bitmap[] bitmaps;
    public String label;

    public GUIObject(int id) {
        this.id = id;
    }

    public static GUIObject create(int id, float x, float y, Bitmap bitmap) {
        return createButton(id, x, y, new Bitmap[]{bitmap});
    }

    public static GUIObject create(int id, float x, float y, Bitmap[] bitmaps) {
        return createButton(id, x, y, bitmaps);
    }

    public static GUIObject createButton(int id, float x, float y, Bitmap bitmap) {
        return createButton(id, x, y, new Bitmap[]{bitmap});
    }

    /**
     * A bitmap button centred on (x, y), as large as its first bitmap.
     */
    public static GUIObject createButton(int id, float x, float y, Bitmap[] bitmaps) {
        GUIObject button = new GUIObject(id);
        button.bitmaps = bitmaps;
        // Size comes from the first bitmap alone, so bitmaps must hold at least one entry.
        button.width = bitmaps[0].getWidth();
        button.height = bitmaps[0].getHeight();
        button.setPosition(x, y);
        return button;
    }

    /**
     * A text button of the given size centred on (x, y).
     */
    public static GUIObject createButton(int id, String label, float x, float y, float width, float height) {
        GUIObject button = new GUIObject(id);
        button.label = label;
        button.width = width;
        button.height = height;
        button.setPosition(x, y);
        return button;
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
        updateBounds();
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateBounds();
    }

    public void updateBounds() {
        boundsWidth = (int) (width * scale);
        boundsHeight = (int) (height * scale);
        // Example: posX 100, width 50, scale 1.5 gives boundsWidth 75 and boundsX (int)(100 -
        // 37.5) = 62.
        boundsX = (int) (posX - boundsWidth / 2f);
        boundsY = (int) (posY - boundsHeight / 2f);
    }

    public int getId() {
        return id;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public float getCenterX() {
        // Worked from the truncated bounds, so it can be off posX by under a pixel: in the example
        // above 62 + 37.5 = 99.5.
        return boundsX + boundsWidth / 2f;
    }

    public float getCenterY() {
        return boundsY + boundsHeight / 2f;
    }

    public boolean contains(int x, int y) {
        // Both edges are inclusive, so a box 75 wide accepts 76 pixel columns.
        return active && x >= boundsX && x <= boundsX + boundsWidth && y >= boundsY && y <= boundsY + boundsHeight;
    }

    /**
     * A touch inside the bounds clicks the object.
     */
    public boolean hitTest(int x, int y) {
        if (!contains(x, y)) {
            return false;
        }
        press();
        return true;
    }

    public boolean onTouch(int x, int y) {
        return hitTest(x, y);
    }

    /**
     * A release uses the same hit test, so it also calls the listener.
     */
    public boolean pointerReleased(int x, int y) {
        return hitTest(x, y);
    }

    public void press() {
        if (listener != null) {
            listener.guiObjectClicked(this);
        }
    }

    public void update() {
    }

    public void setup() {
        updateBounds();
    }

    public void refresh() {
    }

    public void paint(PolygonSpriteBatch batch) {
        render(batch);
        renderOverlay(batch);
    }

    public void render(PolygonSpriteBatch batch) {
        if (!active) {
            return;
        }
        if (bitmaps != null) {
            // With a single bitmap the clamp shows it in every state.
            Bitmap bitmap = bitmaps[Math.min(state, bitmaps.length - 1)];
            Bitmap.drawScaled(batch, bitmap, boundsX, boundsY, scale);
        } else if (label != null) {
            // A text button is darker grey at state 0 and lighter otherwise, drawn at alpha 200 of
            // 255, with the label inset 5 pixels.
            int shade = state == 0 ? 60 : 120;
            Bitmap.fillRect(batch, boundsX, boundsY, boundsWidth, boundsHeight, shade, shade, shade, 200);
            Bitmap.drawString(batch, label, boundsX + 5, boundsY + 5);
        }
    }

    public void renderOverlay(PolygonSpriteBatch batch) {
    }

    public void onEvent(int eventId) {
    }

    public void onAnimationEvent(int trackId, float time, String eventName) {
    }

    public void onAnimationTrackEvent(int trackId, int animationId) {
    }

    public void onAnimationStart(int trackId, int animationId) {
    }

    /**
     * The end of an animation is the event that animated buttons act on.
     */
    public void onAnimationComplete(int animationId) {
        onEvent(animationId);
    }

    public void dispose() {
        // Only the references are dropped; this method does not dispose the bitmaps.
        listener = null;
        bitmaps = null;
    }

    public void deallocate() {
        dispose();
    }

    public void deallocateObject() {
        deallocate();
    }

    public void destroy() {
        dispose();
    }

    public void release() {
        dispose();
    }
}
