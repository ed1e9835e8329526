/*
 * Abstract base for projectiles: spawn prepares a bullet from BulletData and resolves its impact
 * effects, updatePhysics moves and tests it each frame, and finish ends it with impact visuals,
 * sound and camera shake before flagging it for removal. Static lookup maps shared by every bullet
 * are built lazily by the first constructor, from the additive VFX skeleton and a camera-shake
 * CSV, and clearPoolMaps drops some of them so a later construction rebuilds those. zOrder splits
 * behaviour by side: 1 is the player's bullets, and 2 picks the enemy block mask, a fixed speed
 * multiplier and the default impact VFX. Subclasses fill in the empty draw and behaviour hooks.
 */
package com.taltavik.newgameproject.bullets;

import b.c.a.i;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

public abstract class Bullet extends GameObject {

    /**
     * Key/value pairs read by loadPoolConfig; null until that runs, and null again after
     * clearPoolMaps.
     */
    public static DictionaryKeyValue<String, String> poolConfig = null;

    /**
     * Animation ids parsed from the additive skeleton's energyBall entry; every value is 1, so the
     * map is used only as a set.
     */
    public static DictionaryKeyValue<Integer, Integer> energyBallIds;
    /**
     * Animation ids whose presence sets hasImpactVfx in resolveImpactVfx.
     */
    public static DictionaryKeyValue<Integer, Integer> impactVfxIds;
    public static DictionaryKeyValue<Integer, Integer> bigExplosionIds;
    /**
     * Bullet id from BulletImpactCamShake.csv to its candidate camera-shake preset ids; one of
     * them is picked at random.
     */
    public static DictionaryKeyValue<Integer, Integer[]> impactCamShakeMap;

    /**
     * Counter shared by all player bullets to give each one a distinct depth fraction; it is
     * wrapped into 0..48 before use.
     */
    public static int sequenceCounter = 0;

    public ExplosionFrame explosionFrame;
    public Entity owner;
    public boolean hasImpacted;
    public int delayFrames;
    public boolean isTrackingTarget;
    /**
     * -999 marks that no hit edge is known yet; playImpactEffects then derives the angle from
     * velocity instead.
     */
    public float impactAngle;
    public VFXData impactVfx;
    public VFXData alternateImpactVfx;
    public boolean hasImpactVfx;
    public boolean isBigExplosion;
    /**
     * 0 disables the shake that finish triggers; frames and amount pass straight to
     * CameraController.shake.
     */
    public int cameraShakeType;
    public int cameraShakeFrames;
    public int cameraShakeAmount;
    public boolean isReflectable;
    public ArrayList<Integer> impactSoundIds;
    public Timer lifeTimer;
    public boolean skipRender;
    public boolean isDeactivated;
    /**
     * Physics updates since spawn; bounceOffEdge ignores hits while this is below 3.
     */
    public int frameCount;
    public boolean hasPendingAction;
    public boolean isAlternateImpact;
    /**
     * Nonzero selects the AdditiveVFX path in playImpactEffects, but only while impactVfx is null.
     */
    public int impactEffectId;
    /**
     * Preset id for CameraController.shakeFromPreset; 0 means none and lets resolveImpactShakeId
     * pick one.
     */
    public int impactShakeId;
    public boolean isStuck;
    public boolean isChargedShot;
    public boolean isAirborne;
    /**
     * When set, getPosition reports this bone's world position instead of the entity position, and
     * its x scale multiplies the impact VFX scale.
     */
    public Bone sourceSprite;
    public DictionaryKeyValue<Integer, Entity> entityMap = new DictionaryKeyValue<Integer, Entity>();
    public boolean isDisposed = false;
    /**
     * Bone the trail particle follows: the skeleton's jet bone, or the root bone when there is
     * none.
     */
    public Bone jetBone;
    public ParticleFX trailFX;


