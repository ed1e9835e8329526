/*
 * Base for map objects that carry a Spine animation, an optional shadow animation and a collision
 * shape. On top of Entity it adds hit testing, debris and bubble effects, cleanup and a long set
 * of overridable hooks. Most hooks are empty or forward to a single other hook, so a subclass
 * overrides the one at the end of a chain, such as onStateChange under setState. Visibility and
 * hit tests combine a wave, the parent, a path, a timeline entity and the object's own minX to
 * minY box, which initHPBar fills from the animation or collision size. dispose releases and nulls
 * the owned parts, while deallocate calls deallocate on them and keeps the references.
 */
package com.taltavik.gamemanager;

import b.c.a.i;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BubbleGenerator;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.debrisEngine.DebrisManager;
import com.taltavik.platform.Bitmap;

public abstract class GameObject extends Entity {

    public Animation shadowAnimation;
    /**
     * The primary shape: moveBy refreshes it after a move, collidesWith(Collision) dereferences it
     * directly, and getCollider prefers it over collider.
     */
    public com.taltavik.gamemanager.collisions.Collision collision;
    /**
     * The shape some objects keep under this name instead of collision; getCollider gives
     * whichever is set.
     */
    public Collision collider;

    /**
     * Horizontal facing; the map constructor sets it from the sign of the stored width, so a
     * mirrored placement keeps its direction while its size stays positive.
     */
    public int facing = 1;
    public int directionY = 1;

    public int hitCount;
    public int spawnCount;

    public boolean facingLocked;
    public boolean isEnabled;

    /**
     * Guards dispose against running again while a dispose is already in progress.
     */
    public boolean isReleasing = false;
    public TutorialPanel tutorialPanel;
    public DebrisManager debrisManager;

    public float offsetX;
    public float offsetY;
    public float lastX;
    public float lastY;
    public float lastZ;

    public boolean wasHit;

    /**
     * Used without map info: sets the Entity back-reference to this object and stores typeId in
     * both type and typeId.
     */
    public GameObject(int typeId) {
        this.gameObject = this;
        this.facing = 1;
        this.type = this.typeId = typeId;
    }

    public GameObject(int typeId, EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        // The map width can be negative; facing takes its sign while setSize gets absolute values,
        // so a width of -120 still gives a size of 120.
        this.facing = Utility.signOf(entityMapInfo.dimensions[0]);
        setSize(
                Math.abs(entityMapInfo.dimensions[0]),
                Math.abs(entityMapInfo.dimensions[1])
        );
        this.gameObject = this;
        this.type = this.typeId = typeId;
    }

    public void onPostCreate() {
    }

    public void onEntityHit(Entity entity, float damage) {
    }

    public boolean onTouch(float x, float y) {
        return onClick(x, y);
    }

    public boolean onDrag(float x, float y) {
        return false;
    }

    @Override
    public void moveBy(float x, float y, float z, float width, float height) {
        // A zero move returns before super.moveBy, so neither the entity nor its collision shape
        // is touched.
        if (z == 0 && y == 0 && x == 0 ) return;
        super.moveBy(x, y, z, width, height);
        // The shape is refreshed after the position changes so that it follows the moved object.
        if (this.collision != null) {
            this.collision.refresh();
        }
    }

    @Override
    public void resetAnimationFrame() {
        if (animation == null) return;
        animation.currentFrame = 0;
    }

    public Bone getBubblesBone() {
        return findBone("bubbles");
    }


    public void onGameObjectCreated() {
    }

    @Override
    public boolean intersects(Rect rect) {

        // An object with a wave counts as intersecting any rect.
        if (wave != null) return true;

        boolean intersects = false;

        // A typeId of -1 on the parent skips the parent test; parent is dereferenced here, so it
        // must be set.
        if (parent.typeId != -1)
            intersects = parent.intersects(rect);
        // The path test runs only when the parent did not already match.
        if (!intersects && path != null)
            intersects = intersectsPath(rect);
        if (timeLineManager != null && timeLineManager.entity.intersects(rect))
            intersects = true;
        // The object's own box is tested last, and only when no other test matched.
        return intersects || checkCollision(rect);
    }


    @Override
    public void onCreated() {
        onGameObjectCreated();
    }


