/*
 * Draws a small health bar attached to a parent entity. The bar is either pinned to a parent bone
 * on each physics step or shifted along with the parent through applyOffset. Each step, the
 * displayed health eases toward the parent's health. When fading is enabled, any change in health
 * brings the bar back to full opacity, and it fades once a one-second timer runs out. Rendering
 * stacks a background, a fill cropped to the displayed fraction of maxHealth, and an outline, all
 * drawn with the same alpha, rotation and scale.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

public class SmallHealthBar extends GameObject {
    /**
     * Shared by every bar; loadConfig builds it on first use, and later calls reuse it.
     */
    public static ConfigrationAttributes config;
    public float displayedHealth;
    public Timer fadeTimer;
    public int alpha = 255, fadeAlpha;
    public boolean fadeOutBar, rotateWithParentBone, rotateWithParent;
    public boolean ignoreParentBoneScale;

    public float lastHealth;

    public SmallHealthBar() {
        super(357);
        loadConfig();
        BitmapCacher.loadSmallBarBitmaps();
        readFlags();
        fadeTimer = new Timer(1f);
        alpha = 255;
    }

    public SmallHealthBar(EntityMapInfo pInfo) {
        super(357, pInfo);
        loadConfig();
        BitmapCacher.loadSmallBarBitmaps();
        readFlags();
        fadeTimer = new Timer(1f);
        alpha = 255;

    }

    public static void loadConfig() {
        if (config != null)
            return;
        config = new ConfigrationAttributes("Configs/GameObjects/SmallHealthBar.csv");
    }

    @Override
    public boolean isOnScreen(Rect cameraRect) {
        // Culling and blocking both defer to the parent, so parent must be set before either is
        // called.
        return parent.isOnScreen(cameraRect);
    }

    @Override
    public void reset() {

    }

    @Override
    public void onEvent(int event, Entity e) {

    }

    @Override
    public void onAnimationEvent(int id) {

    }

    @Override
    public void onUpdateEnd() {

    }

    @Override
    public void onMessage(int messageID, float number, String string) {

    }

    public final void syncWithParent() {
        position.x = parentBone.getWorldX();
        position.y = parentBone.getWorldY();
        if (rotateWithParentBone) {
            angle = parentBone.getRotation();
        }
        if (!ignoreParentBoneScale) setScale(parentBone.getScaleX(), parentBone.getScaleY());
    }

    @Override
    public void applyOffset(float diffX, float diffY, float diffAngle, float originX, float originY) {
        // When position and angle are unchanged, all work is skipped, including the grid update.
        if (diffAngle == 0 && diffY == 0 && diffX == 0)
            return;

        // Bars attached to a bone ignore offsets here and follow the bone in syncWithParent
        // instead.
        if (parentBone == null) {
            ensurePositioned();
            position.x += diffX;
            position.y += diffY;

            if (rotateWithParent) {
                // The rotated point is computed by Utility from the parent's position, the bar's
                // position, originX and originY, and the bar's angle accumulates diffAngle.
                float x = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, originX, originY);
                float y = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, originX, originY);
                float xo = position.x;
                float yo = position.y;
                angle += diffAngle;
                position.x = xo + (x - xo);
                position.y = yo + (y - yo);
            }


            // The spatial grid is refreshed only when a map instance exists and gameObject is set.
            if (PolygonMap.getInstance() != null && gameObject != null)
                PolygonMap.getInstance().grid.updateEntity(this);
            updateChildren();
        }

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onSwitchMessageString(Switch_v2 aSwitchV2, String addressee, String string) {
        if (addressee.equalsIgnoreCase("visible")) {
            invisible = !string.equalsIgnoreCase("true");

        }
    }

    @Override
    public boolean isBlocking(Rect another) {
        return parent.isBlocking(another);
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (parent == null || parent.invisible || invisible)
            return;
        // When the parent is dead, the bar is hidden only after the displayed value has drained to
        // 0.1 or less.
        if (displayedHealth <= 0.1f && parent.health <= 0)
            return;

        float x = position.x - cameraPoint.x;
        float y = position.y - cameraPoint.y;
        float sx = getScaleX() * parent.renderScale;
        float sy = getScaleY() * parent.renderScale;
        Bitmap b = BitmapCacher.smallBarBitmap;
        Bitmap.drawBitmap(polygonSpriteBatch, b, x - b.getWidth() / 2, y - b.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, alpha, b.getWidth() / 2, b.getHeight() / 2, angle, sx, sy);
        b = BitmapCacher.smallFillBitmap;
        // The fill width is cropped to the displayed fraction: width 60, displayedHealth 25 and
        // maxHealth 100 give a 15-pixel fill.
        Bitmap.drawBitmap(polygonSpriteBatch, b, x - b.getWidth() / 2, y - b.getHeight() / 2, 0, 0, b.getWidth() * displayedHealth / parent.maxHealth, b.getHeight(), 255, 255, 255, alpha, b.getWidth() / 2, b.getHeight() / 2, angle, sx, sy);
        b = BitmapCacher.smallBarOutlineBitmap;
        Bitmap.drawBitmap(polygonSpriteBatch, b, x - b.getWidth() / 2, y - b.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, alpha, b.getWidth() / 2, b.getHeight() / 2, angle, sx, sy);

        if (Debug.drawPositions)
            Bitmap.drawDebugPoint(polygonSpriteBatch, position.x, position.y, cameraPoint, ColorRGBA.debugColor);

    }

    @Override
    public void renderDebug(PolygonSpriteBatch aPolygonSpriteBatch, Point point) {
        super.renderDebug(aPolygonSpriteBatch, point);
        Bitmap.drawPoint(aPolygonSpriteBatch, position.x - point.x, position.y - point.y, ColorRGBA.debugColor);
    }

    @Override
    public void initHPBar() {
        minX = position.x - 100;
        maxX = position.x + 100;
        maxY = position.y - 100;
        minY = position.y + 100;
    }

    @Override
    public void release() {

    }


    public final String getConfigValue(String key) {
        // A value in the per-entity map data wins; otherwise the shared CSV value for the same key
        // is used.
        return mapInfo.entityData.getOrDefault(key, config.attributes.get(key));
    }


    @Override
    public void initialize() {
        super.initialize();
    }



    public final void updateHealth() {

        // The lerp factor is speed times deltaTime, so a dead parent drains the bar twice as fast:
        // deltaTime 2 gives a factor of 0.1 while alive and 0.2 once health is zero or below.
        float speed = parent.health <= 0 ? 0.1f : 0.05f;
        displayedHealth = Utility.lerp(displayedHealth, parent.health, speed * deltaTime);
    }

    public final void readFlags() {
        // The "dont" keys are inverted, and Boolean.parseBoolean reads null or any value other
        // than "true" as false. As a result, a bar rotates with its bone and parent unless told
        // not to, and it stays invisible unless "visible" is "true".
        rotateWithParentBone = !Boolean.parseBoolean(getConfigValue("dontRotateWithParentBone"));
        ignoreParentBoneScale = Boolean.parseBoolean(getConfigValue("ignoreParentBoneScale"));
        rotateWithParent = !Boolean.parseBoolean(getConfigValue("dontRotateWithParent"));
        invisible = !Boolean.parseBoolean(getConfigValue("visible"));
        Boolean.parseBoolean(getConfigValue("bossBar"));
        fadeOutBar = Boolean.parseBoolean(getConfigValue("fadeOutBar"));
    }

    public final void updateFade() {
        // Any change in health restarts the one-second timer and snaps the bar back to full
        // opacity.
        if (lastHealth != parent.health) {
            fadeTimer.restart();
            alpha = 255;
            fadeAlpha = 255;
        }

        // Alpha moves 10% of the way toward fadeAlpha on each step, regardless of deltaTime;
        // fadeAlpha drops to 0 once the timer fires.
        alpha = (int) Utility.lerp(alpha, fadeAlpha, 0.1f);

        if (fadeTimer.tick(deltaTime))
            fadeAlpha = 0;

        lastHealth = parent.health;
    }

    @Override
    public void updatePhysics() {
        updateHealth();
        if (fadeOutBar)
            updateFade();
        if (parentBone != null)
            syncWithParent();
    }

    public boolean positioned;

    /**
     * A bar without a parent bone starts where its parent stands, then moves with it.
     */
    public final void ensurePositioned() {
        // Copies the parent's position only once; with no parent, the position is left unchanged
        // and the copy is tried again on the next call.
        if (!positioned && parent != null) {
            position.copyFrom(parent.position);
            positioned = true;
        }
    }
}
