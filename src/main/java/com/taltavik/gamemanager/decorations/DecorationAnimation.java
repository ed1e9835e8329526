/*
 * Builds a map decoration in a fixed order: read the construction flag, create the skeleton
 * animation and start animToSet, cache its size, pose the skeleton, then compute bounds. Each
 * physics step poses the skeleton at the current position, advances the animation and recomputes
 * the bounds from the cached size. Rendering draws the skeleton unless the entity is hidden or has
 * no skeleton.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.SpineSkeleton;

/**
 * A Spine decoration placed in the map. It plays the map's "animToSet" animation (looping) at its
 * position, angle and scale. "constructionAnimation" marks the animation a floor shows while it is
 * being built.
 */
public class DecorationAnimation extends Entity {

    public SkeletonResources skeletonResources;
    public boolean isConstructionAnimation;
    public float animWidth;
    public float animHeight;

    public DecorationAnimation(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        this.skeletonResources = skeletonResources;
        initFromMap(skeletonResources, entityMapInfo);
        loadAnimation(skeletonResources);
        // Must follow loadAnimation because it reads the animation's size, and updateBounds in
        // turn reads these cached values.
        cacheAnimSize();
        applyAngleAndScale();
        updateBounds();
    }

    public void initFromMap(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        // Any value other than "true", ignoring case, leaves the flag false.
        isConstructionAnimation = entityMapInfo.attributes.getOrDefault("constructionAnimation", "false").equalsIgnoreCase("true");
    }

    public void loadAnimation(SkeletonResources skeletonResources) {
        // Without resources the animation stays null, so the sizes become 0 and posing and drawing
        // are skipped.
        if (skeletonResources == null) return;
        animation = new SkeletonAnimation(this, skeletonResources);
        String animToSet = mapInfo.attributes.get("animToSet");
        // With no animToSet attribute, setAnimation is never called.
        if (animToSet != null) {
            setAnimation(animToSet);
        }
    }

    /**
     * Read only once, in the constructor, so later animation changes do not resize the bounds.
     */
    public void cacheAnimSize() {
        animWidth = animation == null ? 0 : animation.getWidth();
        animHeight = animation == null ? 0 : animation.getHeight();
    }

    /**
     * Poses the skeleton at the decoration's position, angle and scale.
     */
    public void applyAngleAndScale() {
        updateTransform();
    }

    public void updateTransform() {
        Skeleton skeleton = getSkeleton();
        if (skeleton == null) return;
        skeleton.setPosition(position.x, position.y);
        skeleton.getRootBone().setRotation(-rotation);
        skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        // Recomputes the bone world transforms so the new position, rotation and scale take effect
        // in this frame's render.
        skeleton.updateWorldTransform();
    }

    private Skeleton getSkeleton() {
        // Null when there is no animation or no Spine skeleton; callers then do nothing.
        if (animation == null || animation.spineSkeleton == null) return null;
        return animation.spineSkeleton.skeleton;
    }

    /**
     * The box of the cached animation size around the position: maxY is the upper edge.
     */
    public void updateBounds() {
        // With position.x 100, animWidth 60 and scaleX -2, the half width is 60, so minX is 40 and
        // maxX is 160; a flip never inverts the box.
        minX = position.x - animWidth * Math.abs(getScaleX()) / 2f;
        maxX = position.x + animWidth * Math.abs(getScaleX()) / 2f;
        maxY = position.y - animHeight * Math.abs(getScaleY()) / 2f;
        minY = position.y + animHeight * Math.abs(getScaleY()) / 2f;
    }

    /**
     * Only x and y are added to the position; the skeleton and bounds follow at the next
     * updatePhysics.
     */
    public void setOffset(float visualOffset, float collisionOffset, float x, float y) {
        position.x += x;
        position.y += y;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isOnPath(com.taltavik.gamemanager.Rect rect) {
        // False with no path; otherwise a strict overlap test, so boxes that only touch at an edge
        // do not count.
        return path != null && path.minX < rect.right && path.maxX > rect.left && path.minY < rect.bottom && path.maxY > rect.top;
    }

    @Override
    public void updatePhysics() {
        if (animation != null) {
            // The skeleton is posed at the current position before the animation advances; the
            // bounds are recomputed even without an animation, so they follow any move.
            updateTransform();
            animation.update();
        }
        updateBounds();
    }

    @Override
    public void render(PolygonSpriteBatch g, Point cameraPosition) {
        if (animation != null && !hidden) drawAnimation(g, cameraPosition);
    }

    public void drawAnimation(PolygonSpriteBatch g, Point cameraPosition) {
        if (getSkeleton() != null) SpineSkeleton.render(g, animation.spineSkeleton.skeleton, cameraPosition);
    }
}
