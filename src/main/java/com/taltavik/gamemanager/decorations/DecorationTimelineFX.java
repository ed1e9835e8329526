/*
 * Shows a TimelineFX particle effect as a map decoration, built on DecorationAnimation but
 * ignoring the skeleton resources it is handed. loadAnimation builds the effect from a folder
 * derived from the map file and starts it; angle, scale and offsets are then pushed into the
 * effect, and drawing shifts the camera point by the stored offset. Most methods dereference
 * animation, so loadAnimation must have run first.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.TimelineFXAnimation;
import com.taltavik.newgameproject.EntityMapInfo;

public class DecorationTimelineFX extends DecorationAnimation {

    public String animName;
    public boolean overrideAngle;

    public DecorationTimelineFX(EntityMapInfo eMapInfo) {
        super(null, eMapInfo);
        // Defaults to true when the property is absent, in which case rotation steers the emission
        // angle rather than the whole effect.
        overrideAngle = Boolean.parseBoolean(eMapInfo.properties.getOrDefault("overrideEmissionAngle", "true"));
    }

    @Override
    public void cacheAnimSize() {
        // Before an effect exists, both sizes fall back to 100.
        animWidth = animation == null ? 100 : animation.getWidth();
        animHeight = animation != null ? animation.getHeight() : 100;
    }

    @Override
    public void applyAngleAndScale() {
        if (overrideAngle) {
            animation.effect.setEmissionAngle(rotation);
        } else {
            // Rotation is negated when it is applied to the whole effect.
            animation.effect.setAngle(-rotation);
        }
        animation.effect.setScale(getScaleX());
        animation.update();
    }

    @Override
    public void loadAnimation(SkeletonResources skeletonResources) {
        String path = getTexturePath(mapInfo);
        animName = mapInfo.properties.getOrDefault("animToSet", "default");


        animation = new TimelineFXAnimation(path, animName, this);
        // The looping flag comes from the soundLooping property, default false.
        boolean loop = Boolean.parseBoolean(mapInfo.properties.getOrDefault("soundLooping", "false"));
        animation.effect.setLooping(loop);
        animation.effect.start();
    }

    public final String getTexturePath(EntityMapInfo emi) {
        String texture = emi.attributes.get("texture");
        String path = emi.path;
        // Example: path maps/level1/map.json, dataFolderName data and texture fire give
        // maps/level1/data/fire/; without a path the bare texture name is returned. A path with no
        // slash would make substring throw.
        if (path == null) {
            return texture;
        }
        path = path.substring(0, path.lastIndexOf('/')) + "/" + PolygonMap.getInstance().dataFolderName + "/" + texture + "/";
        return path;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void drawAnimation(PolygonSpriteBatch batch, Point cameraPos) {
        // offset is a single reused Point, set to cameraPos minus (offsetX, offsetY) on every
        // draw.
        offset.setValue(cameraPos);
        offset.x -= offsetX;
        offset.y -= offsetY;
        animation.effect.draw(batch, offset);
    }

    @Override
    public void updateTransform() {
        if (overrideAngle) {
            animation.effect.setEmissionAngle(rotation);
        } else {
            animation.effect.setAngle(-rotation);
        }
        animation.effect.setScale(getScaleX());
    }

    /// bounds update
    @Override
    public void updateBounds() {
        float wid =  animation == null? animWidth : animation.getWidth();
        float hei = animation == null? animHeight : animation.getHeight();
        minX = position.x - ((wid * getScaleX()) / 2);
        maxX = position.x + ((wid * getScaleX()) / 2);

        // maxY gets the smaller y and minY the larger; e.g. height 80 at scale 0.5 gives maxY = y
        // - 20 and minY = y + 20.
        maxY = position.y - ((hei * getScaleY()) / 2);
        minY = position.y + ((hei * getScaleY()) / 2);
    }

    public float offsetX, offsetY;

    public Point offset = new Point();

    @Override
    public void setOffset(float visual, float collision, float x, float y) {
        offsetX = x;
        offsetY = y;
        animation.effect.setOffset(visual, collision);
    }

    @Override
    public void initFromMap(SkeletonResources eMapInfo, EntityMapInfo stringDictionary) {
        //nothing
    }
}
