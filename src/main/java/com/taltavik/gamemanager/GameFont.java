/*
 * A bitmap font loaded from a name.sprites text file and a name.png sheet. The constructor scans
 * the file for one sprite tag per glyph, cuts each glyph from the sheet and stores it by its
 * one-character key, then takes the space width, line height and baseline from reference glyphs.
 * Every drawing method ends in a loop over toSprites output: each glyph is placed at a running pen
 * width and aligned to the baseline, while characters with no sprite advance by spaceWidth. Most
 * draw variants only compute an anchor from measureWidth and getLineHeight and then delegate.
 * dispose releases every glyph bitmap and the sheet.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.localization.LocalizationManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;

import java.io.IOException;

public class GameFont {
    /**
     * Glyphs keyed by a one-character String. A lookup for a character with no entry is treated as
     * a space by every loop over toSprites output.
     */
    public DictionaryKeyValue<String, FontSprite> sprites = new DictionaryKeyValue<String, FontSprite>();

    /**
     * yOffset of the "B" glyph; subtracting it from each glyph's yOffset puts "B" exactly at the
     * given y.
     */
    public float baseline;

    public Bitmap sheet;

    /**
     * Height of the "B" glyph bitmap, used for every vertical centring.
     */
    public int lineHeight;

    /**
     * Advance used for spaces and for any character without a sprite.
     */
    public int spaceWidth;

    public static String separator = "|";

    public GameFont(String fontName) throws IOException {


        // A first pass counts the sprite tags, so the parsing loop below runs once per tag.
        String fileString = LoadResources.loadTextFile(fontName + ".sprites");
        int spriteCount = 0;
        int startIndexSpriteTag = 0;
        while (true) {
            startIndexSpriteTag = fileString.indexOf("<spr", startIndexSpriteTag + 1);
            if (startIndexSpriteTag == -1) {
                break;
            }
            spriteCount++;
        }

        sheet = new Bitmap(fontName + ".png");
        int lastQuotePosition = 0;
        for (int i = 0; i < spriteCount; i++) {
            // Adding 11 skips the characters of the tag opening, so the key starts right after the
            // opening quote. Each later search resumes from the last position found, so the tags
            // are consumed in file order.
            int startQuotePosition = fileString.indexOf("<spr name=\"", lastQuotePosition) + 11;

            int nextQuotePosition = fileString.indexOf("x=", startQuotePosition);

            lastQuotePosition = fileString.lastIndexOf(34, nextQuotePosition);
            String key = fileString.substring(startQuotePosition, lastQuotePosition);

            // an empty name stands for the quote character itself
            if(key.equals("")){
                key = "\"";
            } else if (key.trim().equals("")){
                continue;
            }

            // Each attribute is read as the text between its opening quote and the next quote,
            // searching forward from the previous value. The attributes must therefore appear in
            // the order x, y, w, h, fx, fy.
            startQuotePosition = fileString.indexOf("x=\"", startQuotePosition) + 3;

            lastQuotePosition = fileString.indexOf("\"", startQuotePosition);
            int x = Integer.parseInt(fileString.substring(startQuotePosition, lastQuotePosition));

            startQuotePosition = fileString.indexOf("y=\"", lastQuotePosition) + 3;

            lastQuotePosition = fileString.indexOf("\"", startQuotePosition);
            int y = Integer.parseInt(fileString.substring(startQuotePosition, lastQuotePosition));

            startQuotePosition = fileString.indexOf("w=\"", lastQuotePosition) + 3;

            lastQuotePosition = fileString.indexOf("\"", startQuotePosition);
            int w = Integer.parseInt(fileString.substring(startQuotePosition, lastQuotePosition));

            startQuotePosition = fileString.indexOf("h=\"", lastQuotePosition) + 3;

            lastQuotePosition = fileString.indexOf("\"", startQuotePosition);
            int h = Integer.parseInt(fileString.substring(startQuotePosition, lastQuotePosition));

            startQuotePosition = fileString.indexOf("fx=\"", lastQuotePosition) + 4;

            lastQuotePosition = fileString.indexOf("\"", startQuotePosition);
            int fx = Integer.parseInt(fileString.substring(startQuotePosition, lastQuotePosition));

            startQuotePosition = fileString.indexOf("fy=\"", lastQuotePosition) + 4;

            lastQuotePosition = fileString.indexOf("\"", startQuotePosition);
            int fy = Integer.parseInt(fileString.substring(startQuotePosition, lastQuotePosition));

            // Zero-size glyphs are skipped and left out of sprites, so they too are drawn as
            // spaces.
            if (w == 0 || h == 0) {
                continue;
            } else {
                FontSprite fontSprite = new FontSprite();
                fontSprite.bitmap = Bitmap.createSubBitmap(this.sheet, x, y, w, h);
                Entity.registerBitmap(fontSprite.bitmap);

                fontSprite.bitmap.name = fontSprite.bitmap.name + " > " + key;
                // A downscaled bitmap gets two thirds of its metrics, so fx 30 becomes an advance
                // of 20.
                if(fontSprite.bitmap.downscaled){
                    fontSprite.advance = fx*2/3f;
                    fontSprite.yOffset = fy*2/3f;
                } else {
                    fontSprite.advance = fx;
                    fontSprite.yOffset = fy;
                }
                this.sprites.put(key, fontSprite);
            }
        }

        // If looking up "1" throws, the width of "B" is used instead. Either way, the font must
        // contain "B", because the next lines read it unguarded.
        try {
            spaceWidth = this.sprites.get("1").bitmap.getWidth();
        } catch (Exception e) {
            spaceWidth = this.sprites.get("B").bitmap.getWidth();
        }

        lineHeight = this.sprites.get("B").bitmap.getHeight();
        baseline = this.sprites.get("B").yOffset;
    }


    /**
     * The width and height are halved in integer arithmetic before scaling, so a width of 15 gives
     * 7 times scale. These halves also serve as the rotation origin, which turns the text about
     * its centre by elapsedTime.
     */
    public void drawCentered(PolygonSpriteBatch g, String text, float x, float y, float scale, float elapsedTime) {
        float xOffset = measureWidth(text) / 2 * scale;

        float yOffset = getLineHeight() / 2 * scale;

        drawRotated(text, g, x - xOffset, y - yOffset, scale, xOffset, yOffset, elapsedTime);
    }


    /**
     * The text is localized first, and the running sum is truncated to int after each glyph. Three
     * glyphs with advance 6.67 therefore measure 6, 12 and 18, not 20.
     */
    public int measureWidth(String text) {
        text = LocalizationManager.localize(text);
        int stringWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            FontSprite sprite = this.sprites.get(String.valueOf(text.charAt(i)));
            if (sprite == null) {
                stringWidth += this.spaceWidth;
            } else {
                stringWidth = (int) (stringWidth + sprite.advance);
            }
        }
        return stringWidth;
    }

    public void drawTinted(PolygonSpriteBatch g, String text, float x, float y, float scale, int r, int gr, int b, int alpha) {
        // x is the right edge, since the whole scaled width is subtracted, and y is the vertical
        // centre.
        drawTintedScaled(text, g, x - measureWidth(text) * scale, y - getLineHeight() * scale / 2.0F, r, gr, b, alpha, scale, scale);
    }

    public void drawRightTop(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawSimple(g, text, x - measureWidth(text) * scale, y - getLineHeight() * scale / 2.0F, scale);
    }

    /**
     * After the first call, sprites is null, so a second call does nothing.
     */
    public void dispose() {
        if (this.sprites != null) {

            Iterator keys = this.sprites.keyIterator();
            while (keys.moveNext()) {
                this.sprites.get((String) keys.current()).bitmap.dispose();
                this.sprites.get((String) keys.current()).bitmap = null;
            }
            this.sheet.dispose();

            this.sprites.clear();
            this.sprites = null;
        }
    }


    /**
     * Each line grows one separator-delimited segment at a time until the scaled width would
     * exceed allowedWidth. A line keeps its trailing separator and always holds at least one
     * segment, even one wider than the limit. With a glyph width of 10, a limit of 50 and "aa bb
     * cc", the lines are "aa bb " and "cc". An empty paragraph gives one empty line.
     */
    public static String[] wrapText(String text, int allowedWidth, GameFont font, char separator, float scale) {
        if (text == null) return null;

        String[] paragraphs = Utility.splitByString(text, "\n");


        ArrayList<String> wrappedText = new ArrayList<>();
        for (String paragraph : paragraphs) {
            boolean allWrapped = false;
            int nextWrapStart = 0;
            int nextWrapEnd = -1;
            while (!allWrapped) {
                int nextSeparator;
                // advance to the last separator that still fits
                while (true) {
                    // The previous line ended on the paragraph's last character, or the paragraph
                    // is empty (length 0 makes -1 equal to length - 1), so the rest becomes the
                    // final line.
                    if (nextWrapEnd == paragraph.length() - 1) {
                        nextSeparator = nextWrapEnd;
                        allWrapped = true;
                        break;
                    }
                    nextSeparator = paragraph.indexOf(separator, nextWrapEnd + 1);
                    int measureEnd = nextSeparator;

                    if (nextSeparator == -1) {
                        nextSeparator = paragraph.length() - 1;
                        measureEnd = paragraph.length();
                    }

                    String testString = paragraph.substring(nextWrapStart, measureEnd);

                    int neededSpace = (int) (font.measureWidth(testString) * scale);

                    // The second condition lets the first segment of a line through unmeasured; on
                    // the first line, nextWrapEnd starts at -1.
                    if (neededSpace > allowedWidth && nextWrapEnd >= nextWrapStart) {
                        break;
                    }
                    nextWrapEnd = nextSeparator;
                }

                nextWrapEnd++;
                wrappedText.add(paragraph.substring(nextWrapStart, nextWrapEnd));
                nextWrapStart = nextWrapEnd;
                // The separator that did not fit becomes the provisional end of the next line,
                // which is why that line keeps at least one segment.
                nextWrapEnd = nextSeparator;
            }
        }

        return (String[]) wrappedText.toArray();
    }

    public void drawVerticallyCentered(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawSimple(g, text, x, y - getLineHeight() * scale / 2.0F, scale);
    }

    public void drawScaled(PolygonSpriteBatch g, String text, float x, float y, float scaleX, float scaleY) {
        drawTintedScaled(text, g, x, y, 255, 255, 255, 255, scaleX, scaleY);
    }

    public void drawCenteredX(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawSimple(g, text, x - measureWidth(text) * scale / 2.0F, y - getLineHeight() * scale / 2.0F, scale);
    }

    public void drawTintedTop(PolygonSpriteBatch g, String text, float x, float y, float scale, int r, int gr, int b, int alpha) {
        drawScaledTinted(text, g, x, y - getLineHeight() * scale / 2.0F, r, gr, b, alpha, scale);
    }

    /**
     * A null text gives an empty array. Characters without a sprite give null entries, and a tab
     * always maps to the TAB marker, even if a "\t" sprite exists.
     */
    public FontSprite[] toSprites(String text) {
        if (text == null) {
            text = "";
        }
        FontSprite[] result = new FontSprite[text.length()];
        for (int i = 0; i < text.length(); i++) {
            result[i] = this.sprites.get(String.valueOf(text.charAt(i)));
            if (text.charAt(i) == '\t') {
                result[i] = FontSprite.TAB;
            }
        }
        return result;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public void drawAt(String text, PolygonSpriteBatch g, float x, float y) {
        drawAtInt(text, g, (int) x, (int) y, 255, 255, 255, 255);
    }

    public void drawAtInt(String text, PolygonSpriteBatch g, int x, int y, int r, int gr, int b, int alpha) {
        drawTintedScaled(text, g, x, y, r, gr, b, alpha, 1.0F, 1.0F);
    }

    public void drawScaledTinted(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int alpha, float scale) {
        drawTintedScaled(text, g, x, y, r, gr, b, alpha, scale, scale);
    }

    public void drawSimple(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawScaledTinted(text, g, x, y, 255, 255, 255, 255, scale);
    }


    /**
     * The pen width starts at 0 and grows by each glyph's scaled advance. Each glyph's top is
     * moved by its yOffset minus the baseline, both scaled by scaleY.
     */
    public void drawTintedScaled(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int alpha, float scaleX, float scaleY) {
        text = LocalizationManager.localize(text);
        FontSprite[] s = toSprites(text);
        float width = 0.0f;
        int extraSpace = 0;
        for (int i = 0; i < s.length; i++) {
            if(s[i]==null){
                width += this.spaceWidth * scaleX;
            }else if(s[i] == FontSprite.TAB){
                extraSpace++;
                // A tab sets the pen to 50 times the number of tabs so far, unscaled and whatever
                // was already drawn. The second tab in a string therefore moves the pen to 100.
                width = extraSpace * 50;
            }else{
                Bitmap.drawBitmap(g, s[i].bitmap, x + width, y + s[i].yOffset * scaleY - this.baseline * scaleY, -1.0f, -1.0f, -1.0f, -1.0f, //
                        r, gr, b, alpha, 0F, 0F, 0F, //
                        scaleX, scaleY);
                width += s[i].advance * scaleX;
            }
        }
    }

    // multiColorCodes holds groups of six: start index, end index, r, g, b, alpha
    public void drawMultiColor(String text, PolygonSpriteBatch g, float x, float y, int[] multiColorCodes, float scaleX, float scaleY) {
        // The text is used as passed, without localization. Glyphs outside the current group's
        // range are drawn white.
        FontSprite[] s = toSprites(text);
        float width = 0.0f;
        int extraSpace = 0;
        int ind = 0;
        int r = 255;
        int gr = 255;
        int b = 255;
        int alpha = 255;
        for (int i = 0; i < s.length; i++) {
            if(s[i]==null){
                width += this.spaceWidth * scaleX;
                // Reaching the group's end index moves to the next group, but only if another six
                // values follow.
                if (i == multiColorCodes[ind + 1] && multiColorCodes.length > ind + 6) {
                    ind += 6;
                }
            }else {
                // With codes 0,2,255,0,0,255 and 5,6,0,255,0,255, characters 0 to 2 are red, 3 and
                // 4 white, and 5 and 6 green.
                if (i >= multiColorCodes[ind] && i <= multiColorCodes[ind + 1]) {
                    r = multiColorCodes[ind + 2];
                    gr = multiColorCodes[ind + 3];
                    b = multiColorCodes[ind + 4];
                    alpha = multiColorCodes[ind + 5];
                    if (i == multiColorCodes[ind + 1] && multiColorCodes.length > ind + 6) {
                        ind += 6;
                    }
                } else {
                    r = 255;
                    gr = 255;
                    b = 255;
                    alpha = 255;
                }

                if (s[i] == FontSprite.TAB) {
                    extraSpace++;
                    width = extraSpace * 50;
                } else {
                    Bitmap.drawBitmap(g, s[i].bitmap, x + width, y + s[i].yOffset * scaleY - this.baseline * scaleY, -1.0f, -1.0f, -1.0f, -1.0f, //
                            r, gr, b, alpha, 0F, 0F, 0F, //
                            scaleX, scaleY);
                    width += s[i].advance * scaleX;
                }
            }
        }
    }

    public void drawRotated(String text, PolygonSpriteBatch g, float x, float y, float scale, float originX, float originY, float rotation) {
        drawRotatedTinted(text, g, x, y, 255, 255, 255, 255, scale, scale, originX, originY, rotation);
    }

    public void drawCenteredTinted(PolygonSpriteBatch g, String text, float x, float y, float scale, int alpha, int r, int gr, int b) {
        drawScaledTinted(text, g, x - (measureWidth(text) * scale) / 2.0F, y - (getLineHeight() * scale) / 2.0F, r, gr, b, alpha, scale);
    }

    public void drawWithOffset(PolygonSpriteBatch g, String text, float x, float y, float scale, Point offset) {
        float totalWidth = measureWidth(text) * scale;
        float totalHeight = getLineHeight() * scale;
        drawSimple(g, text, x - totalWidth / 2.0F - offset.x, y - totalHeight / 2.0F - offset.y, scale);
    }


    /**
     * Each glyph position is rotated about the pivot (x + originX, y + originY). The drawn
     * positions are truncated to int, and the text is not localized.
     */
    public void drawRotatedScaled(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int alpha, //
                                  float scale, float originX, float originY, float rotation) {
        // The placement is rotated by the negated angle, and the negation is undone when the angle
        // is passed to drawBitmap.
        rotation = -rotation;
        float pivotX = originX + x;
        float pivotY = originY + y;
        FontSprite[] s = toSprites(text);
        float width = 0.0f;
        int extraSpace = 0;
        for (int i = 0; i < s.length; i++) {
            if(s[i]==null){
                width += this.spaceWidth * scale;
            }else if(s[i]==FontSprite.TAB){
                extraSpace++;
                width = extraSpace * 50;
            }else{
                float picX = x + width - pivotX;
                float picY = y + s[i].yOffset * scale - this.baseline * scale - pivotY;
                // Standard 2D rotation of the glyph's offset from the pivot, which is added back
                // when drawing.
                float rotX = Utility.cos(rotation) * picX - Utility.sin(rotation) * picY;
                float rotY = Utility.sin(rotation) * picX + Utility.cos(rotation) * picY;
                Bitmap.drawBitmap(g, s[i].bitmap, (int) (rotX + pivotX), (int) (rotY + pivotY), -1.0f, -1.0f, -1.0f, -1.0f, //
                        r, gr, b, alpha, originX, originY, -rotation, //
                        scale, scale);
                width += s[i].advance * scale;
            }
        }
    }

    public void drawRotatedTinted(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int alpha, //
                                  float scaleX, float scaleY, float originX, float originY, float rotation) {
        text = LocalizationManager.localize(text);
        rotation = -rotation;
        // originX and originY become an absolute pivot here, so the glyphs are drawn with a zero
        // origin and their positions alone carry the rotation.
        originX += x;
        originY += y;
        FontSprite[] s = toSprites(text);
        float width = 0.0f;
        int extraSpace = 0;
        for (int i = 0; i < s.length; i++) {
            if(s[i]==null){
                width += this.spaceWidth * scaleX;
            }else if(s[i]==FontSprite.TAB){
                extraSpace++;
                width = extraSpace * 50;
            }
            else  {
                float picX = x + width - originX;
                float picY = y + s[i].yOffset * scaleY - this.baseline * scaleY - originY;
                float rotX = Utility.cos(rotation) * picX - Utility.sin(rotation) * picY;
                float rotY = Utility.sin(rotation) * picX + Utility.cos(rotation) * picY;
                    Bitmap.drawBitmap(g, s[i].bitmap, rotX + originX, (rotY + originY), -1.0f, -1.0f, -1.0f, -1.0f, //
                            r, gr, b, alpha, 0F, 0F, -rotation, //
                            scaleX, scaleY);
                width += s[i].advance * scaleX;
            }
        }
    }

    // Other names the callers use for the drawing and measuring above.

    public int fontHeight() {
        return getLineHeight();
    }

    public int getHeight() {
        return getLineHeight();
    }

    public int getStringWidth(String text) {
        return measureWidth(text);
    }

    public int getWidth(String text) {
        return measureWidth(text);
    }

    public int stringWidth(String text) {
        return measureWidth(text);
    }

    public void drawAt(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int alpha, float scale) {
        drawScaledTinted(text, g, x, y, r, gr, b, alpha, scale);
    }

    public void drawPlainString(String text, PolygonSpriteBatch g, float x, float y) {
        drawAt(text, g, x, y);
    }

    public void drawText(String text, PolygonSpriteBatch g, float x, float y) {
        drawAt(text, g, x, y);
    }

    /**
     * Centred on (x, y) and turned by rotation degrees.
     */
    public void drawText(PolygonBatch g, String text, float x, float y, float rotation) {
        // g must actually be a PolygonSpriteBatch, or the cast throws ClassCastException.
        drawCentered((PolygonSpriteBatch) g, text, x, y, 1.0F, rotation);
    }

    public void drawString(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int alpha, float scale) {
        drawScaledTinted(text, g, x, y, r, gr, b, alpha, scale);
    }

    public void drawString(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int alpha, float scaleX, float scaleY, float originX, float originY, float rotation) {
        drawRotatedTinted(text, g, x, y, r, gr, b, alpha, scaleX, scaleY, originX, originY, rotation);
    }

    public void drawString(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawSimple(g, text, x, y, scale);
    }

    public void drawString(PolygonSpriteBatch g, String text, float x, float y, float scale, Point offset) {
        drawWithOffset(g, text, x, y, scale, offset);
    }

    public void drawScaledString(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawSimple(g, text, x, y, scale);
    }

    public void drawCentered(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawCenteredTinted(g, text, x, y, scale, 255, 255, 255, 255);
    }

    public void draw(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawCentered(g, text, x, y, scale);
    }

    public void draw(PolygonSpriteBatch g, String text, float x, float y, float scale, int r, int gr, int b, int alpha) {
        // drawCenteredTinted takes alpha before the colour, so the arguments are reordered here.
        drawCenteredTinted(g, text, x, y, scale, alpha, r, gr, b);
    }

    public void drawStringCentered(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawCenteredX(g, text, x, y, scale);
    }

    public void drawStringCenteredDefault(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawCenteredX(g, text, x, y, scale);
    }

    public void drawStringCenteredTinted(PolygonSpriteBatch g, String text, float x, float y, float scale, int r, int gr, int b, int alpha) {
        drawCenteredTinted(g, text, x, y, scale, alpha, r, gr, b);
    }

    public void drawStringRotated(PolygonSpriteBatch g, String text, float x, float y, float scale, float rotation) {
        drawRotated(text, g, x, y, scale, 0, 0, rotation);
    }

    /**
     * x is the left edge and y the vertical centre.
     */
    public void drawLeft(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawVerticallyCentered(g, text, x, y, scale);
    }

    public void drawLeftTinted(PolygonSpriteBatch g, String text, float x, float y, float scale, int r, int gr, int b, int alpha) {
        // drawTintedTop subtracts half the line height, so y is the vertical centre and x the left
        // edge.
        drawTintedTop(g, text, x, y, scale, r, gr, b, alpha);
    }

    public void drawStringTinted(PolygonSpriteBatch g, String text, float x, float y, float scale, int r, int gr, int b, int alpha) {
        drawTintedTop(g, text, x, y, scale, r, gr, b, alpha);
    }

    /**
     * x is the right edge and y the vertical centre.
     */
    public void drawRight(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        drawRightTop(g, text, x, y, scale);
    }

    public void drawRightTinted(PolygonSpriteBatch g, String text, float x, float y, float scale, int r, int gr, int b, int alpha) {
        drawTinted(g, text, x, y, scale, r, gr, b, alpha);
    }
}
