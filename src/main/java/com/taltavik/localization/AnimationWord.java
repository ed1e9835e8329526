/*
 * Holds the settings of a text attachment read from a JSON value and draws its lines of text at a
 * Spine bone. The constructor reads optional keys for the text, font paths, background colour,
 * per-line scales (a locale-specific scale_ key overrides the generic one), pivots, offsets, tint
 * and visibility. loadFonts must run before draw, because draw returns without drawing while
 * gameFonts is null. draw stacks the lines downward from the bone, each with its own font and
 * scale, combined with the bone's world scale and rotation.
 */
package com.taltavik.localization;

import b.b.a.s.b_2;
import b.c.a.n;
import b.c.a.u;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public class AnimationWord {
    /**
     * One entry per line. draw indexes gameFonts and scales with the same index, so both arrays
     * need at least as many entries as there are lines.
     */
    public String[] strings;
    public String[] gameFontPaths;
    public GameFont[] gameFonts;
    public int[] bgColor;
    public boolean hideAttachment;
    public float scales[];
    public boolean considerOnlyForNonEnglish = false;
    /**
     * The fraction of the scaled text width shifted left of the anchor: 0.5 centres the text, and
     * 0 starts it at the anchor.
     */
    public float pivotX = 0.5f;
    public float offsetX;
    public float offsetY;
    public b_2 tint;
    /**
     * The fraction of the scaled text width used as the x of the rotation pivot.
     */
    public float rotationPivot = 0;
    public String bitmapPath;

    public AnimationWord(JsonValue attachmentPropertiesReader) {
        if (attachmentPropertiesReader.has("string")) {
            strings = attachmentPropertiesReader.getString("string").split("\n");
        }
        if (attachmentPropertiesReader.has("gameFontPath")) {
            gameFontPaths = attachmentPropertiesReader.getString("gameFontPath").split(",");
        }
        //bgEnabled
        if (attachmentPropertiesReader.has("haveBg")) {
            bgColor = new int[4];
        }

        String bgColorValues[] = null;
        if (attachmentPropertiesReader.has("haveBg")) {
            // haveBg must hold at least four comma values, otherwise the loop below reads past the
            // end of bgColorValues.
            bgColorValues = attachmentPropertiesReader.getString("haveBg").split(",");
        }

        for (int i = 0; i < 4 && bgColorValues != null && bgColor != null; i++) {
            bgColor[i] = Integer.parseInt(bgColorValues[i]);
        }

//scale
        if (attachmentPropertiesReader.has("scale")) {
            String[] scaleValues = attachmentPropertiesReader.getString("scale").split(",");
            scales = new float[scaleValues.length];
            for (int i = 0; i < scaleValues.length; i++)
                scales[i] = Float.parseFloat(scaleValues[i]);
        }
        // The default has a single entry, which is enough only for one-line text.
        if (scales == null) {
            scales = new float[1];
            scales[0] = 1f;
        }
        // Uses the locale's enum name, for example scale_french, and replaces the generic scales
        // entirely.
        if (attachmentPropertiesReader.has("scale_" + LocalizationManager.getCurrentLocale().name())) {
            String[] scaleValues = attachmentPropertiesReader.getString("scale_" + LocalizationManager.getCurrentLocale().name()).split(",");
            scales = new float[scaleValues.length];
            for (int i = 0; i < scaleValues.length; i++)
                scales[i] = Float.parseFloat(scaleValues[i]);
        }

//ConsiderOnlyForNonEnglish
        if (attachmentPropertiesReader.has("ConsiderOnlyForNonEnglish")) {
            considerOnlyForNonEnglish = true;
        }
//pivotX
        if (attachmentPropertiesReader.has("pivotX")) {
            pivotX = attachmentPropertiesReader.getFloat("pivotX");
        }

//rotationPivot

        if (attachmentPropertiesReader.has("rotationPivotForFont")) {
            rotationPivot = attachmentPropertiesReader.getFloat("rotationPivotForFont");
        }
        if (attachmentPropertiesReader.has("rotationPivotForBitmap")) {
            float rotationPivot = attachmentPropertiesReader.getFloat("rotationPivotForBitmap");
        }

        if (attachmentPropertiesReader.has("bitmap")) {
            bitmapPath = attachmentPropertiesReader.getString("bitmap");
            if (bitmapPath.contains("Images/greenBaseButtons.png")) {

            }
        }

        if (attachmentPropertiesReader.has("offsetX")) {
            offsetX = attachmentPropertiesReader.getFloat("offsetX");
        }
        if (attachmentPropertiesReader.has("offsetY")) {
            offsetY = attachmentPropertiesReader.getFloat("offsetY");
        }
        String[] split = null;
        if (attachmentPropertiesReader.has("tint")) {
            split = attachmentPropertiesReader.getString("tint").split(",");
        }
        if (split != null) {
            // Each comma value is parsed as an integer into the matching slot; missing slots stay
            // 0, and more than four values overflow rgba.
            float[] rgba = new float[4];
            for (int i = 0; i < split.length; i++) {
                rgba[i] = Integer.parseInt(split[i]);
            }
            tint = new b_2(rgba[0], rgba[1], rgba[2], rgba[3]);
        }
        if (attachmentPropertiesReader.has("scaleBitmap")) {
            float scaleBitmap = attachmentPropertiesReader.getFloat("scaleBitmap");
        }
        if (attachmentPropertiesReader.has("hideAttachment")) {
            hideAttachment = true;
        }
        // Evaluated once, at construction; a later change of Game.sessionFlag does not update
        // hideAttachment.
        if (considerOnlyForNonEnglish && Game.sessionFlag) {
            hideAttachment = false;
        }

    }

    public void loadFonts() {
        if (gameFontPaths == null) return;
        gameFonts = new GameFont[gameFontPaths.length];
        try {
            for (int i = 0; i < gameFontPaths.length; i++) {
                try {
                    // Fonts are shared through StringsOnBitmapManager.fonts, keyed by path, so
                    // each path is loaded once and reused by later words.
                    gameFonts[i] = StringsOnBitmapManager.fonts.get(gameFontPaths[i]);
                    if (gameFonts[i] == null) {
                        gameFonts[i] = new GameFont(gameFontPaths[i]);
                        StringsOnBitmapManager.fonts.put(gameFontPaths[i], gameFonts[i]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void draw(PolygonSpriteBatch batch, n skeleton, Bone bone, b.c.a.z.b_2 region, Point point, u slot) {
        // Words marked considerOnlyForNonEnglish draw nothing while Game.sessionFlag is set.
        if (Game.sessionFlag && considerOnlyForNonEnglish) return;
        // When tint is given, it replaces slot.d() as the colour source.
        b_2 color = tint != null ? tint : slot.d();
        if (gameFonts == null) {
            return;
        }

        float gameFontOffsetY = 0;
        for (int i = 0; i < strings.length; i++) {
            float fontScaleX, fontScaleY;
            // Adds the bone's world scale minus one to the configured scale: scale 0.8 on a bone
            // scaled 1.5 gives 1.3.
            fontScaleX = scales[i] + (bone.getWorldScaleX() - 1);
            fontScaleY = scales[i] + (bone.getWorldScaleY() - 1);
            if (bgColor != null) {

                // The strip spans the full screen width centred on the anchor x, and four scaled
                // line heights centred on the line. With height 20 and scale 1 it is 80 high and
                // starts 40 above the line's anchor y.
                Bitmap.fillRect(batch, (-region.getX() + bone.getWorldX() - point.x) - GameManager.screenWidth / 2, (region.getY() + bone.getWorldY() - point.y) - gameFonts[i].getHeight() * fontScaleY / 2 * 4 + gameFontOffsetY + offsetY, GameManager.screenWidth, gameFonts[i].getHeight() * fontScaleY * 4, bgColor[0],
                        bgColor[1], bgColor[2], bgColor[3]);
            }

            // x subtracts region.getX() while y adds region.getY(). The text is then pulled left
            // by pivotX of its scaled width and lifted by half its scaled height.
            gameFonts[i].drawString(strings[i], batch, (-region.getX() + bone.getWorldX() - point.x) - (gameFonts[i].getWidth(strings[i]) * fontScaleX * pivotX) + offsetX, (region.getY() + bone.getWorldY() - point.y) - gameFonts[i].getHeight() * fontScaleY / 2 + gameFontOffsetY + offsetY, (int) (color.a * 255), (int) (color.b_4 * 255), (int) (color.c * 255), (int) (color.d * 255), fontScaleX, fontScaleY, gameFonts[i].getWidth(strings[i]) * fontScaleX * rotationPivot, gameFonts[i].getHeight() * fontScaleY, bone.getRotation());

            // Moves the next line down by the scaled height of this line.
            gameFontOffsetY += gameFonts[i].getHeight() * fontScaleY;
        }
    }

}
