/*
 * A map-placed bomb whose behaviour is a chain of Spine animations. Event 614 plays ACTIVATE and
 * then returns to a looping IDLE. Event 616 starts BLINK for blinkLoopCount loops, then
 * PRE_EXPLODE, then EXPLODE, after which the bomb removes itself, sends event 617 to the player
 * query and fails the level. Settings come from a CSV loaded once into the static configs, with
 * per-instance map attributes taking precedence. Animation events 60 and 70 start and stop the
 * DieExplosions effects that createExplosions builds.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class BombSite extends GameObject {


    /**
     * Shared by every bomb; loaded at most once and null again after clearStatics or
     * releaseStatics.
     */
    public static ConfigrationAttributes configs;
    /**
     * releaseStatics releases this entity, while resetToIdle and clearStatics only drop the
     * reference.
     */
    public static Entity cachedEntity;
    public DieExplosions explosions;
    /**
     * Loop count passed to BLINK, read from the "blinkLoop" attribute or its config default.
     */
    public int blinkLoopCount;
    public boolean releasing = false;


    /**
     * loadConfig must run before loadAttributes, because the attributes fall back on configs.
     */
    public BombSite(EntityMapInfo entityMapInfo) {
        super(350,entityMapInfo);
        loadConfig();
        loadAttributes(entityMapInfo);

        //SkeletonAnimation
        animation.setAnimation(Constants.BOMB.IDLE,false,-1);

        //collider
        collider = new CollisionAABB(this);
        collider.setCollisionLayer("layerPowerUp");
        createExplosions(configs);
    }

    public static void clearStatics() {
        configs = null;
        cachedEntity = null;
    }

    public static void loadConfig() {
        if(configs != null) return;
        configs = new ConfigrationAttributes("Configs/GameObjects/BombSite.csv");
    }

    public static void releaseStatics() {
        if(cachedEntity != null){
            cachedEntity.release();
        }
        cachedEntity = null;

        if(configs != null){
            configs.deallocate();
        }

        configs = null;

    }

    /**
     * Despite the name, this starts the BLINK countdown that leads to the explosion.
     */
    public final void resetToIdle() {
        cachedEntity = null;
        animation.setAnimation(Constants.BOMB.BLINK,false,blinkLoopCount);
    }

    public final void playActivate() {
        animation.setAnimation(Constants.BOMB.ACTIVATE,false,1);
    }

    public final void playExplode() {
        animation.setAnimation(Constants.BOMB.EXPLODE,false,1);
    }

    /**
     * When configs is null, explosions stays null. A missing VFX list falls back to two default
     * names, and a missing blast name falls back to VFX.smallBlastId. A blastSizeMin of 0 becomes
     * 0.2, while 0.5 stays 0.5.
     */
    public void createExplosions(ConfigrationAttributes configs) {

        Array<Bone> bones = animation.spineSkeleton.skeleton.b();
        String bombExplodeVfx;

        if (configs != null) {
            bombExplodeVfx = configs.explosionVFXList;
            String[] burstVfxNames = bombExplodeVfx != null ? Utility.splitString(bombExplodeVfx, ",") : new String[]{"smallBlast", "inAirExplosionBIG"};
            String bombExplodeSfx;
            int[] burstVfxList = new int[burstVfxNames.length];

            for (int i = 0; i < burstVfxList.length; i++) {
                burstVfxList[i] = PlatformService.getAnimationId(burstVfxNames[i]);
            }

            bombExplodeSfx = configs.blastVFX;

            int bombExplodeSfxId = VFX.smallBlastId;

            if (bombExplodeSfx != null) {
                bombExplodeSfxId = PlatformService.getAnimationId(bombExplodeSfx);
            }

            float t = configs.blastSizeMin;

            float blastSizeMin = 0.2f;

            if (t != 0) {
                blastSizeMin = t;
            }

            explosions = new DieExplosions(this, burstVfxList, bombExplodeSfxId, blastSizeMin, bones);
        }
    }

    @Override
    public void onAnimationComplete(int animId) {
        if (animId == Constants.BOMB.BLINK) {
            animation.setAnimation(Constants.BOMB.PRE_EXPLODE,false,1);
        }else if(animId == Constants.BOMB.PRE_EXPLODE){
              playExplode();
        }else if(animId == Constants.BOMB.EXPLODE){
            // The bomb is flagged for removal before the player query and the level failure are
            // triggered.
            setRemove(true);
            ViewGameplay.playerQuery.onEvent(617,this);
            ViewGameplay.getInstance().onLevelFail();
        }else if(animId == Constants.BOMB.ACTIVATE){
            animation.setAnimation(Constants.BOMB.IDLE,false,-1);
        }

    }

    @Override
    public void onReset() {

    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.drawSkeleton(polygonSpriteBatch,animation.spineSkeleton.skeleton,cameraPoint);
        collider.paint(polygonSpriteBatch,cameraPoint);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void release() {
        if(releasing)
            return;

        releasing = true;
        if(explosions != null){
            explosions.deallocate();
        }
        explosions = null;
        super.release();
        releasing = false;
    }

    /**
     * Map attributes override the config values; a value that is present but not numeric makes
     * parseFloat throw.
     */
    public final void loadAttributes(EntityMapInfo entityMapInfo) {
        this.gravity = entityMapInfo.attributes.containsKey("gravity") ? Float.parseFloat(entityMapInfo.attributes.get("gravity")) : configs.gravity;
        this.maxDownwardVelocity = entityMapInfo.attributes.containsKey("maxDownwardVelocity")?Float.parseFloat(entityMapInfo.attributes.get("maxDownwardVelocity")):configs.maxDownwardVelocity;
        this.blinkLoopCount = (int)readFloatConfig("blinkLoop");
    }

    @Override
    public void updatePhysics() {
        GameObjectUtils.applyGravity(this);

        GameObjectUtils.updatePosition(this);

        if(explosions != null) {
            explosions.update();
        }

        animation.update();

        collider.update();
    }
    /**
     * Falls back to the config value when the attribute is absent; if neither exists, parseFloat
     * receives null and throws.
     */
    public final float readFloatConfig(String key ){
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(key, configs.keyValues.get(key)));
    }

    @Override
    public void onDisable() {

    }

    @Override
    public void onEvent(int eventID,Entity collidingObject){

        // The base handling runs before 614 (activate) and 616 (start blinking) are checked.
        super.onEvent(eventID,collidingObject);

        if(eventID == 614){
            playActivate();
        }else if(eventID == 616){
            resetToIdle();
        }

    }

    @Override
    public void onAnimationEvent(int eventID, float trackIndex, String animName){
        // Event 60 starts the explosions, and event 70 stops and resets them; both assume
        // explosions was created.
        if(eventID == 60){
            explosions.start();
        }else if(eventID == 70){
            explosions.stop();
            explosions.reset();
        }


    }
}