    public Bullet(int objectType, int index) {
        super(objectType);
        this.impactAngle = -999;
        this.zOrder = index;
        this.typeId = objectType;
        isEnabled = true;
        explosionFrame = new ExplosionFrame();
        // bullet points back at this object, so draw and isReflectedEntity can reach bullet fields
        // through an Entity reference.
        bullet = this;
        skipRender = false;
        // These three additive impact timelines are registered on every construction, not only the
        // first.
        VFXData.parseAdditive("timelineFX/air/enemyChaserImpact");
        VFXData.parseAdditive("timelineFX/air/enemyChaserImpact1");
        VFXData.parseAdditive("timelineFX/waterExplosion/water_chaserImpact");
        // Scratch points reused by bounceOffEdge, computeEdgeAngle and getPosition, so no Point is
        // allocated per hit.
        intersectionPoint = new Point();
        edgeStart = new Point();
        edgeEnd = new Point();
        prevPosition = new Point();
        currentPosition = new Point();
        sortedStart = new Point();
        sortedEnd = new Point();
        cachedPosition = new Point();

        // Static maps are built only when null, so the first bullet constructed pays the setup
        // cost and all later ones share the result.
        if (impactVfxIds == null) {
            impactVfxIds = new DictionaryKeyValue<Integer, Integer>();
        }
        if (bigExplosionIds == null) {
            bigExplosionIds = new DictionaryKeyValue<Integer, Integer>();
        }
        // Requires BitmapCacher.additiveVfxSkeleton to be loaded before the first bullet is built,
        // since its skeleton data is read here.
        if (energyBallIds == null) {
            energyBallIds = new DictionaryKeyValue<Integer, Integer>();
            for (i attribute : BitmapCacher.additiveVfxSkeleton.skeletonData.d()) {
                if (attribute.c().equals("energyBall")) {
                    String[] split = Utility.splitByString(attribute.d(), ",");
                    // The matching entry holds comma-separated ids; each becomes a key with value
                    // 1, and the outer loop stops at the first matching entry.
                    for (int i = 0; i < split.length; i++) {
                        energyBallIds.put(PlatformService.parseInt(split[i]), 1);
                    }
                    break;
                }
            }
        }

        // Each CSV row maps a bullet id to a comma-separated list of shake preset ids, for example
        // key 7 with value 3,5 gives 7 -> [3, 5].
        if (impactCamShakeMap == null) {
            ConfigrationAttributes config = new ConfigrationAttributes("Configs/GameObjects/BulletImpactCamShake.csv");
            impactCamShakeMap = new DictionaryKeyValue<Integer, Integer[]>();
            Iterator<String> keys = config.attributes.keyIterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = config.attributes.get(key);
                Integer bulletid = PlatformService.parseInt(key);

                String[] split = Utility.splitByString(value, ",");
                Integer[] shakeIds = new Integer[split.length];
                for (int i = 0; i < split.length; i++) {
                    shakeIds[i] = PlatformService.parseInt(split[i]);
                }
                impactCamShakeMap.put(bulletid, shakeIds);
            }
        }

    }

    /**
     * Leaves poolConfig as a new empty map, so containsKey checks see no keys until loadPoolConfig
     * runs.
     */
    public static void resetPoolConfig() {
        Bullet.poolConfig = null;
        Bullet.poolConfig = new DictionaryKeyValue<String, String>();
        Bullet.poolConfig = new DictionaryKeyValue<String, String>();
        poolConfig = new DictionaryKeyValue<String, String>();
    }

    /**
     * Replaces poolConfig with the key/value file at path, then runs Integer.parseInt on each
     * known pool key that is present. A present value that is not a plain integer throws
     * NumberFormatException out of this method; absent keys are skipped.
     */
    public static void loadPoolConfig(String path) {
        poolConfig = LoadResources.loadKeyValues(path);
        if (poolConfig.containsKey("pistolBulletsPool")) {
            Integer.parseInt(poolConfig.get("pistolBulletsPool"));
        }
        if (poolConfig.containsKey("hammerBulletPool")) {
            Integer.parseInt(poolConfig.get("hammerBulletPool"));
        }
        if (poolConfig.containsKey("playerTankMachineGunBulletPool")) {
            Integer.parseInt(poolConfig.get("playerTankMachineGunBulletPool"));
        }
        if (poolConfig.containsKey("rocketPool")) {
            Integer.parseInt(poolConfig.get("rocketPool"));
        }
        if (poolConfig.containsKey("gatlingBulletPool")) {
            Integer.parseInt(poolConfig.get("gatlingBulletPool"));
        }
        if (poolConfig.containsKey("wideGunBulletPool")) {
            Integer.parseInt(poolConfig.get("wideGunBulletPool"));
        }
        if (poolConfig.containsKey("magnumPistolBulletPool")) {
            Integer.parseInt(poolConfig.get("magnumPistolBulletPool"));
        }
        if (poolConfig.containsKey("grenadePool")) {
            Integer.parseInt(poolConfig.get("grenadePool"));
        }
        if (poolConfig.containsKey("handGrenadePool")) {
            Integer.parseInt(poolConfig.get("handGrenadePool"));
        }
        if (poolConfig.containsKey("homingBulletPool")) {
            Integer.parseInt(poolConfig.get("homingBulletPool"));
        }
        if (poolConfig.containsKey("shotgunBulletPool")) {
            Integer.parseInt(poolConfig.get("shotgunBulletPool"));
        }
        if (poolConfig.containsKey("cannonBallBulletPool")) {
            Integer.parseInt(poolConfig.get("cannonBallBulletPool"));
        }
        if (poolConfig.containsKey("sideCollidingBulletPool")) {
            Integer.parseInt(poolConfig.get("sideCollidingBulletPool"));
        }
        if (poolConfig.containsKey("bouncyBallBulletPool")) {
            Integer.parseInt(poolConfig.get("bouncyBallBulletPool"));
        }
        if (poolConfig.containsKey("chainLightningPool")) {
            Integer.parseInt(poolConfig.get("chainLightningPool"));
        }
        if (poolConfig.containsKey("bugBossRoofBombPool")) {
            Integer.parseInt(poolConfig.get("bugBossRoofBombPool"));
        }
        if (poolConfig.containsKey("rifleBulletPool")) {
            Integer.parseInt(poolConfig.get("rifleBulletPool"));
        }
        if (poolConfig.containsKey("grenadeBulletPool")) {
            Integer.parseInt(poolConfig.get("grenadeBulletPool"));
        }
        if (poolConfig.containsKey("helicopterBulletPool")) {
            Integer.parseInt(poolConfig.get("helicopterBulletPool"));
        }
        if (poolConfig.containsKey("chaserBulletPool")) {
            Integer.parseInt(poolConfig.get("chaserBulletPool"));
        }
        if (poolConfig.containsKey("roundingBulletPool")) {
            Integer.parseInt(poolConfig.get("roundingBulletPool"));
        }
        if (poolConfig.containsKey("weaponXBulletPool")) {
            Integer.parseInt(poolConfig.get("weaponXBulletPool"));
        }
        if (poolConfig.containsKey("fireGunBulletPool")) {
            Integer.parseInt(poolConfig.get("fireGunBulletPool"));
        }
        if (poolConfig.containsKey("aircraftMissilePool")) {
            Integer.parseInt(poolConfig.get("aircraftMissilePool"));
        }
        if (poolConfig.containsKey("bouncyBulletPool")) {
            Integer.parseInt(poolConfig.get("bouncyBulletPool"));
        }
        if (poolConfig.containsKey("airStrikeBombPool")) {
            Integer.parseInt(poolConfig.get("airStrikeBombPool"));
        }
        if (poolConfig.containsKey("sniperMarkerMissilePool")) {
            Integer.parseInt(poolConfig.get("sniperMarkerMissilePool"));
        }
        if (poolConfig.containsKey("machineGunBulletPool")) {
            Integer.parseInt(poolConfig.get("machineGunBulletPool"));
        }
        if (poolConfig.containsKey("laserBulletPool")) {
            Integer.parseInt(poolConfig.get("laserBulletPool"));
        }
        if (poolConfig.containsKey("bazookaBulletPool")) {
            Integer.parseInt(poolConfig.get("bazookaBulletPool"));
        }
        if (poolConfig.containsKey("magneticBulletPool")) {
            Integer.parseInt(poolConfig.get("magneticBulletPool"));
        }
        if (poolConfig.containsKey("customBulletPool")) {
            Integer.parseInt(poolConfig.get("customBulletPool"));
        }
        if (poolConfig.containsKey("playerCustomBulletPool")) {
            Integer.parseInt(poolConfig.get("playerCustomBulletPool"));
        }
        if (poolConfig.containsKey("rainingBulletPool")) {
            Integer.parseInt(poolConfig.get("rainingBulletPool"));
        }
        if (poolConfig.containsKey("airMissilePool")) {
            Integer.parseInt(poolConfig.get("airMissilePool"));
        }
        if (poolConfig.containsKey("alienGunBullet")) {
            Integer.parseInt(poolConfig.get("alienGunBullet"));
        }
        if (poolConfig.containsKey("plasmaGunBullet")) {
            Integer.parseInt(poolConfig.get("plasmaGunBullet"));
        }
        if (poolConfig.containsKey("sagittariusBossBullet")) {
            Integer.parseInt(poolConfig.get("sagittariusBossBullet"));
        }
        if (poolConfig.containsKey("scorpioLaserPool")) {
            Integer.parseInt(poolConfig.get("scorpioLaserPool"));
        }
        if (poolConfig.containsKey("scorpioBulletPool")) {
            Integer.parseInt(poolConfig.get("scorpioBulletPool"));
        }
        if (poolConfig.containsKey("komodoAirBulletPool")) {
            Integer.parseInt(poolConfig.get("komodoAirBulletPool"));
        }
        if (poolConfig.containsKey("komodoMissilePool")) {
            Integer.parseInt(poolConfig.get("komodoMissilePool"));
        }
        if (poolConfig.containsKey("energyWavePool")) {
            Integer.parseInt(poolConfig.get("energyWavePool"));
        }
        if (poolConfig.containsKey("energyWaveJumBossPool")) {
            Integer.parseInt(poolConfig.get("energyWaveJumBossPool"));
        }
        if (poolConfig.containsKey("wallMachineLaserPool")) {
            Integer.parseInt(poolConfig.get("wallMachineLaserPool"));
        }
    }

    public static void logPoolEmpty(String weaponType) {
        Debug.print("bulletPoolEmpty: " + weaponType, (short) 2);
    }

    /**
     * Nulls only poolConfig, impactVfxIds and energyBallIds; the next constructor rebuilds the two
     * id maps, while bigExplosionIds and impactCamShakeMap keep their contents.
     */
    public static void clearPoolMaps() {
        Bullet.poolConfig = null;
        Bullet.impactVfxIds = null;
        Bullet.energyBallIds = null;
    }

    /**
     * Hook run by finish just before the bullet is flagged for removal; empty here.
     */
    public void onFinished() {
    }

    /**
     * Adds a fifth of gravity per call and caps downward speed. For example, gravity 2 adds 0.4
     * each call until velocity.y reaches maxFallSpeed.
     */
    public void applyGravity() {
        velocity.y += gravity * 0.2f;
        if (velocity.y > maxFallSpeed) {
            velocity.y = maxFallSpeed;
        }
    }

    public final void triggerCameraShake() {
        if (cameraShakeType != 0) {
            CameraController.shake(cameraShakeType, cameraShakeFrames, cameraShakeAmount, false);
        }
    }

    /**
     * Keeps an id that is already set, such as one chosen in loadFromData. Otherwise it picks one
     * at random from the map entry for the current animation; with no entry it stays 0.
     */
    public final void resolveImpactShakeId() {
        if (impactShakeId != 0) return;
        if (animation == null || animation.spineSkeleton == null) return;
        if (impactCamShakeMap == null) return;
        Integer[] shakeIds = impactCamShakeMap.get(animation.currentAnimation);
        if (shakeIds != null) {
            impactShakeId = shakeIds[PlatformService.random(shakeIds.length)];
        }
    }

    /**
     * Returns early when there is no skeleton or when the bullet is not additive.
     */
    public final void checkEnergyBall() {
        if (animation == null || animation.spineSkeleton == null) return;
        if (!isAdditive) return;
        Integer id = energyBallIds.get(animation.currentAnimation);
    }

    /**
     * hasImpactVfx becomes true only when the current animation id is in impactVfxIds. For zOrder
     * 2 bullets with an entry, impactVfx is replaced by getDefaultImpactVfx, which returns null,
     * so playImpactEffects falls back to impactEffectId.
     */
    public final void resolveImpactVfx() {
        if (animation == null || animation.spineSkeleton == null) return;
        if (isAdditive) return;
        Integer vfxId = impactVfxIds.get(animation.currentAnimation);
        hasImpactVfx = vfxId != null;
        if (hasImpactVfx && zOrder == 2) {
            impactVfx = getDefaultImpactVfx();
        }
    }

    public static VFXData getDefaultImpactVfx() {
        return null;

    }

    /**
     * Player bullets (zOrder 1) are tested against bulletRemoveRect and all others against
     * objectRemoveRect. hasImpacted is set before finish, so a bullet leaving the area ends
     * without impact VFX or sound.
     */
    public void checkOutOfBounds() {
        if (zOrder == 1) {
            if (!Utility.entityIntersectsRect(this, PolygonMap.bulletRemoveRect)) {
                hasImpacted = true;
                finish();
            }
        } else {
            if (!Utility.entityIntersectsRect(this, PolygonMap.objectRemoveRect)) {
                hasImpacted = true;
                finish();
            }
        }
    }

    /**
     * Probes one point ahead: the next position plus half the collision box along the travel
     * direction. For example, a 20-wide box moving at angle 0 probes 10 units past position +
     * velocity in x. A hit moves the bullet onto the struck edge and then ends it.
     */
    public void checkPolygonCollision() {
        float prevX = 0, prevY = 0;
        int collisionMask = 0;
        float offsetX = 0, offsetY = 0;
        float angle = 0;
        prevX = previousPositionX;
        prevY = previousPositionY;
        angle = (float) Utility.angleBetweenCoords(prevX, prevY, this.position.x + this.velocity.x, this.position.y + this.velocity.y);
        if (this.collision != null) {
            offsetX = this.collision.getWidth() / 2;
            offsetY = this.collision.getHeight() / 2;
        }
        float checkX = this.position.x + this.velocity.x + offsetX * Utility.cosDegrees(angle);
        float checkY = this.position.y + this.velocity.y - offsetY * Utility.sinDegrees(angle);

        // zOrder 2 bullets are stopped by enemy-bullet blockers and all others by player-bullet
        // blockers, in both cases on top of solid polygons.
        if (this.zOrder == 2) {
            collisionMask = CollisionPoly.solidMask | CollisionPoly.enemyBulletBlockMask;//Additional mask for bullet
        } else {
            collisionMask = CollisionPoly.solidMask | CollisionPoly.playerBulletBlockMask;//Additional mask for bullet
        }

        CollisionPoly polyMap = PolygonMap.getInstance().findCollisionPolyByMask(checkX, checkY, collisionMask);
        if (polyMap != null && !polyMap.isDisabled) {
            if (polyMap.isPlatform) {//Platforms only block bullets that are not moving upwards
                // isOutsideMap is true when y dropped since the last frame or velocity.y is
                // negative; only when it is false does a platform end the bullet.
                if (!isOutsideMap()) {
                    bounceOffEdge(polyMap, checkX, checkY);
                    finish();
                }
            } else {
                bounceOffEdge(polyMap, checkX, checkY);
                finish();
            }
        }
    }

    /**
     * Sets isBigExplosion from the current animation id; playImpactEffects then briefly changes
     * game speed for such bullets.
     */
    public final void resolveBigExplosion() {
        if (animation == null || animation.spineSkeleton == null) return;
        isBigExplosion = bigExplosionIds.get(animation.currentAnimation) != null;
    }

    /**
     * True when the owner exists and shows an HP bar; event 611 uses this to end the bullet.
     */
    public boolean hasActiveOwner() {
        return owner != null && owner.showHPBar;
    }

    /**
     * When a source bone is set, returns the shared cachedPosition, which is overwritten on every
     * call, so callers should copy it rather than keep it.
     */
    public Point getPosition() {
        if (cachedPosition != null && sourceSprite != null) {
            cachedPosition.x = sourceSprite.getWorldX();
            cachedPosition.y = sourceSprite.getWorldY();
            return cachedPosition;
        }
        return position;
    }

    /**
     * Clears the removal, impact, deactivation and airborne flags and rewinds the animation to 0;
     * every other field keeps its value.
     */
    public void resetState() {
        if (animation != null) animation.currentAnimation = 0;
        this.setRemove(false);
        hasImpacted = false;
        this.setDeactivated(false);
        isAirborne = false;
    }

    /**
     * Dereferences owner, so callers must check it for null first, as the 611 handler does.
     */
    public boolean isOwnerSpecialType() {
        return Constants.isBossType(owner.typeId) || Constants.isMiniBossType(owner.typeId) || Constants.isTurretType(owner.typeId);
    }

    public boolean isOutsideMap() {
        return position.y < previousPositionY || velocity.y < 0;
    }

    /**
     * remainingDistance is zeroed first. Impact effects play only while hasImpacted is still
     * false, so a second call skips them but still shakes the camera and runs onFinished again.
     * The trail is stopped and detached from its parent before the reference is dropped.
     */
    public void finish() {
        remainingDistance = 0;
        // Airborne player bullets are deactivated unless typeId is 115, and they lose the
        // charged-shot flag.
        if (zOrder == 1 && isAirborne) {
            if (!isDeactivated && typeId != 115)
                this.setDeactivated(true);
            if (isChargedShot) isChargedShot = false;
        }
        if (!hasImpacted) playImpactEffects();

        if (trailFX != null) {
            trailFX.stopEmission();
            trailFX.detachFromParent();
            trailFX = null;
        }

        triggerCameraShake();
        onFinished();
        this.setRemove(true);
    }

    public void markImpacted() {
        hasImpacted = true;
    }

    public void playImpactEffects() {
        // The alternate VFX replaces impactVfx in the field itself, so the swap lasts beyond this
        // call.
        if (isAlternateImpact) {
            impactVfx = alternateImpactVfx;
        }
        if (impactShakeId != 0) {
            String logTag = Debug.logImpactShakes ? this + " impact" : null;
            CameraController.shakeFromPreset(impactShakeId, logTag);
        }
        // impactEffectId is used only when no VFXData is set. The angle is the hit-edge angle plus
        // 90, or the velocity direction plus 90 when impactAngle is still -999.
        if (impactEffectId != 0 && impactVfx == null) {
            float spawnAngle = (impactAngle != -999) ? (impactAngle + 90) : (Utility.atan2Degrees(velocity.x, -velocity.y) + 90);
            AdditiveVFX.spawnAtPoint(impactEffectId, getPosition(), false, 1, spawnAngle, 0.4f * getScaleX(), false, this);
            // The slowdown triggers only if the bullet is still inside bulletRemoveRect.
            if (isBigExplosion && Utility.entityIntersectsRect(this, PolygonMap.bulletRemoveRect)) {
                Game.setSpeed(400, 0.9f);
            }
        } else if (impactVfx != null) {
            // Outside bulletRemoveRect the method returns here, before the sound is played and
            // before hasImpacted is set.
            if (!Utility.entityIntersectsRect(this, PolygonMap.bulletRemoveRect)) return;
            if (isBigExplosion) Game.setSpeed(400, 0.9f);

            float spriteScaleX = (sourceSprite != null) ? sourceSprite.getScaleX() : 1;
            // Unlike the additive path, the edge angle is used without the 90 offset, while the
            // velocity fallback still adds 90.
            float baseAngle = (impactAngle != -999) ? impactAngle : (Utility.atan2Degrees(velocity.x, -velocity.y) + 90);

            float angleToUse = baseAngle;
            // The final scale is the source bone's x scale times the bullet's own x scale times
            // getVfxScale, which is 1 here.
            float fullScale = spriteScaleX * getScaleX();
            try {
                // Exceptions from spawning are printed and swallowed, so the sound and hasImpacted
                // still follow.
                Entity spawned = VFXData.spawn(impactVfx, getPosition(), false, 1, angleToUse, fullScale * getVfxScale(), false, this, false, null);

                if (spawned instanceof ParticleFX) {
                    ((ParticleFX) spawned).setProgress(-angleToUse);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (impactSoundIds != null) {
            // One sound id is chosen at random from the list on each impact.
            SoundManager.playSound(impactSoundIds.get(PlatformService.random(impactSoundIds.size())), false);
        }
        // Once set, later finish calls skip these effects.
        hasImpacted = true;
    }

    public final float getVfxScale() {
        return 1;
    }

    /**
     * zOrder 2 bullets always get multiplier 1, overwriting what loadFromData set. The debug flag
     * then multiplies by 40, so a player bullet with 1.5 moves at 60.
     */
    public final void applyDifficultyScale() {
        if (zOrder == 2) {
            speedMultiplier = 1.0f;
        }
        if (Debug.fastBullets) {
            speedMultiplier *= 40;
        }
    }

    public void updateAnimation() {
        animation.update();
    }

    public void updateCollision() {
        if (this.collision != null) {
            this.collision.update();
        }
    }

    public void updateBehavior() {
    }

    /**
     * Each frame adds the SimpleObject instance's velocity to the bullet's position, when that
     * instance exists.
     */
    public void applyParentVelocity() {
        if (SimpleObject.getInstance() != null) {
            position.x += SimpleObject.getInstance().velocity.x;
            position.y += SimpleObject.getInstance().velocity.y;
        }
    }

    @Override
    public boolean isInCameraRange(Rect bounds) {
        return true;
    }

    /**
     * A zero impactEffect in config keeps the existing id instead of clearing it.
     */
    public void applyConfig(ConfigrationAttributes config) {
        if (config.impactEffect != 0) {
            impactEffectId = config.impactEffect;
        }
    }

    /**
     * Copies the spawn parameters from data. The position's z uses data.depth as given, while
     * depth for player bullets gets the sequence fraction computed below.
     */
    public void loadFromData(BulletData data) {
        Player player = data.player;
        boolean isTripleJump = data.isTripleJump;

        impactVfx = data.impactVfx;
        alternateImpactVfx = data.alternateImpactVfx;

        isReflectable = data.isReflectable;

        VFXData fx1 = data.hitVfx;
        VFXData fx2 = data.alternateHitVfx;

        owner = data.owner;

        // Player bullets get a running two-digit fraction added to their depth
        if (zOrder == 1) {
            // The counter is wrapped into 0..48, padded to two digits and appended after the
            // integer part of the depth. For example, data.depth 5.7 with counter 52 gives offset
            // 3 and depth 5.03, so player bullets spawned close together get distinct depths.
            int offset = sequenceCounter = sequenceCounter % 49;
            String layer = offset <= 9 ? "0" + offset : offset + "";
            depth = Float.parseFloat(((int) data.depth) + "." + layer);
            sequenceCounter++;
        } else depth = data.depth;

        int[] camShakeIds = data.cameraShakeIds;

        // A random preset from data takes precedence over the later map lookup, because
        // resolveImpactShakeId keeps a nonzero id.
        if (camShakeIds != null)
            impactShakeId = camShakeIds[PlatformService.random(camShakeIds.length)];

        position.set(data.x, data.y, data.depth);
        rotation = data.angle;
        setScale(data.scaleX, data.scaleY);
        speedMultiplier = data.speedMultiplier;
        velocity.set(data.velocityX, data.velocityY);

        isAlternateImpact = data.isAlternateImpact;

        cameraShakeType = data.cameraShakeType;
        cameraShakeFrames = data.cameraShakeFrames;
        cameraShakeAmount = data.cameraShakeAmount;
        VFXData vfx = data.bulletVfx;
        impactSoundIds = data.impactSoundIds;
    }

    public void setDeactivated(boolean isDeactivated) {
        this.isDeactivated = isDeactivated;
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        // Additive bullets are queued into AdditiveObjectManager batch 1 instead of being drawn
        // here. The collision shape below is painted even when skipRender is set.
        if (!skipRender) {
            if (bullet.isAdditive) AdditiveObjectManager.addToBatch(1, this);
            else this.renderBody(polygonSpriteBatch, offset);
        }
        if (this.collision != null) this.collision.paint(polygonSpriteBatch, offset);
        if (Debug.drawEntityInfo) Bitmap.drawDebugText(polygonSpriteBatch, this.toString(), this.position, offset, 0.5f);
        // Only refills debugText; nothing in this method draws it.
        if (Debug.showBulletOwner) {
            String toPrint = "owner: " + owner;
            debugText.setLength(0);
            debugText.append(toPrint);
        }
    }

    /**
     * The body: its trails, then the shared mesh, or the skeleton itself when stuck.
     */
    public void renderBody(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        drawTrails(polygonSpriteBatch, offset);
        // isStuck switches from the mesh to drawBullet; both are empty here, for subclasses to
        // override.
        if (isStuck) drawBullet(polygonSpriteBatch, offset);
        else drawMesh(polygonSpriteBatch, offset);
    }

    @Override
    public void onEnable() {

    }

    @Override
    public void onDisable() {

    }

    /**
     * Order matters: behaviour and parent velocity move the bullet before the collision probe, and
     * the bounds check runs last. A bullet finished by the probe still runs the remaining steps
     * this frame.
     */
    @Override
    public void updatePhysics() {
        frameCount++;
        updateBehavior();
        applyParentVelocity();
        checkPolygonCollision();
        updateAnimation();
        updateCollision();
        checkOutOfBounds();
    }

    /**
     * Resets the per-shot counter and impact angle, then spawns a trail only when
     * Game.debugEnabled is set and data carries one. The alternate trail wins when
     * isAlternateImpact is set, and that flag comes from loadFromData, so calling loadFromData
     * first makes this choice follow the new data.
     */
    public void spawn(BulletData data) {
        frameCount = 0;
        impactAngle = -999;
        int roomId = GameManager.currentView.viewId;
        // isNormalLevel is false only in views 500 and 524.
        isNormalLevel = roomId != 500 && roomId != 524;
        this.applyDifficultyScale();
        if (isAlternateImpact && data != null && data.alternateTrailVfx != null && Game.debugEnabled) {
            // Spawning a trail requires animation and its spine skeleton to be present.
            jetBone = animation.spineSkeleton.skeleton.findBone("jet");
            // Falls back to skeleton.getRootBone() when the skeleton has no "jet" bone.
            if (jetBone == null) jetBone = animation.spineSkeleton.skeleton.getRootBone();
            trailFX = ParticleFX.spawn(data.alternateTrailVfx, jetBone.getWorldX(), jetBone.getWorldY(), true, -1, 0, jetBone.getScaleX() * getScaleX(), false, 255, 255, 255, 255, jetBone, this, false, false, true);
            // The trail's depth is set 0.001 above the bullet's depth value.
            trailFX.depth = depth + 0.001f;
        } else if (data != null && data.trailVfx != null && Game.debugEnabled) {

            jetBone = animation.spineSkeleton.skeleton.findBone("jet");
            if (jetBone == null) jetBone = animation.spineSkeleton.skeleton.getRootBone();
            trailFX = ParticleFX.spawn(data.trailVfx, jetBone.getWorldX(), jetBone.getWorldY(), true, -1, 0, jetBone.getScaleX() * getScaleX(), false, 255, 255, 255, 255, jetBone, this, false, false, true);
            trailFX.depth = depth + 0.001f;
        }
        // These resolve steps read animation.currentAnimation, so it must hold the bullet's
        // animation id by this point.
        resolveImpactVfx();
        checkEnergyBall();
        resolveBigExplosion();
        resolveImpactShakeId();
    }

    public Point intersectionPoint;
    public Point edgeStart, edgeEnd;
    public Point prevPosition, currentPosition;
    public Point sortedStart, sortedEnd;
    public Point cachedPosition;

    /**
     * Ignores hits during the first two physics updates after spawn, when frameCount is 1 or 2.
     * Otherwise, when the path from the previous position to the probe point crosses an edge, the
     * bullet snaps to the crossing point and impactAngle takes the edge angle.
     * checkPolygonCollision and event 12 finish the bullet in either case.
     */
    public final void bounceOffEdge(Collision collision, float targetX, float targetY) {
        if (frameCount < 3) return;
        prevPosition.set(previousPositionX, previousPositionY);
        currentPosition.set(targetX, targetY);
        if (collision.findIntersection(prevPosition, currentPosition, edgeStart, edgeEnd, intersectionPoint)) {
            position.x = intersectionPoint.x;
            position.y = intersectionPoint.y;
            impactAngle = computeEdgeAngle(prevPosition, edgeStart, edgeEnd);
        }
    }

    // Angle of the hit edge, turned by 180 degrees when the bullet came from the other side
    public final float computeEdgeAngle(Point from, Point p1, Point p2) {
        // Endpoints are ordered by x, and by y on a vertical edge, so the same edge gives the same
        // base angle whichever way round it is stored.
        if (p1.x < p2.x) {
            sortedStart.copyFrom(p1);
            sortedEnd.copyFrom(p2);
        } else if (p1.x > p2.x) {
            sortedStart.copyFrom(p2);
            sortedEnd.copyFrom(p1);
        } else {
            if (p1.y < p2.y) {
                sortedStart.copyFrom(p1);
                sortedEnd.copyFrom(p2);
            } else {
                sortedStart.copyFrom(p2);
                sortedEnd.copyFrom(p1);
            }
        }

        float edgeAngle = Utility.normalizeAngle((float) Utility.angleBetweenPoints(sortedStart, sortedEnd));
        // This is the 2D cross product of the edge with the vector to from. For edge (0,0)-(10,0)
        // and from (5,5) it is 10*5 - 5*0 = 50, so 180 is added; from (5,-5) it is -50 and the
        // angle stays.
        float cross = (sortedEnd.x - sortedStart.x) * (from.y - sortedStart.y)
                - (from.x - sortedStart.x) * (sortedEnd.y - sortedStart.y);

        if (cross > 0) {
            edgeAngle = Utility.normalizeAngle(edgeAngle + 180);
        }
        return edgeAngle;
    }


    /**
     * Probes the same point ahead as checkPolygonCollision, but against the object's collision
     * shape. It moves the bullet and sets impactAngle but does not finish it.
     */
    public final void bounceOffObject(GameObject object) {
        float prevX = 0, prevY = 0;
        float offsetX = 0, offsetY = 0;
        float angle = 0;

        prevX = previousPositionX;
        prevY = previousPositionY;

        angle = (float) Utility.angleBetweenCoords(prevX, prevY, this.position.x + this.velocity.x, this.position.y + this.velocity.y);

        if (this.collision != null) {
            offsetX = this.collision.getWidth() / 2;
            offsetY = this.collision.getHeight() / 2;
        }

        float checkX = this.position.x + this.velocity.x + offsetX * Utility.cosDegrees(angle);
        float checkY = this.position.y + this.velocity.y - offsetY * Utility.sinDegrees(angle);

        bounceOffEdge(object.collision, checkX, checkY);
    }

    @Override
    public void takeDamage(Entity entity, float damage) {
        // A reflectable bullet struck by anything other than a bullet with isAlternateImpact sends
        // event 12 to the striker and takes no damage. Otherwise remainingDistance works as
        // health: 5 minus 3 leaves 2, and a second hit of 3 reaches -1 and finishes the bullet.
        if (isReflectable && !this.isReflectedEntity(entity)) {
            entity.onExternalEvent(12, this);
        } else {
            remainingDistance -= damage;
            if (remainingDistance <= 0) this.finish();
        }
    }

    @Override
    public void onExternalEvent(int message, Entity sender) {
        super.onExternalEvent(message, sender);
        switch (message) {
            // Bounces off the sender's object only when it has a collision shape, and finishes the
            // bullet in both cases.
            case 12: {
                if (sender != null) {
                    if (sender.gameObject.collision != null) {
                        bounceOffObject(sender.gameObject);
                    }
                }
                this.finish();
            }
            break;
            // Ends the bullet only if its owner is a boss, mini-boss or turret type, or shows an
            // HP bar.
            case 611: {
                if (owner != null) {
                    if (this.isOwnerSpecialType() || this.hasActiveOwner()) {
                        this.finish();
                    }
                }
            }
            break;

        }
    }

    /**
     * True only for an entity that is a bullet with isAlternateImpact set.
     */
    public final boolean isReflectedEntity(Entity entity) {
        return entity != null && entity.bullet != null && entity.bullet.isAlternateImpact;
    }

    @Override
    public void setSpeedScale(float speedScale) {
        // zOrder 2 bullets follow the given scale; every other bullet takes Player.speedScale
        // instead.
        if (this.zOrder == 2) {
            super.setSpeedScale(speedScale);
        } else {
            super.setSpeedScale(Player.speedScale);
        }
    }


    @Override
    public void destroy() {
        // Blocks a nested destroy call while the teardown below runs.
        if (isDisposed) return;
        isDisposed = true;

        if (lifeTimer != null)
            lifeTimer.stop();
        lifeTimer = null;

        // Destroying a bullet also destroys its owner entity.
        if (owner != null)
            owner.destroy();
        owner = null;

        if (explosionFrame != null)
            explosionFrame.dispose();
        explosionFrame = null;
        sourceSprite = null;

        isDisposed = false;
    }

    /**
     * Serves as the bullet's health: takeDamage subtracts from it, and finish sets it to 0.
     */
    public float remainingDistance;
    /**
     * 1 by default; loadFromData and applyDifficultyScale overwrite it.
     */
    public float speedMultiplier = 1.0f;
    public int bulletType;
    public StringBuilder debugText = new StringBuilder();

    public void drawTrails(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
    }

    public void drawBullet(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
    }

    public void drawMesh(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
    }

    public void drawCollision(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
    }

    /**
     * Where the bullet hit: its position.
     */
    public Point getHitPoint() {
        return position;
    }

    /**
     * A bullet that drew blood is spent.
     */
    public void afterBloodSpawn() {
        finish();
    }

    /**
     * Inclusive on all four sides, with top taken as the smaller y.
     */
    public boolean isInsideRect(Rect rect) {
        return position.x >= rect.left && position.x <= rect.right && position.y >= rect.top && position.y <= rect.bottom;
    }

    /**
     * Delegates to loadPoolConfig, with the same exceptions on bad values.
     */
    public static void loadPool(String path) {
        loadPoolConfig(path);
    }
}
