package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.localization.LocalizationManager;

/**
 * A block of text wrapped to a width, at most maxLines lines, each line centred on x when
 * alignment is 1 and starting at x otherwise.
 */
public class TextBox {

    public GameFont font;
    public String[] lines;
    public int alignment;
    public float scale;
    public int lineSpacing;

    public TextBox(GameFont font, int width, String text, int alignment, int maxLines, float scale, int lineSpacing, Object unused1, Object unused2) {
        this.font = font;
        this.alignment = alignment;
        this.scale = scale;
        this.lineSpacing = lineSpacing;
        String[] wrapped = GameFont.wrapText(text == null ? "" : LocalizationManager.localize(text), width, font, ' ', scale);
        lines = java.util.Arrays.copyOf(wrapped, Math.min(wrapped.length, maxLines));
    }

    /**
     * drawScale multiplies the box's own scale; the block is centred vertically on y.
     */
    public void paint(PolygonSpriteBatch batch, float x, float y, float drawScale, int r, int g, int b, int alpha) {
        float s = scale * drawScale;
        float lineHeight = font.getLineHeight() * s + lineSpacing;
        float top = y - lines.length * lineHeight / 2;
        for (int i = 0; i < lines.length; i++) {
            float lineX = alignment == 1 ? x - font.measureWidth(lines[i]) * s / 2 : x;
            font.drawTintedScaled(lines[i], batch, lineX, top + i * lineHeight, r, g, b, alpha, s, s);
        }
    }

    public void draw(PolygonBatch batch, float x, float y, float drawScale, int r, int g, int b, int alpha) {
        paint((PolygonSpriteBatch) batch, x, y, drawScale, r, g, b, alpha);
    }
}