    /**
     * Box overlap against the path bounds with y growing downward: maxY is the upper edge and minY
     * the lower one, hence maxY < bottom and minY > top. It needs path to be set, which intersects
     * checks before calling.
     */
    public boolean intersectsPath(Rect rect) {

        PathWay p = path;

        return p.minX < rect.right && p.maxX > rect.left && p.maxY < rect.bottom && p.minY > rect.top;
    }


    /**
     * Returns null when there is no animation or Spine skeleton, or when the skeleton has no bone
     * of that name.
     */
    public final Bone findBone(String boneName) {
        Bone bone = null;
        if (animation != null) {
            if (animation.spineSkeleton != null) {
                bone = animation.spineSkeleton.skeleton.findBone(boneName);
            }
        }
        return bone;
    }

    /**
     * Does nothing until initDebrisManager has found at least one debris slot.
     */
    public void spawnDebris(String name) {
        if (debrisManager != null)
            debrisManager.spawnDebris(name, animation);
    }

    @Override
    public void dispose() {
        // A nested call during release returns at once; the flag is cleared at the end so that the
        // object can be disposed again later.
        if (isReleasing) return;
        isReleasing = true;
        if (animation != null) {
            animation.release();
        }
        animation = null;

        if (shadowAnimation != null) {
            shadowAnimation.release();
        }
        shadowAnimation = null;

        if (collision != null) {
            collision.release();
        }
        collision = null;

        if (tutorialPanel != null) {
            tutorialPanel.dispose();
        }
        tutorialPanel = null;
        // super.dispose runs only after the owned parts have been released and nulled.
        super.dispose();
        isReleasing = false;
    }

    @Override
    public void releaseBounds() {
        // Releases only the bounds of the Spine AABB; the collision itself stays in place.
        if (collision != null) {
            if (collision.spineAABB != null) {
                collision.spineAABB.bounds.release();
            }
        }
    }

    @Override
    public void spawnBubbles() {
        // A generator is added only when bubblesSpawned is false, the level is in mode 11 and the
        // skeleton has a bone named bubbles.
        if (!bubblesSpawned) {
            if (LevelInfo.isMode11()) {
                if (getBubblesBone() != null) {
                    BubbleGenerator bubbleGenerator = new BubbleGenerator(this, getBubblesBone());
                    PolygonMap.getInstance().entities.add(bubbleGenerator);
                }
            }
        }
    }

    @Override
    public void deallocate() {
        if (animation != null)
            animation.deallocate();

        if (collision != null)
            collision.deallocate();

        if (shadowAnimation != null)
            shadowAnimation.deallocate();

        if (collider != null)
            collider.deallocate();

        tutorialPanel = null;
    }

    @Override
    public void initHPBar() {
        // bounding box from the animation size, else from the collision size
        if (animation != null) {
            // y grows downward, so maxY gets the smaller value: with position.y 100, height 40 and
            // scale 1, maxY is 80 and minY is 120.
            minX = position.x - animation.getWidth() * getScaleX() / 2f;
            maxX = position.x + animation.getWidth() * getScaleX() / 2f;
            maxY = position.y - animation.getHeight() * getScaleY() / 2f;
            minY = position.y + animation.getHeight() * getScaleY() / 2f;
        } else if (collision != null) {
            // The same box is built from the collision size; with neither an animation nor a
            // collision, the bounds keep their old values.
            minX = position.x - collision.getWidth() * getScaleX() / 2f;
            maxX = position.x + collision.getWidth() * getScaleX() / 2f;
            maxY = position.y - collision.getHeight() * getScaleY() / 2f;
            minY = position.y + collision.getHeight() * getScaleY() / 2f;
        }
    }

    public void initDebrisManager() {
        // Needs an animation with a Spine skeleton. Each entry from d().d() whose c() contains
        // "debris" is registered by its d() value; the manager is created on the first match, so
        // with no match it stays null.
        for (i s : animation.spineSkeleton.skeleton.d().d()) {
            if (s.c().contains("debris")) {
                if (debrisManager == null)
                    debrisManager = new DebrisManager();
                debrisManager.registerDebris(s.d(), animation);
            }
        }
    }

    public final void handleEntityAdded(Entity entity) {
        // Passes the child's spawnOrder as the damage argument.
        onEntityHit(entity, entity.spawnOrder);
    }

