/*
 * Draws an entity's health in one of two ways: a small bar that follows a skeleton bone and fades
 * after changes, or a larger layered HUD bar with a count badge. setHealth stores the target
 * value, and update eases displayedHealth toward it and moves the bar onto its bone. Both drawing
 * paths read displayedHealth, so changes appear gradually. In DEFAULT mode, show must run once the
 * owner's skeleton exists, because it resolves the bone that drawAt needs. dispose releases the
 * owner together with the bar.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HealthBar {
    public boolean disposed = false;
    /**
     * Id from PlatformService for the mode string; only the DEFAULT mode follows a bone.
     */
    public int showMode;
    public Point position;
    public boolean showSpine;
    public SpineSkeleton spineSkeleton;
    public float health, maxHealth;
    public boolean fadeEnabled;
    //The currently displayed health which is then lerped.
    public float displayedHealth;
    public float barWidth;

    public boolean hidden;

    /**
     * Health seen by the previous updateFade call, used to detect changes.
     */
    public float lastHealth;
    /**
     * Starts at 0, so with fading on, the bar stays transparent after show until the first health
     * change.
     */
    public int targetAlpha;
    public Bone hpBone;
    public float rotation;
    public int alpha = 255;
    /**
     * Passed to the glow draw in draw; values below 1 are clamped to 0 there.
     */
    public int overlayOffset;
    /**
     * Gives one second of full opacity after each health change before fading begins.
     */
    public Timer fadeTimer;
    public MultiColourHealthBar colourBar;
    public Entity owner;

    public HealthBar(Entity owner, String showMode, Point p) {
        this(owner, showMode, p, null);
    }

    public HealthBar(Entity owner, String showMode, Point p, Bone bone) {
        this.showMode = PlatformService.getId(showMode);
        position = new Point(p);
        this.owner = owner;
        hpBone = bone;
        alpha = 255;
        fadeTimer = new Timer(1f);
        hidden = false;
    }

    /**
     * Runs only once. It also deallocates the owner, so the owner's lifetime ends with the bar.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;

        if (owner != null) {
            owner.deallocate();
        }
        owner = null;

        if (position != null) {
            position.deallocate();
        }
        position = null;

        if (spineSkeleton != null) {
            spineSkeleton.dispose();
        }
        spineSkeleton = null;
        hpBone = null;
        if (colourBar != null) {
            colourBar.clear();
        }
        colourBar = null;
    }

    /**
     * A health change restarts the one-second timer at full opacity; when the timer fires, the
     * target drops to 0 and alpha eases toward it at deltaTime*0.1 per call.
     */
    public final void updateFade() {
        if (lastHealth != health) {
            fadeTimer.activate();
            alpha = 255;
            targetAlpha = 255;
        }
        alpha = (int) Utility.lerp(alpha, targetAlpha, owner.deltaTime * 0.1f);
        if (fadeTimer.update(owner.deltaTime)) {
            targetAlpha = 0;
        }
        lastHealth = health;
    }

    public void show() {
        if (showMode == Constants.SHOW_HP_BAR.DEFAULT) {
            barWidth = 1.0f;

            // Falls back from the bone passed in to the owner skeleton's hpBarBone and then to its
            // root bone, so drawAt always has a bone after show.
            hpBone = hpBone == null ? owner.gameObject.animation.spineSkeleton.skeleton.findBone("hpBarBone") : hpBone;
            hpBone = hpBone == null ? owner.gameObject.animation.spineSkeleton.skeleton.getRootBone() : hpBone;
            displayedHealth = health;
            // Rotation is taken once here as the opposite of the bone's world rotation and is not
            // refreshed in update.
            rotation = -hpBone.getWorldRotationX();
            lastHealth = health;
            if (fadeEnabled) {
                alpha = 0;
            }
        }
    }

    public void update() {
        if (showMode == Constants.SHOW_HP_BAR.DEFAULT) {
            if (hpBone != null) {
                position.x = hpBone.getWorldX();
                position.y = hpBone.getWorldY();
            }
        }
        // Eases twice as fast once health reaches 0, so a dead owner's bar empties sooner.
        float watwa = (health <= 0 ? 0.1f : 0.05f);
        displayedHealth = Utility.lerp(displayedHealth, health, watwa * owner.deltaTime);

        if (fadeEnabled) {
            updateFade();
        }
    }

    public void setHealth(float health, float maxHealth) {
        this.health = health;
        this.maxHealth = maxHealth;
    }

    public void drawAt(PolygonSpriteBatch batch, Point p) {
        // Nothing is drawn at or below 0.1 displayed health, which hides the bar once the eased
        // value nearly reaches 0.
        if (hidden || hpBone == null || displayedHealth <= 0.1f) {
            return;
        }

        // p is subtracted from the bar's position, shifting every layer drawn below by the same
        // amount.
        float x = position.x - p.x;
        float y = position.y - p.y;
        float rotation = this.rotation;
        float sx = hpBone == null ? 1 : hpBone.getScaleX();
        float sy = hpBone == null ? 1 : hpBone.getScaleY();

        // The fill's drawn width is cut to this share: 30 of 120 health on a 60-pixel fill draws
        // 15 pixels.
        float healthPer = displayedHealth / maxHealth;

        Bitmap b = BitmapCacher.smallBarBitmap;
        Bitmap.drawBitmap(batch, b, x - b.getWidth() / 2, y - b.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, alpha, b.getWidth() / 2, b.getHeight() / 2, rotation, sx, sy);
        b = BitmapCacher.smallFillBitmap;
        Bitmap.drawBitmap(batch, b, x - b.getWidth() / 2, y - b.getHeight() / 2, 0, 0, b.getWidth() * healthPer, b.getHeight(), 255, 255, 255, alpha, b.getWidth() / 2, b.getHeight() / 2, rotation, sx, sy);
        b = BitmapCacher.smallBarOutlineBitmap;
        Bitmap.drawBitmap(batch, b, x - b.getWidth() / 2, y - b.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, alpha, b.getWidth() / 2, b.getHeight() / 2, rotation, sx, sy);


        if (Debug.enabled) {
            Bitmap.drawPoint(batch, position.x, position.y, p, ColorRGBA.markerColor);
        }
    }

    /**
     * Needs colourBar to be set, since every layer and the badge read it. The back layer spans
     * barWidth, and the front layer spans colourBar's fill ratio of that width.
     */
    public void draw(PolygonSpriteBatch batch) {
        float scale = 1.0f;
        // The badge and icon row is offset from position.y by half the frame height and half the
        // icon background height, plus 6.
        float y = position.y - (BitmapCacher.hpBarFrame.getHeight() / 2) - (BitmapCacher.hpIconBackground.getHeight() / 2) + 6f * scale;
        drawCountLabel(batch, position.x, y);

        //region Hp Bar
        Bitmap.drawBitmap(batch, BitmapCacher.hpBarFill, position.x + 1*scale - (BitmapCacher.hpBarFill.getWidth() / 2), position.y + 0 + (BitmapCacher.hpBarBackground.getHeight() / 2),
                0, 0, 0, 1, -barWidth * scale, colourBar.getBackRed(displayedHealth), colourBar.getBackGreen(displayedHealth), colourBar.getBackBlue(displayedHealth), colourBar.getBackAlpha(displayedHealth));
        Bitmap.drawBitmap(batch, BitmapCacher.hpBarFill, position.x + 1f*scale - (BitmapCacher.hpBarFill.getWidth() / 2), position.y + 0 + (BitmapCacher.hpBarBackground.getHeight() / 2),
                0, 0, 0, 1, -barWidth * colourBar.getFillRatio(displayedHealth) * scale, colourBar.getFrontRed(displayedHealth), colourBar.getFrontGreen(displayedHealth), colourBar.getFrontBlue(displayedHealth), colourBar.getFrontAlpha(displayedHealth));
        //endregion

        Bitmap.drawBitmap(batch, BitmapCacher.hpBarFrame, position.x - (BitmapCacher.hpBarFrame.getWidth() / 2), position.y - (BitmapCacher.hpBarFrame.getHeight() / 2));
        // Values below 1 become 0 before they reach the glow draw.
        overlayOffset = overlayOffset < 1 ? 0 : overlayOffset;
        Bitmap.drawBitmap(batch, BitmapCacher.hpIconBackground, position.x - (BitmapCacher.hpIconBackground.getWidth() / 2), y - (BitmapCacher.hpIconBackground.getHeight() / 2));
        Bitmap.drawBitmap(batch, BitmapCacher.hpIconGlow, position.x + 3 - (BitmapCacher.hpIconGlow.getWidth() / 2), y - (BitmapCacher.hpIconGlow.getHeight() / 2), overlayOffset);
        Bitmap.drawBitmap(batch, BitmapCacher.hpIconFrame, position.x - (BitmapCacher.hpIconFrame.getWidth() / 2), y - (BitmapCacher.hpIconFrame.getHeight() / 2));

        if (Debug.enabled) {
            Bitmap.drawPoint(batch, position.x, position.y, ColorRGBA.pointColor);
        }

        if (showSpine) {
            // The blend functions are saved and restored around the Spine render, so later draws
            // in the batch keep the blending that was active before it.
            int srcFunc=batch.getBlendSrcFunc();
            int dstFunc=batch.getBlendDstFunc();

            SpineSkeleton.render(batch, spineSkeleton.skeleton, false);
            batch.setBlendFunction(srcFunc,dstFunc);
        }
    }

    /**
     * paint, render and release only forward to draw, drawAt and dispose.
     */
    public void paint(PolygonSpriteBatch batch) {
        draw(batch);
    }

    public void render(PolygonSpriteBatch batch, Point p) {
        drawAt(batch, p);
    }

    public void release() {
        dispose();
    }

    /**
     * Shows "x" followed by colourBar's bar count for displayedHealth, on a badge offset 29 and 45
     * pixels from (x, y), with the text at half scale centred on the badge.
     */
    public final void drawCountLabel(PolygonSpriteBatch batch, float x, float y) {
        GameFont labelFont = HUDManager.hudFont;
        String scoreString = "x" + colourBar.getBarCount(displayedHealth);
        float scale = 0.5f;

        x += 29;
        y += 45;
        Bitmap.drawBitmap(batch, BitmapCacher.hpCountBadge, x - (BitmapCacher.hpCountBadge.getWidth() / 2), y - (BitmapCacher.hpCountBadge.getHeight() / 2));
        labelFont.drawScaled(batch, scoreString, (x - scale * labelFont.measureWidth(scoreString) / 2f), y - labelFont.getLineHeight() * scale / 2f, scale, scale);
    }
}
