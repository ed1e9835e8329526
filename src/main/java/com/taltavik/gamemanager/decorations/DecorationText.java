/*
 * Draws a map-placed text label as an entity, tinted and scaled through its GameFont, with
 * optional multi-line layout. The constructor reads the text and relative bounds from map info,
 * then derives alignment ratios from where the position sits inside those bounds, and render uses
 * those ratios to offset each line. loadFromMapInfo links an owner entity, and unload disposes the
 * font and passes the unload on to that owner.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.Cost;

public class DecorationText extends Entity {

    public GameFont font;
    public String text;
    public Entity owner;
    /**
     * Fractions of the measured text width and of the line height that render subtracts from the
     * position, so 0.5 horizontally centres the text on its position.
     */
    public float alignRatioX, alignRatioY;
    public String[] lines;
    public boolean multiLine;

    /**
     * Tint channels passed straight to drawTintedScaled, defaulting to opaque white.
     */
    public int red = 255, green = 255, blue = 255, alpha = 255;

    public DecorationText(EntityMapInfo eMapInfo) {
        super(eMapInfo);
        font = eMapInfo.font;
        text = eMapInfo.properties.getOrDefault("text", "No Text From Map");
        // Bounds must exist before computeAlignRatios, which measures the position against them.
        updateBounds();
        computeAlignRatios();

        // Demo builds rewrite a price such as "120|" (spaces removed): everything before the last
        // character is parsed as an integer, scaled by Cost.scaleByGame, truncated to int and
        // followed by GameFont.separator. Only a trailing pipe fits this; any other non-digit
        // makes parseInt throw. Any pipes left are then swapped for the separator.
        if (Game.demoBuild) {
            if (text.contains("|") && text.replace(" ", "").length() > 1) {
                text = (int) Cost.scaleByGame(Integer.parseInt(text.replace(" ", "").substring(0, text.replace(" ", "").length() - 1))) + GameFont.separator;
            }
            text = text.replace("|", GameFont.separator);
        }
    }


    @Override
    public void loadFromMapInfo() {
        super.loadFromMapInfo();
        // owner stays null when the map gives no belongsTo property.
        if(mapInfo.properties.containsKey("belongsTo")) {
            owner = PolygonMap.entityMap.get(mapInfo.properties.get("belongsTo"));
        }

        String hideCondition = mapInfo.properties.get("hideCondition");
        if(hideCondition != null) {
            Utility.splitByString(hideCondition, "\\|");
        }

        // In demo builds the mere presence of isStaminaRelated hides the text, whatever its value.
        if (Game.demoBuild) {
            if (mapInfo.properties.containsKey("isStaminaRelated")) {
                hidden = true;
            }
        }
    }
    @Override
    public void onCreated() {

    }

    @Override
    public void onUpdate() {

    }


    @Override
    public void updatePhysics() {

    }

    @Override
    public boolean isInView(Rect camera) {
        // we don't have any animation !
        return isInRect(camera);
    }

    @Override
    public boolean isInRect(Rect camera) {
        // GUI text is tested in screen space: its position minus PolygonMap.originPoint must lie
        // strictly inside the screen, so a point exactly on an edge counts as outside.
        if (isGuiEntity) {
            if (position.x - PolygonMap.originPoint.x < GameManager.screenWidth && position.x - PolygonMap.originPoint.x > 0) {
                if (position.y - PolygonMap.originPoint.y < GameManager.screenHeight && position.y - PolygonMap.originPoint.y > 0) {
                    return true;
                }
            }
        } else {
            // Horizontally only the anchor point is tested, so text whose anchor is off-camera is
            // culled even if part of it would show; vertically the bounds are used.
            return (position.x > camera.left && position.x < camera.right) && (maxY < camera.bottom && minY > camera.top);
        }
        return false;
    }

    @Override
    public void render(PolygonSpriteBatch batch, Point cameraPos) {
        if (hidden) return;
        // Each entry of lines gets the same horizontal alignment and moves down 1.5 line heights
        // per index, so lines must be filled whenever multiLine is set.
        if (multiLine) {
            for (int i = 0; i < lines.length; i++) {
                font.drawTintedScaled(lines[i], batch, position.x - font.measureWidth(lines[i]) * getScaleX() * alignRatioX - cameraPos.x, position.y - alignRatioY * font.getLineHeight() * getScaleY() + i * 1.5f * font.getLineHeight() * getScaleY() - cameraPos.y, red, green, blue, alpha, getScaleX(), getScaleY());
            }

        } else
            font.drawTintedScaled(text, batch, position.x - font.measureWidth(text) * getScaleX() * alignRatioX - cameraPos.x, position.y - alignRatioY * font.getLineHeight() * getScaleY() - cameraPos.y, red, green, blue, alpha, getScaleX(), getScaleY());
    }

    /**
     * Re-entry guard: a nested unload reached through owner while this one runs returns at once,
     * so an owner chain that leads back here cannot recurse without end.
     */
    public boolean releasing = false;
    @Override
    public void unload() {
        if (releasing) {
            return;
        }
        releasing = true;
        if (font != null) {
            font.dispose();
        }
        font = null;
        if (owner != null) {
            owner.unload();
        }
        owner = null;
        lines = null;
        // super.unload runs only after the font and owner are released, and the guard is cleared
        // afterwards so a later unload is not skipped.
        super.unload();
        releasing = false;
    }

    @Override
    public void onEvent(int eventId) {

    }

    @Override
    public void onEventData(int eventId, float value, String name) {

    }

    @Override
    public void updateBounds() {
        // Map bounds are offsets from the position in the order minX, maxY, maxX, minY.
        minX = position.x + mapInfo.bounds[0];
        maxY = position.y + mapInfo.bounds[1];
        maxX = position.x + mapInfo.bounds[2];
        minY = position.y + mapInfo.bounds[3];
    }

    /**
     * Example: minX = x - 30 and maxX = x + 90 give width 120, x 30 and alignRatioX 0.25, so
     * render shifts the text left by a quarter of its width. Offsets under 0.1 snap to 0 so a tiny
     * gap does not nudge left-aligned text.
     */
    public final void computeAlignRatios() {
        float width = Math.abs(minX - maxX);
        float x = Math.abs(minX - position.x);
        alignRatioX = (x < 0.1 ? 0 : x) / width;
        float height = Math.abs(maxY - minY);
        float y = Math.abs(maxY - position.y);
        alignRatioY = y / height;
    }
}