    @Override
    public boolean checkCollision(Rect rect) {
        // Uses the same downward-y overlap as intersectsPath, applied to the object's own box.
        if (minX < rect.right &&
                maxX > rect.left &&
                maxY < rect.bottom &&
                minY > rect.top
        ) {
            return true;
        }
        return false;
    }

    public void renderText(PolygonSpriteBatch pb, String text, int pos, Point cameraPos) {
        // Draws the text at the object's position, with pos added to y.
        Bitmap.drawString(pb, text, position.x, position.y + pos, cameraPos);
    }

    @Override
    public void onChildAdded(int entityType, Entity child) {
        super.onChildAdded(entityType, child);
        // Only children added with entity type 10 reach onEntityHit.
        if (entityType == 10) {
            handleEntityAdded(child);
        }
    }

    @Override
    public boolean collidesWith(Collision coll) {
        // Needs collision to be set; collider is not consulted here.
        return collision.collidesWith(coll);
    }

    public boolean bubblesSpawned;
    public boolean canTarget = true;

    public Collision getCollider() {
        // collision wins when both shapes are set.
        return collision != null ? collision : collider;
    }

    public boolean isInside(int x, int y) {
        return containsPoint(x, y);
    }

    public boolean containsPoint(float x, float y) {
        Collision c = getCollider();
        // With no shape, no point counts as inside.
        return c != null && c.isInside(x, y);
    }

    public boolean collidesWith(Rect rect) {
        // Tests only the object's own box, whereas overlapsRect also counts wave, parent, path and
        // timeline matches.
        return checkCollision(rect);
    }

    public boolean overlapsRect(Rect rect) {
        return intersects(rect);
    }

    public boolean isInViewRect(Rect rect) {
        return intersects(rect);
    }

