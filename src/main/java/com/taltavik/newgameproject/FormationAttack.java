/*
 * Map-placed attack whose Spine skeleton, shared per formation name through a static cache, holds
 * bones named "energyBall". When event 604 arrives, or a switch sends "activate" with 1, it
 * creates one CustomVFX per such bone, registers each in the map, adds it as a child, and starts
 * the removal timer. While active, each update grows the scale by 0.01 until it reaches 1 and
 * after that moves by velocity. When the timer expires, the object flags itself for removal.
 * disposeCache, which resetStatics calls, disposes every cached skeleton resource.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class FormationAttack extends GameObject {

    public static final int ANIMATION_ID = PlatformService.getId("animation");
    public boolean removeOnOwnerDie;
    public String formationName, objectAnimation;
    public float animationSpeed;
    public Array<Bone> energyBalls;
    /**
     * Keyed by formationName, so every FormationAttack with the same name shares one
     * SkeletonResources.
     */
    public static DictionaryKeyValue<String, SkeletonResources> resourceCache = new DictionaryKeyValue<>();

    public boolean isDisposed = false;
    public boolean isActive3;
    public Enemy spawner;

    public float removeTime;
    public Timer removeTimer;

    public ArrayList<CustomVFX> vfxList;

    public static void initCache() {
        // Replaces the map without disposing the entries already in it; disposeCache is the method
        // that frees them.
        resourceCache = new DictionaryKeyValue<String, SkeletonResources>();
    }

    public static void disposeCache() {
        if (resourceCache == null) {
            return;
        }

        // Each cached resource is disposed before the map is cleared and dropped.
        Iterator iterator = resourceCache.keyIterator();
        String key;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            resourceCache.get(key).dispose();
        }

        if (resourceCache != null) {
            resourceCache.clear();
        }

        resourceCache = null;
    }

    public FormationAttack(EntityMapInfo mapInfo) {
        // loadParams must run before initAnimation, which reads removeTime, formationName and
        // animationSpeed.
        super(428, mapInfo);
        loadParams(mapInfo.attributes);
        initAnimation();
        initHPBar();
        isInitialized = true;
    }


    public void spawnVFX() {
        isActive3 = true;
        // Bones are gathered when activation happens, not at construction.
        collectEnergyBalls();

        // A second activation builds a new list and a new set of effects; the list from the
        // earlier call is replaced.
        vfxList = new ArrayList<>();

        for (int i = 0; i < energyBalls.size; i++) {
            // Every CustomVFX is built from this object's own map info, which is rewritten so that
            // animationName carries objectAnimation.
            entityMapInfo.attributes.put("animationName", objectAnimation);
            CustomVFX vfx = new CustomVFX(entityMapInfo, energyBalls.get(i));
            // Adds a random fraction to spread the effects in depth, e.g. a draw of 37 gives
            // drawOrder + 0.37.
            vfx.drawOrder = drawOrder + (float) PlatformService.getRandom(0, 100) / 100;
            // Plain concatenation gives "CustomVFX.000" for i = 0, but "CustomVFX.0012" for i =
            // 12.
            vfx.name = "CustomVFX." + "00" + i;
            vfx.spawner = spawner;
            EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(PolygonMap.getInstance(), vfx, vfx.name);
            vfxList.add(vfx);
            addChild(vfx);
        }

        // The removal countdown starts only on activation, so an inactive formation is never timed
        // out.
        removeTimer.start();
    }

    public void initAnimation() {
        removeTimer = new Timer(removeTime);
        // The skeleton loads from the shared cache; see getSkeletonResources.
        animation = new SkeletonAnimation(this, getSkeletonResources(formationName));
        animation.setAnimation(ANIMATION_ID, false, -1);
        animation.spineSkeleton.setTimeScale(animationSpeed);
        // The root bone takes the object's scale, and one update then gives the bones world
        // positions before any are read.
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
    }


    public final void collectEnergyBalls() {
        Array<Bone> boneList = animation.spineSkeleton.skeleton.b();
        energyBalls = new Array<>();
        for (int i = 0; i < boneList.size; i++) {
            // A case-sensitive substring test on the bone's toString, so "energyBall3" matches and
            // "EnergyBall3" does not.
            if (boneList.get(i).toString().contains("energyBall")) {
                energyBalls.add(boneList.get(i));
            }
        }
    }


    @Override
    public void resolveReferences() {
        // The spawner is found by name in the global entity map. Without the attribute, spawner
        // keeps its current value.
        String name = entityMapInfo.attributes.get("spawner");
        if (name != null)
            spawner = (Enemy) PolygonMap.entityMap.get(name);
    }

    @Override
    public void onAnimationEvent(int id) {

    }

    @Override
    public void returnToPool() {
        if (wave != null) {
            // When the formation belongs to a wave, returning to the pool raises 607, which the
            // switch below passes on to the wave.
            onEvent(607, this);
        }
    }

    @Override
    public void onUpdateEnd() {

    }

    @Override
    public void onEvent(int eventID, Entity sender) {


        switch (eventID) {
            // Cases 606 and 607 forward to wave with wave as the sender, so wave must be set.
            case 606:
                wave.onEvent(606, wave);
                break;
            case 607:
                wave.onEvent(607, wave);
                break;
            case 604:
                spawnVFX();
                break;
            case 611:
                // Removal follows the owner's death only when removeOnOwnerDie is set, which is
                // the default.
                if (removeOnOwnerDie)
                    setRemove(true);
                break;
            default:
                break;
        }
    }

    public final void loadParams(DictionaryKeyValue<String, String> l) {
        // Defaults: speed 0,0, formation "star", objectAnim "energyBall9", animationSpeed 1,
        // removeTime 300 and removeOnOwnerDie true. Float.parseFloat throws on text it cannot
        // parse.
        velocity.x = Float.parseFloat(l.getOrDefault("speedX", "0"));
        velocity.y = Float.parseFloat(l.getOrDefault("speedY", "0"));

        formationName = l.getOrDefault("formationName", "star");
        objectAnimation = l.getOrDefault("objectAnim", "energyBall9");
        animationSpeed = Float.parseFloat(l.getOrDefault("animationSpeed", "1"));
        removeTime = Float.parseFloat(l.getOrDefault("removeTime", "300"));
        // Boolean.parseBoolean gives true only for "true" in any case; any other text gives false.
        removeOnOwnerDie = Boolean.parseBoolean(l.getOrDefault("removeOnOwnerDie", "true"));
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    @Override
    public void renderDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (Debug.showBones) {
            for (int i = 0; energyBalls != null && i < energyBalls.size; i++) {
                // Draws a 20 by 20 box centred on each energyBall bone, in screen space (world
                // minus camera).
                Bitmap.drawRect(polygonSpriteBatch, (int) energyBalls.get(i).getWorldX() - point.x - 10, (int) energyBalls.get(i).getWorldY() - point.y - 10, 20, 20, 255, 255, 0, 255);
            }
        }

        if (Debug.showAnimationInfo) {
            // Lines are gathered in debugInfo and drawn by renderDebugInfo, which then empties the
            // list, so they never build up across frames.
            debugInfo.add("animSpeed: " + animation.spineSkeleton.getTimeScale());
        }
        renderDebugInfo(polygonSpriteBatch, point);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void release() {
        // Same re-entry guard as in the other objects: true during teardown and cleared
        // afterwards.
        if (isDisposed) {
            return;
        }
        isDisposed = true;

        energyBalls = null;

        // Only the list is dropped; the CustomVFX objects stay added as children and in the map.
        vfxList = null;
        if (removeTimer != null) {
            removeTimer.deallocate();
        }
        removeTimer = null;
        super.release();
        isDisposed = false;
    }

    @Override
    public HealthBar createHealthBar(EntityMapInfo mapInfo) {
        return null;
    }

    @Override
    public void onMessage(int message, float extraFloat, String extraString) {

    }


    @Override
    public void updatePhysics() {

        // Before activation, only the animation advances; there is no timer, growth or movement.
        if (isActive3) {

            // When the timer reports expiry, the object is flagged for removal and the timer is
            // stopped.
            if (removeTimer.update(deltaTime)) {
                setRemove(true);
                removeTimer.stop();
            }

            // Growth is 0.01 per update and does not depend on deltaTime, e.g. a start scale of
            // 0.5 takes about 50 updates before movement begins.
            if (getScaleX() < 1f) {
                setScale(getScaleX() + 0.01f);
            } else {
                position.x += (velocity.x * deltaTime);
                position.y += (velocity.y * deltaTime);
            }
            animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        }
        animation.update();

    }

    @Override
    public void reset() {

    }

    @Override
    public void onSwitchMessageFloat(Switch_v2 aSwitch, String message, float extraFloat) {
        // Only the message "activate" with exactly 1 triggers spawning; other values are ignored.
        if (message.equals("activate") && extraFloat == 1) {
            spawnVFX();
        }
    }

    public final SkeletonResources getSkeletonResources(String name) {
        // The cache is created again on demand, so lookups still work after disposeCache has
        // nulled it.
        if (resourceCache == null) {
            resourceCache = new DictionaryKeyValue<String, SkeletonResources>();
        }

        SkeletonResources resources = resourceCache.get(name);

        if (resources == null) {
            // Missing entries load from the FormationAttack image folder plus the name, e.g.
            // ".../FormationAttack/star", at formationAttackScale.
            resources = new SkeletonResources("Images/GameObjects/FormationAttack/" + name, BitmapCacher.formationAttackScale);
            resourceCache.put(name, resources);
        }

        return resources;
    }

    public ArrayList<String> debugInfo = new ArrayList<>();

    public final void renderDebugInfo(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        for (int i = 0; i < debugInfo.size(); i++) {
            // The list index is passed as the line slot, so line i is drawn in the i-th text
            // position.
            drawDebugText(polygonSpriteBatch, debugInfo.get(i), i, point);
        }
        debugInfo.clear();
    }

    public static void resetStatics() {
        disposeCache();
    }
}
