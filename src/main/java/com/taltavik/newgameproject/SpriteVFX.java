/*
 * Pooled, frame-based sprite effect that plays one frame animation at a point or on a Spine bone,
 * then recycles itself. initPool must run once before spawn, because spawn and returnToPool use
 * its pool. initPool also fills the static tables of frame counts, repeat flags and scales. Each
 * table is keyed by stringToKey of a normalized path. spawn takes a pooled instance, lets
 * initSprite configure it from those tables and frameCache, and adds it to the map. When the
 * animation ends, the owner is told and the effect marks itself removed.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

public class SpriteVFX extends GameObject {
    /**
     * Null until initPool runs.
     */
    public static ObjectPool vfxPool;
    public static DictionaryKeyValue<Integer, Float> frameScales;
    /**
     * initPool only creates this table empty. Frames for an effect key must be put here before
     * that effect is spawned, or initSprite logs it as not loaded.
     */
    public static DictionaryKeyValue<Integer, SpriteFrame[]> frameCache;
    /**
     * These two tables are created at class load, unlike the others. That lets getOffsetX and
     * getOffsetY work before initPool.
     */
    public static DictionaryKeyValue<Integer, Integer> offsetYs = new DictionaryKeyValue<>(), offsetXs = new DictionaryKeyValue<>();
    /**
     * initSprite checks frameRepeats only for the presence of a key. The stored value is never
     * read.
     */
    public static DictionaryKeyValue<Integer, Integer> frameCounts, frameRepeats;
    public Entity owner;
    /**
     * followSource makes updatePhysics copy the bone's world position every frame. disposing stops
     * release from running again while it is already in progress.
     */
    public boolean disposing = false, followSource;
    public Bone source;
    public int layer;

    public SpriteVFX() {
        super(433);
        init();
    }

    public static void initPool() {
        try {
            // Later calls do nothing, so the tables are built only once.
            if (vfxPool == null) {
                vfxPool = new ObjectPool();
                vfxPool.createObjects(SpriteVFX.class, 20);
                frameCache = new DictionaryKeyValue<>();
                frameCounts = new DictionaryKeyValue<>();
                frameRepeats = new DictionaryKeyValue<>();
                frameScales = new DictionaryKeyValue<>();
                // Entries can only be found with an ID built the same way, through stringToKey on
                // the normalized path.
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast1")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast2")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast3")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/medium/medium1")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/medium/medium2")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/medium/medium3")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/big/big1")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/gaint/gaint1")), 700);
                frameCounts.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke")), 700);


                // At spawn, fire_smoke is shifted by -55 on y. Effects with no entry get offset 0.
                offsetXs.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke")), 0);
                offsetYs.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke")), -55);
                // Listing an effect here makes initSprite keep the caller's rotation instead of a
                // random one.
                frameRepeats.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/gaint/gaint1")), 1);
                frameRepeats.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke")), 1);

                // A scale of 1 leaves the caller's scale unchanged. A missing key is also treated
                // as 1.
                frameScales.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/medium/medium1")), 1f);
                frameScales.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/medium/medium2")), 1f);
                frameScales.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/medium/medium3")), 1f);
                frameScales.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/big/big1")), 1f);
                frameScales.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/gaint/gaint1")), 1f);
                frameScales.put(PlatformService.stringToKey(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke")), 1f);
            }
        } catch (Exception e) {
            // The exception is logged and printed, not rethrown.
            Debug.log("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    public static SpriteVFX spawn(int vfxAnimID, float xPos, float yPos, boolean isRotationEnableOnAnimEnd, int layer, float rotation,
                                  float scale, boolean isFacingRight, float minX, float maxX, float minY, float maxY, Bone source, Entity owner, int frameCount) {
        // Returns null when no pooled instance is free; spawn then logs it and returns null as
        // well.
        SpriteVFX newFx = (SpriteVFX) vfxPool.getObject(SpriteVFX.class);
        if (newFx == null) {
            Debug.log("Sprite Pool Empty");
            return null;
        }
        // The owner is dereferenced here for its timeScale, so callers must pass a non-null owner.
        newFx.initSprite(vfxAnimID, xPos, yPos, isRotationEnableOnAnimEnd, layer, rotation, scale, isFacingRight, minX, maxX, minY, maxY, source, owner, frameCount, owner.timeScale);
        // Clears the link to a parent object left over from any earlier use of this pooled
        // instance.
        newFx.gameObject = null;
        PolygonMap.getInstance().addEntity(newFx);
        return newFx;
    }

    public static void onStaticEvent(String eventName) {
    }

    @Override
    public void resetVelocity() {
        velocity.set(0, 0);
    }

    public final void recycle() {
        setRemoved(true);
    }

    @Override
    public void returnToPool() {
        vfxPool.returnObject(this);
    }

    @Override
    public boolean isInCameraRange(Rect camera) {
        return true;
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    /**
     * A frameCount of -1 means look the count up. The lookup tries the ID first, then the key of
     * "Images/Sprites/" plus the ID's string. A missing key unboxes null and throws, which moves
     * on to the next try. If both tries fail, -1 is returned. Any other frameCount is returned
     * unchanged, so getFrameCount(id, 12) gives 12.
     */
    public final int getFrameCount(int ID, int frameCount) {
        if (frameCount == -1) {
            try {
                return frameCounts.get(ID);
            } catch (Exception e) {
                try {
                    return frameCounts.get(PlatformService.stringToKey("Images/Sprites/" + PlatformService.keyToString(ID)));
                } catch (Exception e2) {
                    e.printStackTrace();
                    return frameCount;
                }
            }
        } else {
            return frameCount;
        }
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Draws the current frame centred on the position. The top-left corner is the position
        // minus half the frame size minus the camera point. The origin is the frame centre, so
        // scale and the negated rotation pivot there.
        Bitmap.drawFrame(polygonSpriteBatch, animation.frames[animation.currentAnimation][animation.currentFrame], position.x - animation.getWidth() / 2 - cameraPoint.x,
                position.y - animation.getHeight() / 2 - cameraPoint.y, animation.getWidth() / 2, animation.getHeight() / 2, getScaleX(), getScaleY(), -rotation);
        if (Debug.debugDraw) {
            // Debug drawing puts the raw texture at the same top-left corner, with no scale or
            // rotation.
            Bitmap.drawImage(polygonSpriteBatch, animation.frames[animation.currentAnimation][animation.currentFrame].image.texture, position.x - animation.getWidth() / 2 - cameraPoint.x,
                    position.y - animation.getHeight() / 2 - cameraPoint.y);
        }
    }

    @Override
    public void deallocate() {
        owner = null;
    }

    @Override
    public void release() {
        // Returns early while a release is in progress, so a release reached again through
        // owner.release does not run twice.
        if (disposing) return;
        disposing = true;
        // Releasing an effect also releases its owner.
        if (owner != null) owner.release();
        owner = null;
        source = null;
        if (animation != null) {
            animation.deallocate();
        }
        animation = null;
        if (animation != null) {
            animation.deallocate();
        }
        animation = null;
        super.release();
        // Cleared at the end so the pooled instance can be released again after its next use.
        disposing = false;
    }

    /**
     * Returns 0 when the table is null or has no entry for the ID.
     */
    public final float getOffsetX(int ID) {
        if (offsetXs != null && offsetXs.get(ID) != null) {
            return offsetXs.get(ID);
        } else {
            return 0;
        }
    }

    public final float getOffsetY(int ID) {
        if (offsetYs != null && offsetYs.get(ID) != null) {
            return offsetYs.get(ID);
        } else {
            return 0;
        }
    }


    @Override
    public boolean isInView(Rect camera) {
        return true;
    }

    @Override
    public boolean isRemovedForSteam() {
        return super.isRemovedForSteam();
    }

    @Override
    public void updatePhysics() {
        // Steps run in order: the bone position overwrites the position, then x velocity is added,
        // then the animation advances. Finally the effect moves opposite to SimpleObject's
        // initialSpeed. For example, with initialSpeed.x of 2 and a deltaTime of 1, x drops by 2.
        // y velocity is not applied.
        if (followSource) {
            // source must be non-null whenever followSource is set. initSprite sets the flag from
            // isRotationEnableOnAnimEnd, separately from the bone, so callers must pass them
            // together.
            position.x = source.getWorldX();
            position.y = source.getWorldY();
        }
        position.x += velocity.x * deltaTime;
        animation.update();
        if (SimpleObject.getInstance() != null) {
            position.x -= SimpleObject.getInstance().initialSpeed.x * deltaTime;
            position.y -= SimpleObject.getInstance().initialSpeed.y * deltaTime;
        }
    }

    @Override
    public void initHPBar() {
        // Sets a 20 by 20 box centred on the current position.
        minX = position.x - 10;
        maxX = position.x + 10;
        minY = position.y - 10;
        maxY = position.y + 10;
    }

    @Override
    public void onAnimationEnd(int animCompleted) {
        // The owner is told before recycle marks the effect removed.
        if (owner != null) owner.onChildAnimationEnd(this, animCompleted);
        recycle();
    }

    /**
     * Resets every per-use field of a pooled instance. Anything a previous spawn set is
     * overwritten here.
     */
    public final void initSprite(int vfxAnimID, float xPos, float yPos, boolean isRotationEnableOnAnimEnd, int layer, float rotation,
                            float scale,
                            boolean isFacingRight, float minX, float maxX, float minY, float maxY, Bone source, Entity owner, int frameCount, float timeScale) {
        // With a bone, the effect starts at the bone's world position plus the per-effect offset.
        // For example, fire_smoke on a bone at y 300 starts at y 245.
        if (source != null) {
            position.x = source.getWorldX() + getOffsetX(vfxAnimID);
            position.y = source.getWorldY() + getOffsetY(vfxAnimID);
        } else {
            position.x = xPos + getOffsetX(vfxAnimID);
            position.y = yPos + getOffsetY(vfxAnimID);
        }
        velocity.set(0, 0);
        followSource = isRotationEnableOnAnimEnd;
        this.source = source;
        // The animation ID doubles as the draw order value.
        zOrder = vfxAnimID;
        // Effects listed in frameRepeats keep the caller's rotation. All others get a random
        // rotation from randomInt(360).
        if (frameRepeats.get(vfxAnimID) != null) {
            this.rotation = rotation;

        } else {
            this.rotation = PlatformService.randomInt(360);
        }
        Float temp = frameScales.get(vfxAnimID);
        // For example, a scale of 2 with a table value of 1 gives 2. A missing entry also gives 2.
        float adjustedScale = scale * (temp != null ? temp : 1);
        setScale(adjustedScale);
        this.owner = owner;
        this.timeScale = timeScale;
        SpriteFrame[] frames = frameCache.get(vfxAnimID);
        if (frames == null) {
            // A missing frame set is only logged, and setup continues.
            Debug.log("SPRITE NOT LOADED: " + PlatformService.keyToString(vfxAnimID));
        }
        // A new FrameAnimation replaces the one from any earlier use.
        animation = new FrameAnimation(this);
        this.animation.addAnimation(frames, getFrameCount(vfxAnimID, frameCount));
        // Index 0 is the only animation added just above.
        animation.setAnimation(0, true, layer);
        this.bounds.set(minX, maxX, minY, maxY);
        this.initHPBar();
        updateFollowPlayerX();
        // Un-marks the pooled instance so the map processes it again.
        setRemoved(false);

        int levelId = GameManager.currentView.viewId;
        // isNormalLevel is false only for the two view IDs tested here.
        isNormalLevel = levelId != 500 && levelId != 524;

        this.layer = layer;
    }

    @Override
    public void onEvent(int nodeID, float frame, String eventName) {
    }

    public void init() { }

    @Override
    public void onPostUpdate() {
    }

    /**
     * Filled by initSprite from minX, maxX, minY and maxY.
     */
    public Rect bounds = new Rect(0, 0, 0, 0);
}