    public boolean shouldUpdate(Rect rect) {
        return intersects(rect);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setSpeedScale(float scale) {
        speedScale = scale;
    }

    public void resetVelocity() {
        velocity.x = 0;
        velocity.y = 0;
    }

    public void takeDamage(Entity source, float damage) {
        lastDamage = damage;
        // There is no clamping, so health can drop below zero.
        health -= damage;
    }

    public void takeDamage(int damage) {
        // The int form passes no source entity.
        takeDamage(null, damage);
    }

    public boolean canBeDamaged() {
        return true;
    }

    public boolean isDamageable() {
        return canBeDamaged();
    }

    public boolean isPersistent() {
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

    public void setState(int state) {
        // setState, onStateChanged and onStateChange form one chain; override onStateChange to
        // react to a state change.
        onStateChanged(state);
    }

    public void onStateChanged(int state) {
        onStateChange(state);
    }

    public void onStateChange(int state) {
    }

    @Override
    public void onDestroyed() {
        onDestroy();
    }

    public void onDestroy() {
    }

    @Override
    public void release() {
        // The subclass hook runs before the base release.
        onRelease();
        super.release();
    }

    public void onRelease() {
    }

    @Override
    public void returnToPool() {
        releaseToPool();
    }

    public void releaseToPool() {
    }

    @Override
    public void onRemovedHook() {
        onRemoved();
    }

    public void onRemoved() {
    }

    public boolean onTouchDown(float x, float y) {
        // Short-circuits: pointerPressed runs only when onTouch, and through it onClick, returned
        // false; onTouchUp works the same way.
        return onTouch(x, y) || pointerPressed(x, y);
    }

    public boolean onTouchUp(float x, float y) {
        return onTouchRelease(x, y) || pointerReleased(x, y);
    }

    public boolean onTouchRelease(float x, float y) {
        return false;
    }

    public boolean onClick(float x, float y) {
        return false;
    }

    public boolean pointerPressed(float x, float y) {
        return false;
    }

    public boolean pointerReleased(float x, float y) {
        return false;
    }

    public void onTouchCancelled() {
    }

    public void onAnimationEnd(com.taltavik.newgameproject.VFX vfx, int id) {
        onVfxEnd(vfx, id);
    }

    public void onAdditiveVFXComplete(com.taltavik.newgameproject.AdditiveVFX vfx, int id) {
        onAdditiveVfxEnd(vfx, id);
    }

    public void onAdditiveVFXEvent(com.taltavik.newgameproject.AdditiveVFX vfx, int id) {
    }

    public void onFireVFXEvent(com.taltavik.newgameproject.FireVFX vfx, int id) {
    }

    public void onVfxRemoved(com.taltavik.newgameproject.AdditiveVFX vfx, int id) {
    }

    public void onVfxRemoved(com.taltavik.newgameproject.VFX vfx, int id) {
    }

    public void onSkeletonEvent(int eventId, float value, String name) {
    }

    public void onTrailEvent(int eventId, float value, String name) {
    }

    public void onSwitchEvent(Switch_v2 switchV2, String property, String value) {
    }

    public void setSwitchValue(Switch_v2 switchV2, String property, float value) {
    }

    public void onAttachedToFloor(com.taltavik.newgameproject.idle.Floor floor) {
    }

    @Override
    public void setFloor(com.taltavik.newgameproject.idle.Floor floor) {
        // The base floor is set before the hook runs, so onAttachedToFloor already sees it.
        super.setFloor(floor);
        onAttachedToFloor(floor);
    }

    public void animationFinished(int animId) {
    }

    public void applyAnimation(String animName) {
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void drawBullet(PolygonSpriteBatch g, Point cameraPos) {
    }

    public void drawCollision(PolygonSpriteBatch g, Point cameraPos) {
        Collision c = getCollider();
        if (c != null) c.paint(g, cameraPos);
    }

    public void drawMesh(PolygonSpriteBatch g, Point cameraPos) {
    }

    public void drawTrails(PolygonSpriteBatch g, Point cameraPos) {
    }

    public void renderLetterBox(PolygonSpriteBatch g) {
    }

    public void onDisable() {
    }

    public void onEnable() {
    }

    public void onRestore() {
    }

    public void initializeState() {
    }

    public void resetState() {
    }

    public void reinitialize() {
    }

    public void resetCollision() {
    }

    public void onScreenEnter() {
    }

    public void onScreenAdded() {
    }

    public void onAddedToScene() {
    }

    public void onRemovedFromScene() {
    }

    public void onAddToList() {
    }

    public void onRemoveFromList() {
    }

    public void onAllEntitiesCreated() {
    }

    public void onAllObjectsCreated() {
    }

    public void onChildrenLoaded() {
    }

    public void onLoaded() {
    }

    /**
     * The map has loaded: every object exists, so names and graphs resolve.
     */
    public void onMapLoaded() {
        // Links are resolved before onAllObjectsCreated, so that hook can use the resolved
        // references.
        linkEntities();
        linkGraphs();
        onAllObjectsCreated();
    }

    public void onOutOfScreen() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onEnd() {
    }

    public void onExit() {
    }

    public void onDeath() {
    }

    public void onSpawn() {
    }

    public void onRespawn() {
    }

    public void onInitialize() {
    }

    public void onDeactivate() {
    }

    public void onHealthUpdated() {
    }

    public void postInit() {
    }

    public void postInitialize() {
    }

    public void spawnAtPlayerX() {
    }

    public void explode() {
    }

    public void playIdleAnimation() {
    }

    public void attachParachute() {
        spawnParachute();
    }

    public void parseBaseProperties(com.taltavik.platform.DictionaryKeyValue<String, String> properties) {
        readParentName(properties);
    }

    public void deallocate2() {
        deallocate();
    }

    public void disposeFields() {
    }

    public void linkEntities() {
    }

    public void linkGraphs() {
    }

    public void resolveReferences() {
    }

    public void removeChildren() {
        destroyChildren();
    }

    public void unlinkParentBone() {
        parentBone = null;
    }

    public void updateState() {
    }

    public void updateAutomatic() {
    }

    public void updateBoundingRect() {
        initHPBar();
    }

    public void updateCamera() {
    }

    public void updateFreeFlight() {
    }

    public void updateGameplay() {
    }

    /**
     * The per-frame work of objects that have no updatePhysics of their own.
     */
    @Override
    public void update() {
        // Object-specific work runs before the base update.
        updateObject();
        super.update();
    }

    public void updateObject() {
    }

    public void updateBehaviour() {
        update();
    }

    public void updateTarget() {
    }
}
