/*
 * Base class for enemies placed from map data: it turns map properties into an entry style, spawn
 * side, power-up drops, hp-triggered switches and death options, then runs a fixed per-frame
 * pipeline in updatePhysics. That pipeline hands normal behaviour to the subclass's updateAi only
 * when the enemy is not waiting on a transport, hanging from a parachute or finishing a jump or
 * roll entry. setState queues state changes, and they are applied at the start of the next
 * updatePhysics. Damage flows through takeDamage, applyDamage, then setDeathState or
 * handleCollisionDamage to pick a death state. Spine events and animation completions drive
 * shooting, landing and death effects, and the inner Range class does the cone tests and clamps
 * the aim.
 */
package com.taltavik.newgameproject.enemies;

import com.taltavik.gamemanager.collisions.Collision;
import b.c.a.Slot;
import b.c.a.z.Attachment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.gamemanager.permanence.BloodSplatter;
import com.taltavik.newgameproject.AchievementsStorageClass;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.DieExplosions;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.FireBurn;
import com.taltavik.newgameproject.FormationBlasts;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.PowerUps;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public abstract class Enemy extends GameObject {
    /**
     * Default cone radius of twice the screen width, fixed once when the class loads from whatever
     * screenWidth holds at that moment.
     */
    public static final float rangeRadius = GameManager.screenWidth * 2;
    /**
     * Shared colour whose values reactToHit copies into tint for enemies without impact bones, so
     * all such enemies flash the same red.
     */
    public static final Color hitTint = new Color(0.7F, 0.0F, 0.0F, 1.0F);
    /**
     * Static, so one call to setDelayedRemoveEnabled decides for every enemy, alive ones included,
     * whether handleDeath starts removeTimer or removes at once.
     */
    public static boolean delayedRemoveEnabled = true;
    public int deathAnim;
    public Attachment shadowAttachment;
    /**
     * Thresholds in the order they appear in hpSwitchToActivate; takeDamage removes each one once
     * its switch has fired.
     */
    public ArrayList<Float> hpSwitches;
    public int landAnim;
    public boolean removeImmediatelyOnDeath;
    public boolean applyRotation;
    public int hitAnim;
    public Player player;
    public int shootAnim;
    public int idleAnim;
    /**
     * Set when the player leaves range; handleAnimDone consumes it and plays the rest clip with a
     * -1 count instead of restLoopCount.
     */
    public boolean recoverPending;
    public int crouchAnim;
    public int jumpStartAnim;
    public int walkAnim;
    public int jumpLoopAnim;
    public int stunAnim;
    public int jumpLandAnim;
    public int chargeAnim;
    /**
     * Only created by initSpawn, for transport passengers in a jump or roll entry, with a random
     * length of 1 to 5 seconds.
     */
    public Timer spawnDelayTimer;
    public int preShootAnim;
    public int postShootAnim;
    public int restAnim;
    /**
     * Bone moved by the running shake; savedBoneX and savedBoneY hold its position from before,
     * put back when the shake clip completes or a new shake starts.
     */
    public Bone shakenBone;
    public int glideAnim;
    /**
     * Null when the skeleton has no bone called shakeBone, otherwise filled by initShakeBones and
     * never empty, so findNearestBone always finds a bone in it.
     */
    public ArrayList<Bone> shakeBones;
    public int jetAnim;
    /**
     * Bones whose names contain slotImpact; like shakeBones it is either null or holds at least
     * one bone.
     */
    public ArrayList<Bone> impactBones;
    public int runAnim;
    public DictionaryKeyValue<Integer, Slot> impactSlots;
    public int standAnim;
    public DictionaryKeyValue<Integer, Attachment> impactAttachments;
    public int respawnAnim;
    /**
     * -1 random side, 0 no move, 1 past the camera's left edge, 2 past its right edge; set by
     * initSpawnSide and read once by clampToCamera.
     */
    public byte spawnSide;
    public int turnAnim;
    public int bazookaJumpAnim;
    public int turnAnim2;
    public int heavyJumpAnim;
    public int turnAnim3;
    public int chaserJumpAnim;
    public boolean isHuman;
    public int pistolJumpAnim;
    /**
     * Owning enemy: onDestroy lowers its childCount, and onEvent 618 kills this enemy when the
     * sender has this owner's uniqueId.
     */
    public Enemy parentEnemy;
    public int shieldJumpAnim;
    /**
     * Assigned only in initFromAttributes, so isPlayerInRange and updateRangedAttack need that
     * call to have run.
     */
    public Range range;
    public int knifeJumpAnim;
    public int knifeShieldJumpAnim;
    public NumberPool<String> powerUpPool;
    public Timer powerUpTimer;
    public boolean hasSpecialDeath;
    public float[] powerUpRangeX;
    public boolean hasDeathEffect;
    public float[] powerUpFlyY;
    /**
     * switchState calls onExit on this before replacing it, so it must be set before the first
     * queued state is applied.
     */
    public EnemyState currentState;
    public float powerUpFlySpeed;
    public EnemyState previousState;
    public boolean moveInScreen;
    /**
     * Every state this enemy can enter, keyed by id; setState throws at once for an id missing
     * here.
     */
    public DictionaryKeyValue<Integer, EnemyState> states;
    public float timeBonus;
    public int respawnState;
    public String timeBonusText;
    /**
     * State used for a kill when nothing more specific applies; setDeathState falls back to state
     * 11 when this id has no entry.
     */
    public int deadState;
    public float textScale;
    public int childCount;
    public boolean keepRunning;
    public FormationBlasts formationBlasts;
    public boolean isShaking;
    public Bone rootBone;
    public boolean removeFromWaveOnDie;
    /**
     * 0 when entryState is absent, 1 jump, 2 roll, 3 for any other value; it also becomes 3 when a
     * jump or roll entry lands or is cut short.
     */
    public int entryType;
    public Point anchorPoint;
    public float targetAimAngle;
    /**
     * Once non-null, paint draws through drawBlinking and handleDeath starts it rather than
     * removing at once; updateRemoveTimer removes the enemy when it fires.
     */
    public Timer removeTimer;
    /**
     * Aim bone angle read by updateAim each frame, negated and normalized, then eased toward
     * targetAimAngle.
     */
    public float currentAimAngle;
    public Slot jetpackSlot;
    public boolean flagged;
    public FireBurn fireBurn;
    public Slot jetpackSlot2;
    public Bone aimBone;
    public DieExplosions dieExplosion;
    public Slot jetMuzzleSlot;
    public boolean playerDanceOnDie;
    public ExplosionFrame explosionFrame;
    public Slot jetMuzzleSlot2;
    public VFX vfx;
    public Slot helmetSlot;
    public Point lastVelocity;
    public float savedBoneX;
    public int dodgeAnim;
    public int slideAnim;
    public float savedBoneY;
    public int spawnAnim;
    public Slot shadowSlot;
    /**
     * Maps each threshold in hpSwitches to the switch activated when health reaches it.
     */
    public DictionaryKeyValue<Float, Switch_v2> hpSwitchMap;
    /**
     * Full cone angle in the units Range uses; initFromAttributes reads the rangeAngle property as
     * half of it and doubles it.
     */
    public float rangeAngle = 90.0F;
    public boolean isKnockedBack = false;
    public float knockbackSpeed = 0.0F;
    // 1: fat, 2: big, 3: small
    public int sizeType = -1;
    /**
     * Fraction handed to lerpAngle on each updateAim call.
     */
    public float aimSmoothing = 0.8F;
    public boolean isDisposed = false;
    /**
     * -999 means nothing is queued; setState writes here and applyPendingState switches early in
     * updatePhysics, so the last setState before that wins.
     */
    public int pendingState = -999;
    public BulletData bulletData;
    /**
     * flashTimer ends the red hit tint, flashDurationTimer then keeps reactToHit from reacting
     * while it runs, and tintTimer clears impact slots shown by showImpactSlot.
     */
    public Timer flashTimer;
    public Timer tintTimer;
    public Timer flashDurationTimer;
    public Timer spawnTimer;
    /**
     * Updated only while the enemy is outside the camera rect; when it fires removeIfOffScreen
     * removes the enemy.
     */
    public Timer offScreenTimer;
    public float scale;
    /**
     * One-shot flags cleared by clampToCamera and initSpawn after their first run.
     */
    public boolean needsCameraSnap;
    public boolean needsSpawnInit;
    /**
     * Bullets deallocated along with this enemy; spine event 50 replaces the list with the map's
     * custom bullets.
     */
    public ArrayList<CustomBullet> ownedBullets;
    public Point textPosition;
    public Timer textTimer;
    /**
     * Separate skeleton that plays the shake clip; shake picks the bone and restarts the clip
     * here.
     */
    public SpineSkeleton shakeSkeleton;
    public final VFXData groundBlastFx;
    public VFXData fatBlood;
    public VFXData bigBlood;
    public VFXData smallBlood;

    /**
     * Map properties are read through initFromMap before bulletData and the timers exist, so those
     * helpers must not touch them; field initializers such as facingX and speed have already run
     * once the super call returns.
     */
    public Enemy(int id, EntityMapInfo entityMapInfo) {
        super(id, entityMapInfo);
        isInteractive = true;
        enemy = this;
        isPlayerRide = false;
        initFromMap(entityMapInfo);
        bulletData = new BulletData();
        new Range(rangeRadius, 90.0F, -90.0F, this);
        flashTimer = new Timer(0.032F);
        tintTimer = new Timer(Timer.secondsToFrames(1.0F));
        flashDurationTimer = new Timer(Timer.secondsToFrames(2.0F));
        initEntryAnims();
        new Color(0.0F, 0.0F, 1.0F, 1.0F);
        spawnTimer = new Timer(0.5F);
        offScreenTimer = new Timer(3.0F);
        scale = 1.0F;
        needsCameraSnap = true;
        needsSpawnInit = true;
        isInitialized = true;
        ownedBullets = new ArrayList<>();
        // Needs name from the super constructor; when name is null, sizeType stays -1.
        parseEnemyTypeFromName();
        textPosition = new Point();
        textTimer = new Timer(1.0F);
        // The shared shake data is loaded before this enemy's own SpineSkeleton is built from it.
        BitmapCacher.loadShakeSkeleton();
        shakeSkeleton = new SpineSkeleton(this, BitmapCacher.shakeSkeletonData);
        shakeSkeleton.setAnimation(Constants.SHAKE_ANIM, 1);
        shakeSkeleton.skeleton.findBone("shake");
        groundBlastFx = VFXData.parseAdditive("timelineFX/blast_ground/small_bot");
        // The three blood effects are chosen per hit by getBloodEffect from sizeType.
        fatBlood = VFXData.parseAdditive("timelineFX/blood/sideBlood_fatGuy");
        bigBlood = VFXData.parseAdditive("timelineFX/blood/sideBlood_bigGuy");
        smallBlood = VFXData.parseAdditive("timelineFX/blood/sideBlood_smallGuy");
    }

    public static void setDelayedRemoveEnabled(boolean enabled) {
        delayedRemoveEnabled = enabled;
    }

    // Update while jumping or rolling in on entry
    public final void updateEntryState() {
        int stateId = currentState.id;
        if (stateId != 12 && stateId != 13 && stateId != deadState) {
            float hp = health;
            if (hp > 0.0F) {
                if (isOnGround) {
                    playJumpLandAnim();
                } else {
                    EnemyUtils.applyGravity(this);
                }
                // While velocity.y is positive the enemy copies its wave's depth, if it belongs to
                // one.
                if (velocity.y > 0.0F) {
                    Entity waveEntity = this.wave;
                    if (waveEntity != null) {
                        depth = waveEntity.depth;
                    }
                }
            } else if (hp <= 0.0F && (isOnGround || !Utility.isInRect(enemy, PolygonMap.cameraRect))) {
                handleDeath();
                FireBurn burn = this.fireBurn;
                if (burn != null && burn.isRunning) {
                    burn.resetParticles();
                }
            }
            // Movement, flip, aim reset, animation and hit box updates run whether the enemy is
            // alive or dead in this state.
            EnemyUtils.moveWithCollision(this, false);
            animation.spineSkeleton.skeleton.setFlipX(facingX == -1);
            resetAimAngle();
            animation.update();
            hitBox.update();
            return;
        }
        entryType = 3;
    }

    /**
     * Alive enemies face the player, follow their path if they have one and, if human, charge and
     * aim when the player is in range. The enemy is ejected once it or the parachute's linked
     * gameObject is on the ground, and moveWithParachute still runs that same frame.
     */
    public final void updateOnParachute() {
        if (health > 0.0F) {
            faceTowardsPlayer();
            if (path != null) {
                updateMovement();
            }
            if (isHuman) {
                updateRangedAttack();
            }
        }
        if (!isOnGround) {
            // With no linked gameObject, only the enemy's own ground contact ejects it.
            Entity linked = parent.gameObject;
            if (linked != null && linked.isOnGround) {
                ejectFromParachute();
            }
        } else {
            ejectFromParachute();
        }
        EnemyUtils.moveWithParachute(enemy);
        animation.spineSkeleton.skeleton.setFlipX(facingX == -1);
        animation.update();
        hitBox.update();
    }

    /**
     * Runs for human transport passengers still in entry: they keep facing the player and
     * animating until spawnDelayTimer fires while LevelInfo.isMode33 holds, when they detach and
     * start their entry clip.
     */
    public final void updateSpawnDelay() {
        if (spawnDelayTimer.update(deltaTime) && LevelInfo.isMode33()) {
            detachFromParent();
            refreshAnimations();
        }
        faceTowardsPlayer();
        animation.spineSkeleton.skeleton.setFlipX(facingX == -1);
        animation.update();
    }

    /**
     * False while screen 421 is shown; Range.isTargetInRange then reports no target, so ranged
     * enemies stop charging.
     */
    public boolean isGameplayEnabled() {
        return !ViewGameplay.hasScreenById(421);
    }

    /**
     * Charge starts only if no charge, pre-shoot or post-shoot clip is playing, and the target aim
     * is clamped by range.clampAngleToRange. Leaving range points the aim at 0 or 180 by facing
     * and sets recoverPending for the next handleAnimDone.
     */
    public final void updateRangedAttack() {
        if (isPlayerInRange()) {
            playChargeAnim();
            if (enemy.aimBone != null) {
                float angle = enemy.getAimAngle();
                enemy.targetAimAngle = enemy.range.clampAngleToRange(angle);
            }
        } else {
            enemy.resetAimAngle();
            recoverPending = true;
        }
    }

    public void rotateToVelocity() {
        // Target is the negated velocity angle minus 90; rotation moves 15% of the way toward it
        // on each call, wrapped by normalizeAngle.
        float newRot = -Utility.getAngle(velocity.x, velocity.y) - 90.0F;
        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, newRot, 0.15F));
    }

    /**
     * The pool is read only when powerUpTimer fires; takeDamage stops the timer on death, so drops
     * end with the enemy.
     */
    public final void updatePowerUps() {
        if (powerUpTimer != null && powerUpTimer.update(deltaTime)) {
            spawnPowerUp(powerUpPool.getNext());
        }
    }

    /**
     * knockbackSpeed is the step given to approachZero each frame; if that step moves toward zero,
     * velocity.x 10 with step 2 stops after five frames. The flag clears whenever velocity.x is
     * exactly zero, knockback or not.
     */
    public final void updateKnockback() {
        if (isKnockedBack) {
            velocity.x = Utility.approachZero(velocity.x, knockbackSpeed);
        }
        if (velocity.x == 0.0F) {
            isKnockedBack = false;
        }
    }

    /**
     * Runs right after the player refresh in updatePhysics, so a state queued during the previous
     * frame is entered before movement and AI.
     */
    public void applyPendingState() {
        if (pendingState != -999) {
            switchState(pendingState);
            pendingState = -999;
        }
    }

    /**
     * Impact attachments from showImpactSlot are cleared through resetTints when tintTimer fires,
     * and the timer then waits for the next hit to activate it.
     */
    public void updateTintTimer() {
        if (tintTimer.update(deltaTime)) {
            resetTints();
            tintTimer.stop();
        }
    }

    /**
     * Order matters: a name containing both small and fat, such as SmallFatGuy, gets 3. Case is
     * ignored, and no match leaves -1, for which playHitSound plays nothing.
     */
    public final void parseEnemyTypeFromName() {
        if (name != null) {
            if (name.toLowerCase().contains("small")) {
                sizeType = 3;
            } else if (name.toLowerCase().contains("big")) {
                sizeType = 2;
            } else if (name.toLowerCase().contains("fat")) {
                sizeType = 1;
            }
        }
    }

    /**
     * After the short flashTimer fires the tint goes back to white and flashDurationTimer starts;
     * reactToHit ignores hits until that timer fires in turn.
     */
    public void updateFlash() {
        if (flashTimer.update(deltaTime)) {
            flashTimer.stop();
            tint.set(1.0F, 1.0F, 1.0F, 1.0F);
            flashDurationTimer.activate();
        }
        updateTintTimer();
        if (flashDurationTimer.update(deltaTime)) {
            flashDurationTimer.stop();
        }
    }

    /**
     * Uses the player chosen by updatePlayerReference; any facingX other than 1 tests the
     * left-side cone.
     */
    public boolean isPlayerInRange() {
        Point playerPos = enemy.player.position;
        return range.isTargetInRange(playerPos.x, playerPos.y, facingX != 1);
    }

    /**
     * Shifts the enemy against SimpleObject's initialSpeed each frame when it is a dead enemy that
     * is neither static nor a boss, or a grounded enemy that is not a player enemy. Example:
     * initialSpeed.x 3 and deltaTime 1 move it 3 units toward lower x.
     */
    public void applyScrollOffset() {
        if (SimpleObject.getInstance() != null && position != null
                && ((!Constants.isStaticEnemy(typeId) && !Constants.isBoss(typeId) && health <= 0.0F)
                || (!Constants.isPlayerEnemy(typeId) && isOnGround))) {
            position.x -= SimpleObject.getInstance().initialSpeed.x * deltaTime;
            position.y -= SimpleObject.getInstance().initialSpeed.y * deltaTime;
            // A human in this branch moving at exactly 8 or -8, the sideways speed setDeathState
            // gives one knocked off a parachute, stops moving sideways here.
            if (isHuman && Math.abs(velocity.x) == 8.0F) {
                velocity.x = 0.0F;
            }
        }
    }

    /**
     * Sends 607 to the wave with the wave as the argument, then clears the link, so a second call
     * does nothing.
     */
    public final void detachFromWave() {
        Wave currentWave = this.wave;
        if (currentWave != null) {
            currentWave.onExternalEvent(607, currentWave);
            this.wave = null;
        }
    }

    /**
     * An airborne player leaves facing unchanged; a player at exactly the same x turns the enemy
     * to -1, while faceTowardsPlayerIfAlive picks 1 in that case.
     */
    public void faceTowardsPlayer() {
        Player target = enemy.player;
        if (target != null && !target.isAirborne()) {
            if (enemy.player.position.x > position.x) {
                facingDirection = 1;
                facingX = 1;
            } else {
                facingDirection = -1;
                facingX = -1;
            }
        }
    }

    /**
     * Same rule as faceTowardsPlayer, including the turn to -1 at equal x.
     */
    public void lookAtPlayer() {
        Player target = enemy.player;
        if (target != null && !target.isAirborne()) {
            if (enemy.player.position.x > position.x) {
                facingDirection = 1;
                facingX = 1;
            } else {
                facingDirection = -1;
                facingX = -1;
            }
        }
    }

    @Override
    public void postInit() {
        clampToCamera();
    }

    // Places the enemy just outside the chosen camera edge on its first update
    public final void clampToCamera() {
        // Example: with the camera's left edge at 500 and an animation 80 wide, side 1 puts x at
        // 420. Side 0 moves nothing but still refreshes animations.
        if (needsCameraSnap) {
            byte side = spawnSide;
            if (side != -1) {
                switch (side) {
                    case 1:
                        position.x = CameraController.getLeft() - animation.getWidth();
                        break;
                    case 2:
                        position.x = CameraController.getRight() + animation.getWidth();
                        break;
                }
            } else if (!isCameraLocked && parent.typeId != 111) {
                faceTowardsPlayer();
                if (PlatformService.getRandom(0, 2) == 1) {
                    if (position.x > CameraController.getCenterX()) {
                        position.x = CameraController.getLeft() - animation.getWidth();
                    } else {
                        position.x = CameraController.getRight() + animation.getWidth();
                    }
                }
            }
            refreshAnimations();
            needsCameraSnap = false;
        }
    }

    public void initSpawn() {
        // Runs on the first updatePhysics only. parentWave wins over spawnWithParachute, so an
        // enemy with both only starts its off-screen timer.
        if (needsSpawnInit) {
            if (entityMapInfo.properties.containsKey("parentWave")) {
                offScreenTimer.activate();
            } else if (Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("spawnWithParachute", "false"))) {
                attachParachute();
            } else {
                Entity parentEntity = parent;
                // Without either property, an existing type 111 parent is moved onto the enemy,
                // one unit lower in z and in depth.
                if (parentEntity.typeId == 111) {
                    parentEntity.position.set(position.x, position.y, position.z - 1.0F);
                    parent.depth = depth - 1.0F;
                }
            }
            // Every child of a transport or type 34 is cast to Enemy, placed on this enemy's maxY
            // by half its hit box height, and spread by a random multiple of a tenth of this
            // enemy's width. Example: width 200 and random 3 put a child 60 units to the right.
            if ((Constants.isTransport(typeId) || typeId == 34) && children != null) {
                for (int i = 0; i < children.size(); i++) {
                    Enemy child = (Enemy) children.get(i);
                    child.position.y = maxY - child.hitBox.getHeight() / 2.0F;
                    child.position.x = position.x + animation.getWidth() * 0.1F * PlatformService.getRandom(-4, 4);
                    // Jump or roll passengers stand still and wait a random 1 to 5 seconds, which
                    // updateSpawnDelay counts down.
                    if (isEnemyInEntryState(child)) {
                        child.animation.setAnimation(child.standAnim, false, -1);
                        child.spawnDelayTimer = new Timer(PlatformService.getRandomFloat(1.0F, 5.0F));
                        child.spawnDelayTimer.activate();
                    }
                }
            }
            faceTowardsPlayer();
            needsSpawnInit = false;
        }
    }

    @Override
    public void initialize() {
        updatePlayerReference();
        parseHpSwitches();
        if (entityMapInfo.properties.containsKey("playerRide")) {
            // Only enemies with playerRide look up a tutorial panel, by the trimmed showTutorial
            // name.
            tutorialPanel = (TutorialPanel) PolygonMap.entityMap.get(entityMapInfo.properties.getOrDefault("showTutorial", "").trim());
        }
        Animation anim = this.animation;
        if (anim != null) {
            int currentAnim = anim.currentAnimation;
            int currentFrame = anim.currentFrame;
            // lastVelocity now refers to the same Point object as velocity, not a copy.
            lastVelocity = velocity;
            if (anim.spineSkeleton != null) {
                initShakeBones();
                initImpactSlots();
            }
        }
        if (isHuman) {
            if (animation != null) {
                SpineSkeleton spine = animation.spineSkeleton;
                if (spine != null) {
                    shadowSlot = spine.skeleton.findSlot("shadow");
                    shadowAttachment = animation.spineSkeleton.skeleton.getAttachment("shadow", "shadow");
                    loadJetpackAttachments();
                }
            }
        }
    }

    public void updateMovement() {
        // path turns the current velocity into the next one; position then moves by velocity times
        // speed times deltaTime on each axis.
        velocity = path.getNextVelocity(position, velocity, speed, acceleration);
        position.x += velocity.x * speed * deltaTime;
        position.y += velocity.y * speed * deltaTime;
        if (applyRotation) {
            rotateToVelocity();
        }
    }

    @Override
    public void onDestroy() {
        // The wave is told once and unlinked, then the enemy leaves PolygonMap's enemy list before
        // onPreRemove, its vfx is flagged for removal and its owner's childCount drops by one.
        if (wave != null) {
            onExternalEvent(607, this);
            wave = null;
        }
        PolygonMap.getInstance().enemies.remove(this);
        onPreRemove();
        Entity effect = this.vfx;
        if (effect != null) {
            effect.setRemove(true);
        }
        if (parentEnemy != null) {
            parentEnemy.childCount--;
        }
        // playerDanceOnDie is cleared on the first send, so onHealthUpdated, spine event 55 and
        // this method send 612 to the player at most once between them.
        if (playerDanceOnDie) {
            enemy.player.onExternalEvent(612, this);
            playerDanceOnDie = false;
        }
    }

    public float getAimAngle() {
        // Callers check aimBone for null first, as updateRangedAttack and updatePhysics do.
        return EnemyUtils.getBoneAngle(enemy, enemy.aimBone);
    }

    public final void initEntryAnims() {
        // Only humans get jump ids; entryType 2 loads roll clips into the start, loop and land
        // slots, 1 loads jump clips, and other values keep earlier ids.
        if (isHuman) {
            loadHumanJumpAnims();
            if (entryType == 2) {
                loadRollAnims();
            } else if (entryType == 1) {
                loadJumpAnims();
            }
        }
    }

    public final void loadJetpackAttachments() {
        // Human skeletons need jetpack, jetpack2, jetMuzzle, jetMuzzle2 and Helmet slots: Spine's
        // findSlot returns null for a missing one and the chained call on it then throws.
        jetpackSlot = animation.spineSkeleton.skeleton.findSlot("jetpack");
        jetpackSlot2 = animation.spineSkeleton.skeleton.findSlot("jetpack2");
        jetMuzzleSlot = animation.spineSkeleton.skeleton.findSlot("jetMuzzle");
        jetMuzzleSlot2 = animation.spineSkeleton.skeleton.findSlot("jetMuzzle2");

        animation.spineSkeleton.skeleton.getAttachment(jetpackSlot.e().c(), "jetpack");
        animation.spineSkeleton.skeleton.getAttachment(jetpackSlot2.e().c(), "jetpack");
        animation.spineSkeleton.skeleton.getAttachment(jetMuzzleSlot.e().c(), "jetMuzzle");
        animation.spineSkeleton.skeleton.getAttachment(jetMuzzleSlot2.e().c(), "jetMuzzle");

        helmetSlot = animation.spineSkeleton.skeleton.findSlot("Helmet");
        animation.spineSkeleton.skeleton.getAttachment(helmetSlot.e().c(), "Helmet");
    }

    @Override
    public void onHealthUpdated() {
        super.onHealthUpdated();
        if (playerDanceOnDie && health <= 0.0F) {
            enemy.player.onExternalEvent(612, this);
            playerDanceOnDie = false;
        }
    }

    // Animations during which a killing hit does not switch the death state
    public boolean isInBusyAnimation() {
        int current = animation.currentAnimation;
        return current == idleAnim || current == walkAnim || current == deathAnim || current == shootAnim
                || current == landAnim || current == hitAnim || current == jetAnim || current == crouchAnim
                || current == spawnAnim || current == glideAnim || current == dodgeAnim || current == stunAnim;
    }

    public boolean isPlayingTurn() {
        int current = animation.currentAnimation;
        return current == turnAnim || current == turnAnim2 || current == turnAnim3;
    }

    public final boolean isInEntryState() {
        return entryType == 1 || entryType == 2;
    }

    /**
     * Charge, pre-shoot and post-shoot form the shooting chain; playChargeAnim does not restart
     * charge while any of them plays.
     */
    public final boolean isInShootAnimation() {
        int current = animation.currentAnimation;
        return current == chargeAnim || current == preShootAnim || current == postShootAnim;
    }

    // Format: "<hp>-<switchName>,<hp>-<switchName>,..."
    public final void parseHpSwitches() {
        // The switch name is parts[1], so a name containing a hyphen is cut at it; an entry
        // without a hyphen throws ArrayIndexOutOfBoundsException and a bad number
        // NumberFormatException. Thresholds must be listed from highest to lowest for takeDamage
        // to reach them all.
        String switchList = entityMapInfo.properties.get("hpSwitchToActivate");
        if (switchList != null) {
            hpSwitches = new ArrayList<>();
            hpSwitchMap = new DictionaryKeyValue<>();
            String[] entries = switchList.split(",");
            for (String entry : entries) {
                String[] parts = entry.split("-");
                float hpThreshold = Float.parseFloat(parts[0]);
                Switch_v2 hpSwitch = (Switch_v2) PolygonMap.entityMap.get(parts[1]);
                hpSwitchMap.put(hpThreshold, hpSwitch);
                hpSwitches.add(hpThreshold);
            }
        }
    }

    public final void initImpactSlots() {
        Array<Bone> bones = animation.spineSkeleton.skeleton.b();
        for (int i = 0; i < bones.size; i++) {
            Bone bone = bones.get(i);
            // A bone is collected when bone.getData().getName() contains "slotImpact". That same string is
            // then used to find its slot.
            if (bone.getData().getName().contains("slotImpact")) {
                if (impactBones == null) {
                    impactBones = new ArrayList<>();
                    impactSlots = new DictionaryKeyValue<>();
                    impactAttachments = new DictionaryKeyValue<>();
                }
                impactBones.add(bone);
            }
        }
        ArrayList<Bone> list = impactBones;
        if (list != null) {
            Iterator<Bone> iterator = list.iterator();
            while (iterator.hasNext()) {
                Bone impactBone = iterator.next();
                // A bone without a slot of the same name stays in impactBones but gets no slot
                // entry, and showImpactSlot then skips it.
                Slot slot = animation.spineSkeleton.skeleton.findSlot(impactBone.getData().getName());
                if (slot != null) {
                    impactSlots.put(impactBone.getData().getIndex(), slot);
                    int slotIndex = slot.e().c();
                    Array<Attachment> attachments = new Array<>();
                    animation.spineSkeleton.skeleton.d().b().a(slotIndex, attachments);
                    // Takes the first entry of the list filled by the call above; libGDX Array.get
                    // throws for an empty list, so every such slot needs at least one entry.
                    Attachment attachment = attachments.get(0);
                    impactAttachments.put(slotIndex, attachment);
                }
            }
        }
    }

    // Collects "shakeBone", "shakeBone2", "shakeBone3", ... until one is missing
    public final void initShakeBones() {
        // If no bone is called shakeBone, shakeBones stays null and shake falls back to the root
        // bone through findNearestBone.
        Bone shakeBone = animation.spineSkeleton.skeleton.findBone("shakeBone");
        for (int i = 1; shakeBone != null; ++i) {
            if (shakeBones == null) {
                shakeBones = new ArrayList<>();
            }
            shakeBones.add(shakeBone);
            String boneName = "shakeBone" + (i + 1);
            shakeBone = animation.spineSkeleton.skeleton.findBone(boneName);
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        // A child of a type 111 parent answers with the parent's rect test instead of its own.
        Entity parentEntity = parent;
        if (parentEntity.typeId == 111) {
            return parentEntity.isInRect(rect);
        }
        return super.isInRect(rect);
    }

    public final void playHitSound() {
        // Each size has its own set of sound ids, and the value returned by getRandomInt picks one
        // of them; sizeType -1 matches no case and plays nothing.
        switch (sizeType) {
            case 1: {
                switch (PlatformService.getRandomInt(3)) {
                    case 0:
                        SoundManager.playSound(373, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(374, 1.0F, false);
                        break;
                    case 2:
                        SoundManager.playSound(375, 1.0F, false);
                        break;
                }
                break;
            }
            case 2: {
                switch (PlatformService.getRandomInt(2)) {
                    case 0:
                        SoundManager.playSound(371, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(372, 1.0F, false);
                        break;
                }
                break;
            }
            case 3: {
                switch (PlatformService.getRandomInt(3)) {
                    case 0:
                        SoundManager.playSound(376, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(377, 1.0F, false);
                        break;
                    case 2:
                        SoundManager.playSound(378, 1.0F, false);
                        break;
                }
                break;
            }
        }
    }

    public final void handleCollisionDamage(Entity killer, float damage) {
        // No killer gives state 11 and a bounce along facingDirection; a dead killer gives 13;
        // types 123, 425, 120 and 112 give 12; type 109 gives 37, with blood for grounded humans;
        // anything else gives 11 and a bounce away from the killer's x velocity.
        if (killer == null) {
            setState(11);
            applyDeathBounce();
            return;
        }
        if (killer.isDead) {
            setState(13);
        } else {
            int killerType = killer.typeId;
            if (killerType != 123 && killerType != 425 && killerType != 120 && killerType != 112) {
                if (killerType == 109) {
                    if (isHuman && isOnGround) {
                        BloodSplatter.spawn(position.x, position.y, depth - 2.0F);
                    }
                    setState(37);
                } else {
                    setState(11);
                    applyBounceFromHit(killer);
                }
            } else {
                setState(12);
            }
        }
    }

    public void onDeathEffects() {
        // Removal is flagged every time; the ground blast spawns only when the enemy is inside the
        // camera rect.
        setRemove(true);
        if (Utility.isInRect(this, PolygonMap.cameraRect)) {
            VFXData.spawn(groundBlastFx, position.x, position.y, false, 1, 0.0F, 1.0F, false, this, false, null);
        }
    }

    public final void playRestAnim(boolean loopForever) {
        // true passes a -1 count; false passes restLoopCount with the other flag set, and
        // restLoopCount is also -1 unless changed.
        if (loopForever) {
            animation.setAnimation(restAnim, false, -1);
        } else {
            animation.setAnimation(restAnim, true, restLoopCount);
        }
    }

    public void ejectFromParachute() {
        // parent is cast to Parachute, so this must only run with a type 111 parent. The enemy
        // detaches, notifies the parent and queues respawnState for the next frame.
        if (parent != null) {
            if (parent.gameObject != null) {
                parent.gameObject.isOnGround = true;
            }
        }
        ((Parachute) parent).playIdle();
        detachFromParent();
        parent.onChildDetached();
        setState(respawnState);
    }

    public void updateRemoveTimer() {
        if (removeTimer != null && removeTimer.update(deltaTime)) {
            setRemove(true);
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (currentState != null) {
            debugText.setLength(0); debugText.append("state: " + currentState);
        }
    }

    public void removeIfOffScreen() {
        // A type 8999 parent or an attached vfx keeps the enemy alive off screen. Otherwise health
        // is zeroed, a type 111 parent is removed with it and fire particles are reset.
        if (!Utility.isInRect(enemy, PolygonMap.cameraRect) && offScreenTimer.update(deltaTime)) {
            Entity parentEntity = parent;
            int parentType = parentEntity.typeId;
            if (parentType != 8999 && vfx == null) {
                health = 0.0F;
                if (parentType == 111) {
                    parentEntity.setRemove(true);
                }
                Debug.log("Removing Enemy (Out Of Screen): " + name);
                setRemove(true);
                FireBurn burn = this.fireBurn;
                if (burn != null && burn.isRunning) {
                    burn.resetParticles();
                }
            }
        }
    }

    public void updateAim() {
        // If lerpAngle moves the given fraction of the way, current 10 and target 30 give 26, so
        // the bone turns 16 units, or -16 while the skeleton is flipped in x.
        currentAimAngle = Utility.normalizeAngle(-aimBone.getWorldRotationX());
        float diff = Utility.normalizeAngle(Utility.lerpAngle(currentAimAngle, targetAimAngle, aimSmoothing) - currentAimAngle)
                * (animation.spineSkeleton.skeleton.getFlipX() ? -1 : 1);
        Bone bone = aimBone;
        bone.setRotation(bone.getRotation() + diff);
    }

    @Override
    public void deallocate() {
        // isDisposed is true only while this call runs, so a re-entrant call, for example through
        // parentEnemy, returns at once; every release below is null-guarded and the field is then
        // nulled.
        if (isDisposed) {
            return;
        }
        isDisposed = true;
        if (anchorPoint != null) {
            anchorPoint.deallocate();
        }
        anchorPoint = null;
        if (removeTimer != null) {
            removeTimer.deallocate();
        }
        removeTimer = null;
        aimBone = null;
        if (vfx != null) {
            vfx.deallocate();
        }
        vfx = null;
        if (bulletData != null) {
            bulletData.deallocate();
        }
        bulletData = null;
        if (parentEnemy != null) {
            parentEnemy.deallocate();
        }
        parentEnemy = null;
        range = null;
        if (flashTimer != null) {
            flashTimer.deallocate();
        }
        flashTimer = null;
        if (currentState != null) {
            currentState.deallocate();
        }
        currentState = null;
        if (previousState != null) {
            previousState.deallocate();
        }
        previousState = null;
        if (states != null) {
            Iterator<Integer> iterator = states.keyIterator();
            while (iterator.hasNext()) {
                EnemyState state = states.get(iterator.next());
                if (state != null) {
                    state.deallocate();
                }
            }
            states.clear();
        }
        states = null;
        if (spawnTimer != null) {
            spawnTimer.deallocate();
        }
        spawnTimer = null;
        if (offScreenTimer != null) {
            offScreenTimer.deallocate();
        }
        offScreenTimer = null;
        rootBone = null;
        if (fireBurn != null) {
            fireBurn.deallocate();
        }
        fireBurn = null;
        if (dieExplosion != null) {
            dieExplosion.deallocate();
        }
        dieExplosion = null;
        if (explosionFrame != null) {
            explosionFrame.deallocate();
        }
        explosionFrame = null;
        if (lastVelocity != null) {
            lastVelocity.deallocate();
        }
        lastVelocity = null;
        if (spawnDelayTimer != null) {
            spawnDelayTimer.deallocate();
        }
        spawnDelayTimer = null;
        if (ownedBullets != null) {
            for (int i = 0; i < ownedBullets.size(); i++) {
                if (ownedBullets.get(i) != null) {
                    ownedBullets.get(i).deallocate();
                }
            }
            ownedBullets.clear();
        }
        ownedBullets = null;
        isDisposed = false;
    }

    /**
     * 0 when facing 1 and 180 otherwise, the two directions clampAngleToRange mirrors between.
     */
    public void resetAimAngle() {
        targetAimAngle = facingX == 1 ? 0.0F : 180.0F;
    }

    public final void initFromMap(EntityMapInfo entityMapInfo) {
        // Runs from the constructor; applyRotation defaults to false and removeFromWaveOnDie to
        // true when absent.
        initSpawnFlags(entityMapInfo);
        initRide(entityMapInfo);
        initEntryState(entityMapInfo);
        initPowerUps(entityMapInfo);
        readCameraShakeFlag(entityMapInfo);
        applyRotation = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("applyRotation", "false"));
        removeFromWaveOnDie = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("removeFromWaveOnDie", "true"));
    }

    public final void playJumpStartAnimByName() {
        // Tests run in order, so bazooka beats every later word; a knife name that also contains
        // shield gets the knife-shield clip, shield alone gets the shield clip, and names with
        // none of these use jumpStartAnim.
        if (name.toLowerCase().contains("bazooka")) {
            animation.setAnimation(bazookaJumpAnim, false, 1);
        } else if (name.toLowerCase().contains("chaser")) {
            animation.setAnimation(chaserJumpAnim, false, 1);
        } else if (name.toLowerCase().contains("heavy")) {
            animation.setAnimation(heavyJumpAnim, false, 1);
        } else if (name.toLowerCase().contains("knife")) {
            if (name.toLowerCase().contains("shield")) {
                animation.setAnimation(knifeShieldJumpAnim, false, 1);
            } else {
                animation.setAnimation(knifeJumpAnim, false, 1);
            }
        } else if (name.toLowerCase().contains("shield")) {
            animation.setAnimation(shieldJumpAnim, false, 1);
        } else if (name.toLowerCase().contains("pistol")) {
            animation.setAnimation(pistolJumpAnim, false, 1);
        } else {
            animation.setAnimation(jumpStartAnim, false, 1);
        }
    }

    public final void initSpawnFlags(EntityMapInfo entityMapInfo) {
        killBulletsOnDie = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("killBulletsOnDie", "false"));
        playerDanceOnDie = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("playerDanceOnDie", "false"));
        // A dancing death always kills bullets too, whatever killBulletsOnDie says.
        if (playerDanceOnDie) {
            killBulletsOnDie = true;
        }
    }

    public final void loadHumanJumpAnims() {
        bazookaJumpAnim = Constants.HUMAN_JUMP.BAZOOKA;
        chaserJumpAnim = Constants.HUMAN_JUMP.CHASER;
        heavyJumpAnim = Constants.HUMAN_JUMP.HEAVY;
        pistolJumpAnim = Constants.HUMAN_JUMP.PISTOL;
        shieldJumpAnim = Constants.HUMAN_JUMP.SHIELD;
        knifeJumpAnim = Constants.HUMAN_JUMP.KNIFE;
        knifeShieldJumpAnim = Constants.HUMAN_JUMP.KNIFE_SHIELD;
    }

    public final void readCameraShakeFlag(EntityMapInfo entityMapInfo) {
        entityMapInfo.properties.get("shakeCamera");
    }

    public void handleDeath() {
        // removeImmediatelyOnDeath wins over the static flag. With delayed removal on, a timer
        // already running is not restarted, and with removeTimer null nothing happens here.
        if (removeImmediatelyOnDeath) {
            setRemove(true);
            return;
        }
        if (delayedRemoveEnabled) {
            Timer timer = this.removeTimer;
            if (timer != null && !timer.isEnabled()) {
                this.removeTimer.activate();
            }
        } else {
            setRemove(true);
        }
    }

    public void initEntryState(EntityMapInfo entityMapInfo) {
        // Any value other than jump, roll or the --- default sets 3; an absent property leaves
        // entryType at 0.
        String state = entityMapInfo.properties.getOrDefault("entryState", "---");
        switch (state) {
            case "jump":
                entryType = 1;
                break;
            case "roll":
                entryType = 2;
                break;
            case "---":
                break;
            default:
                entryType = 3;
        }
    }

    public final void refreshAnimations() {
        // Reloads the jump or roll ids from current isHuman and entryType, then plays the entry or
        // rest clip; clampToCamera and updateSpawnDelay call it.
        initEntryAnims();
        playEntryAnim();
    }

    public void initRide(EntityMapInfo entityMapInfo) {
        // Sets isPlayerRide when playerRide exists; both values go through Integer.parseInt, so a
        // non-numeric one throws NumberFormatException.
        if (entityMapInfo.properties.get("playerRide") != null) {
            isPlayerRide = true;
            Integer.parseInt(entityMapInfo.properties.get("playerRide").toLowerCase());
        }
        if (entityMapInfo.properties.get("directPlayerRide") != null) {
            Integer.parseInt(entityMapInfo.properties.get("directPlayerRide").toLowerCase());
        }
    }

    public void playEntryAnim() {
        // A child of a type 111 parent loops restAnim, with standAnim standing in when restAnim is
        // 0. A jump or roll entry leaves the ground with velocity (rollSpeedX, -rollSpeedY),
        // updates once on the name-based jump clip, then sets jumpStartAnim, whose completion
        // leads to the loop clip in onAnimationComplete.
        if (parent.typeId == 111) {
            if (restAnim == 0) {
                restAnim = standAnim;
            }
            animation.setAnimation(restAnim, false, -1);
        } else if (isInEntryState()) {
            isOnGround = false;
            velocity.x = rollSpeedX;
            velocity.y = -rollSpeedY;
            if (isHuman && animation.spineSkeleton.skeleton.d().a("rollJumpStart") == null) {
                loadJumpAnims();
            }
            playJumpStartAnimByName();
            animation.update();
            animation.setAnimation(jumpStartAnim, false, 1);
        }
    }

    public void setState(int newState) {
        // Checks the id now but only queues it; the switch happens in applyPendingState. Example:
        // setState(11) then setState(13) in one frame enters only 13.
        if (states.get(newState) == null) {
            throw new RuntimeException("STATE NOT FOUND FOR: " + this + ", " + newState);
        }
        pendingState = newState;
    }

    public final void loadJumpAnims() {
        jumpStartAnim = Constants.HUMAN_JUMP.JUMP_START;
        jumpLoopAnim = Constants.HUMAN_JUMP.JUMP_LOOP;
        jumpLandAnim = Constants.HUMAN_JUMP.JUMP_LAND;
    }

    public final void playJumpLoopAnim() {
        animation.setAnimation(jumpLoopAnim, false, -1);
    }

    @Override
    public final void updatePhysics() {
        updatePlayerReference();
        applyPendingState();
        if (formationBlasts != null) {
            formationBlasts.update();
        }
        initSpawn();
        // Humans in a jump or roll entry do not aim.
        if (aimBone != null && (!isHuman || !isInEntryState())) {
            updateAim();
        }
        if (tutorialPanel == null) {
            removeIfOffScreen();
        }
        // Branch order matters: a human passenger of a transport waits, a parachute child hangs,
        // other entry enemies finish their jump or roll, and only then does the subclass's
        // updateAi run.
        if (isHuman && isInEntryState() && Constants.isTransport(parent.typeId)) {
            depth = parent.depth - 1.0F;
            updateSpawnDelay();
        } else if (parent.typeId == 111) {
            updateOnParachute();
        } else if (isInEntryState()) {
            updateEntryState();
        } else {
            updateAi();
        }
        if (shadowSlot != null) {
            // Passes null to the shadow slot while airborne and the cached shadow attachment on
            // the ground.
            if (!isOnGround) {
                shadowSlot.a((Attachment) null);
            } else {
                shadowSlot.a(shadowAttachment);
            }
        }
        applyScrollOffset();
        updateKnockback();
        if (rootBone != null) {
            rootBone.setScaleX(getScaleX());
            rootBone.setScaleY(getScaleY());
        }
        if (dieExplosion != null) {
            dieExplosion.update();
        }
        updateRemoveTimer();
        updatePowerUps();
        updateFlash();
        if (textTimer.update(deltaTime)) {
            textTimer.stop();
        }
        if (!isHidden) {
            onLateUpdate();
        }
    }

    public final void playJumpLandAnim() {
        Animation anim = this.animation;
        // Guarded so grounded frames do not restart the land clip.
        if (anim.currentAnimation != jumpLandAnim) {
            anim.setAnimation(jumpLandAnim, false, 1);
        }
    }

    @Override
    public void onTimeLineEnd() {
        onLateUpdate();
    }

    public final void setupBlendTimes() {
        // Mixes are registered only for humans; mixAnimation skips any pair with an id of 0 and
        // reports it in the debug display.
        if (isHuman && animation.spineSkeleton.skeleton.d().a("rollJumpStart") == null) {
            loadJumpAnims();
        }
        mixAnimation(jumpLandAnim, standAnim, 0.2F);
        mixAnimation(jumpLandAnim, runAnim, 0.2F);
        mixAnimation(standAnim, runAnim, 0.2F);
        mixAnimation(runAnim, standAnim, 0.2F);
        mixAnimation(slideAnim, runAnim, 0.2F);
        mixAnimation(runAnim, slideAnim, 0.2F);
    }

    @Override
    public void attachParachute() {
        // After the base parachute setup, playEntryAnim picks the rest or entry clip from the
        // parent type.
        super.attachParachute();
        playEntryAnim();
    }

    @Override
    public void onTimeLineStart() {
        super.onTimeLineStart();
        // Keeps the Spine root bone scale equal to the entity scale, as updatePhysics also does
        // each frame.
        if (rootBone != null) {
            rootBone.setScaleX(getScaleX());
            rootBone.setScaleY(getScaleY());
        }
    }

    public final void loadRollAnims() {
        jumpStartAnim = Constants.HUMAN_JUMP.ROLL_START;
        jumpLoopAnim = Constants.HUMAN_JUMP.ROLL_LOOP;
        jumpLandAnim = Constants.HUMAN_JUMP.ROLL_LAND;
    }

    public void cacheRootBone() {
        // rootBone stays null without a Spine skeleton, and the root scale syncing is then
        // skipped.
        Animation anim = this.animation;
        if (anim != null) {
            SpineSkeleton spine = anim.spineSkeleton;
            if (spine != null) {
                rootBone = spine.skeleton.getRootBone();
            }
        }
    }

    public final void playChargeAnim() {
        if (!isInShootAnimation()) {
            int anim = chargeAnim;
            // A chargeAnim of 0 means the enemy has no charge clip, so nothing plays.
            if (anim != 0) {
                animation.setAnimation(anim, false, 1);
            }
        }
    }

    public final void resetTints() {
        // Passes null to every stored impact slot, the counterpart of the attachment
        // showImpactSlot passes in.
        DictionaryKeyValue<Integer, Slot> slots = impactSlots;
        if (slots != null) {
            Iterator<Integer> iterator = slots.keyIterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                Slot slot = impactSlots.get(key);
                if (slot != null) {
                    slot.a((Attachment) null);
                }
            }
        }
    }

    public final void handleAnimDone() {
        if (recoverPending) {
            recoverPending = false;
            playRestAnim(true);
        } else {
            playRestAnim(false);
        }
    }

    @Override
    public void initHPBar() {
        // A parachute child copies the parachute's maxY after the base bar setup.
        super.initHPBar();
        Entity parentEntity = parent;
        if (parentEntity.typeId == 111) {
            maxY = parentEntity.maxY;
        }
    }

    public final void updatePlayerReference() {
        // Runs every frame, so player can switch to whichever player is nearest.
        player = ViewGameplay.playerQuery.getNearest(position);
    }

    public final void applyDeathBounce() {
        // Humans only: velocity becomes (facingDirection * 5, -8) and the enemy leaves the ground;
        // non-humans keep their velocity.
        if (isHuman) {
            velocity.x = facingDirection * 5;
            velocity.y = -8.0F;
            enemy.isOnGround = false;
        }
    }

    public boolean isKeepRunning() {
        return keepRunning;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Once removeTimer exists all body drawing goes through drawBlinking; the time bonus text
        // and the subclass overlay draw after the body.
        if (removeTimer != null) {
            drawBlinking(polygonSpriteBatch, point);
        } else {
            drawEnemy(polygonSpriteBatch, point);
        }
        if (timeBonus != 0.0F) {
            drawTimeBonusText(polygonSpriteBatch, point);
        }
        if (range != null) {
            boolean debugMode = Debug.debugMode;
        }
        drawOverlay(polygonSpriteBatch, point);
    }

    public final void showImpactSlot(Entity bullet) {
        // With impactBones present, tintTimer starts even when no slot ends up shown.
        if (impactBones == null) {
            return;
        }
        tintTimer.activate();
        Bone bone = findNearestBone(bullet, impactBones);
        // A null bullet makes findNearestBone return the root bone, and a root bone has no parent
        // in Spine, so the lookup is skipped.
        if (bone.getParent() != null) {
            // impactSlots is keyed by bone.getData().getIndex(), while impactAttachments is keyed by the slot
            // index. This lookup needs both keys to come from the same bone and slot pair, as
            // built in initImpactSlots.
            Slot slot = impactSlots.get(bone.getData().getIndex());
            if (slot != null) {
                slot.a(impactAttachments.get(slot.e().c()));
            }
        }
    }

    public void setDeathState(Entity bullet, float damage) {
        // Nothing is queued while isInBusyAnimation holds. Human parachute children pick a state
        // and fly off; human special deaths, except type 94, use 6 or 132 unless the bullet is
        // dead; other humans go through handleCollisionDamage; non-humans take deadState.
        if (!isInBusyAnimation()) {
            if (isHuman) {
                Entity parentEntity = parent;
                if (parentEntity.typeId == 111) {
                    ((Parachute) parentEntity).playIdle();
                    detachFromParent();
                    if (bullet != null && bullet.isDead) {
                        setState(13);
                    } else if (bullet != null && (bullet.typeId == 123 || bullet.typeId == 425)) {
                        setState(12);
                    } else if (states.get(deadState) == null) {
                        setState(11);
                    } else {
                        setState(deadState);
                    }
                    // Flung against facing: facingX 1 gives velocity (-8, -10), and health is
                    // forced to exactly 0.
                    velocity.x = facingX * 8 * -1;
                    velocity.y = -10.0F;
                    health = 0.0F;
                } else if (hasSpecialDeath && this.typeId != 94) {
                    if (deadState == 6) {
                        if (bullet != null && bullet.isDead) {
                            setState(13);
                        } else {
                            setState(6);
                        }
                    } else if (bullet != null && bullet.isDead) {
                        setState(13);
                    } else {
                        setState(132);
                    }
                } else {
                    handleCollisionDamage(bullet, damage);
                }
            } else {
                setState(deadState);
            }
        }
    }

    @Override
    public final void takeDamage(Entity bullet, float damage) {
        // This guard makes the death branch run once; later hits on a dead enemy do nothing at
        // all.
        if (health <= 0.0F) {
            return;
        }
        applyDamage(bullet, damage);
        if (health <= 0.0F) {
            onDeath();
            if (removeFromWaveOnDie) {
                detachFromWave();
            }
            // Dead non-human enemies that are not rides stop taking part in collisions.
            if (!isPlayerRide && !isHuman) {
                hitBox.setType("ignoreCollisions");
            }
            // Only bullets with hasBullet or type 100 score, and type 100 also calls onMeleeKill.
            if (bullet != null && (bullet.hasBullet || bullet.typeId == 100)) {
                if (bullet.typeId == 100) {
                    AchievementsStorageClass.onMeleeKill();
                }
                ScoreManager.addKillScore(this, bullet);
            }
            if (powerUpTimer != null) {
                powerUpTimer.stop();
            }
        } else if (!isHuman) {
            shakeOnHit(bullet);
        }
        // Activate every switch whose hp threshold has been reached
        if (hpSwitches != null) {
            // Example with 80-gateA,40-gateB at 100 health: a hit to 70 fires gateA, then the loop
            // returns at 40; a later hit to 30 fires gateB. A single hit from 100 to 30 fires
            // both.
            Iterator<Float> iterator = hpSwitches.iterator();
            while (iterator.hasNext()) {
                Float threshold = iterator.next();
                if (!(health <= threshold)) {
                    return;
                }
                hpSwitchMap.get(threshold).activate();
                iterator.remove();
            }
        }
    }

    public void initPowerUps(EntityMapInfo entityMapInfo) {
        // The pool comes from the comma list, and the interval defaults to 15. A powerUpRangeX
        // makes drops appear at the camera bottom; without it they fly in at powerUpFlySpeed,
        // default 5, between 20% and 30% of the camera height.
        if (entityMapInfo.properties.containsKey("powerUpList")) {
            powerUpPool = new NumberPool<>(Utility.split(entityMapInfo.properties.get("powerUpList"), ","));
            float interval = Float.parseFloat(entityMapInfo.properties.getOrDefault("powerUpInterval", "15"));
            powerUpTimer = new Timer(interval);
            powerUpTimer.activate();
            if (entityMapInfo.properties.containsKey("powerUpRangeX")) {
                // Two fractions of the camera width joined by a hyphen, such as 0.25-0.75, so
                // neither can be negative.
                String[] parts = entityMapInfo.properties.get("powerUpRangeX").split("-");
                powerUpRangeX = new float[] {Float.parseFloat(parts[0]), Float.parseFloat(parts[1])};
            } else {
                powerUpFlyY = new float[] {0.2F, 0.3F};
                powerUpFlySpeed = Float.parseFloat(entityMapInfo.properties.getOrDefault("powerUpFlySpeed", "5"));
            }
            moveInScreen = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("moveInScreen", "false"));
        }
    }

    public final void spawnHitParticles(Entity damager) {
        // Type 351 and dead damagers spawn nothing. Blood appears at the bullet's hit point when
        // it has one, otherwise at the damager's position, scaled to 0.8 of this enemy's x scale;
        // a damager rotation of exactly 0 turns the effect to 180, any other gives 0.
        if (damager.typeId != 351 && !damager.isDead) {
            float damagerRotation = damager.rotation;
            if (damagerRotation == 270.0F || damagerRotation == 90.0F) {
                float sideRotation = damager.rotation;
            }
            float currentRotation = damager.rotation;
            float angle = 0.0F;
            int flip = currentRotation == 0.0F ? 1 : 0;
            Point impactPoint = damager.position;
            if (damager.hasBullet) {
                impactPoint = damager.bullet.getHitPoint();
            }
            Entity bloodEffect = VFXData.spawn(getBloodEffect(sizeType), impactPoint.x, impactPoint.y, false, 1, 0.0F,
                    getScaleX() * 0.8F, false, this, false, null);
            if (bloodEffect != null) {
                ((ParticleFX) bloodEffect).animation.effect.setAngle(flip != 0 ? 180.0F : angle);
            }
            if (damager.hasBullet) {
                damager.bullet.afterBloodSpawn();
            }
        }
    }

    public void reactToHit(Entity bullet) {
        // Ignored while either flash timer runs. Enemies with impact bones show the slot nearest
        // the bullet; the others turn hitTint red until flashTimer fires.
        if (!flashTimer.isEnabled() && !flashDurationTimer.isEnabled()) {
            if (impactBones != null) {
                resetTints();
                showImpactSlot(bullet);
            } else {
                Color currentTint = tint;
                if (currentTint != null) {
                    currentTint.set(hitTint);
                }
                flashTimer.activate();
            }
        }
    }

    public final void drawTimeBonusText(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Drawn only while textTimer runs. Bonuses above 2 grow toward scale 1.8 with the red and
        // blue arguments at 0, others toward 1.5 with them at 255. Each call moves textScale 40%
        // of the way, so from 0 toward 1.5 it reads 0.6, then 0.96, if lerp is linear.
        if (!textTimer.isEnabled()) {
            return;
        }
        float targetScale = 1.5F;
        int red;
        int blue;
        if (timeBonus > 2.0F) {
            targetScale = 1.8F;
            red = 0;
            blue = 0;
        } else {
            red = 255;
            blue = 255;
        }
        textScale = Utility.lerp(textScale, targetScale, 0.4F);
        String text = "+" + timeBonusText + "s";
        float textWidth = HUDManager.hudFont.getStringWidth(text);
        float textHeight = HUDManager.hudFont.getLineHeight();
        Point pos = textPosition;
        // Each paint moves the stored text position by 0.2 in y, so the text drifts for as long as
        // the timer runs.
        pos.y -= 0.2F;
        GameFont font = HUDManager.hudFont;
        font.drawString(text, polygonSpriteBatch, pos.x - point.x - textWidth * textScale / 2.0F,
                pos.y - point.y - textHeight * textScale / 2.0F, red, 255, blue, 255, textScale);
    }

    public final void switchState(int stateId) {
        // previousState receives onExit, so currentState must already be set; a missing id would
        // leave currentState null, which setState's check keeps from happening.
        previousState = currentState;
        previousState.onExit();
        currentState = states.get(stateId);
        currentState.onEnter();
    }

    public void applyDamage(Entity bullet, float damage) {
        // State 20 ignores all damage. Human hits from types 123, 109, 120, 112 or a killing
        // bullet become 999. Example: damageMultiplier 2 and damage 10 remove 20 health. Living
        // non-humans react to the hit; at zero or below, hasDeathEffect removes the enemy,
        // otherwise a death state is chosen.
        State state = this.currentState;
        if (state != null && state.id == 20) {
            return;
        }
        if (isHuman && bullet != null) {
            int bulletType = bullet.typeId;
            if (bulletType == 123 || bulletType == 109 || bulletType == 120 || bulletType == 112 || isKillingBullet(bullet)) {
                damage = 999.0F;
            }
        }
        health -= damageMultiplier * damage;
        float hp = health;
        if (hp > 0.0F) {
            if (!isHuman) {
                reactToHit(bullet);
            }
        } else if (hp <= 0.0F) {
            if (hasDeathEffect) {
                onDeathEffects();
            } else {
                if (isHuman && bullet != null) {
                    spawnHitParticles(bullet);
                }
                setDeathState(bullet, damage * damageMultiplier);
            }
        }
    }

    public final void handleEventCode(int eventCode) {
        // Only code 10 is acted on, and handleSpineEvent forwards codes only for children of a
        // type 111 parent.
        if (eventCode == 10) {
            onSpecialEvent();
        }
    }

    public final void initDieEffects(ConfigrationAttributes attributes) {
        // With particleEffectBlasts true, blast names and the dieVFX name go in as strings with an
        // empty id array; otherwise each name becomes an id through stringToId and a missing
        // dieVFX uses VFX.defaultBlastId. Names default to smallBlast and inAirExplosionBIG, and
        // an interval of 0 becomes 0.2; null attributes leave dieExplosion null.
        Array<Bone> bones = animation.spineSkeleton.skeleton.b();
        if (attributes != null) {
            String particleBlasts = attributes.properties.getOrDefault("particleEffectBlasts", "false");
            int i = 0;
            if (particleBlasts != null && particleBlasts.equals("true")) {
                String types = attributes.blastTypes;
                String[] blastNames = types != null ? types.split(",") : new String[] {"smallBlast", "inAirExplosionBIG"};
                String vfxName = attributes.dieVFX;
                String dieVfx = vfxName == null ? "" : vfxName;
                float interval = attributes.blastInterval;
                float blastInterval = interval != 0.0F ? interval : 0.2F;
                int[] blastIds = new int[0];
                dieExplosion = new DieExplosions(this, blastIds, 0, blastInterval, bones, blastNames, dieVfx);
            } else {
                String types = attributes.blastTypes;
                String[] blastNames;
                if (types != null) {
                    blastNames = types.split(",");
                } else {
                    blastNames = new String[] {"smallBlast", "inAirExplosionBIG"};
                }
                int[] blastIds = new int[blastNames.length];
                for (; i < blastIds.length; i++) {
                    blastIds[i] = PlatformService.stringToId(blastNames[i]);
                }
                String vfxName = attributes.dieVFX;
                int dieVfxId = vfxName != null ? PlatformService.stringToId(vfxName) : VFX.defaultBlastId;
                float interval = attributes.blastInterval;
                float blastInterval = interval == 0.0F ? 0.2F : interval;
                dieExplosion = new DieExplosions(this, blastIds, dieVfxId, blastInterval, bones);
            }
        }
        // Only non-humans get a FireBurn, built over all skeleton bones.
        if (!isHuman) {
            fireBurn = new FireBurn(this, bones);
        }
    }

    public final boolean isKillingBullet(Entity entity) {
        // Bullet type 5 counts as killing: it forces 999 damage on humans and a strong shake on
        // others.
        boolean killing = false;
        if (entity != null) {
            Bullet bullet = entity.bullet;
            if (bullet != null && bullet.bulletType == 5) {
                killing = true;
            }
        }
        return killing;
    }

    public final void applyBounceFromHit(Entity bullet) {
        // Direction comes from the bullet's x velocity, with zero counting as -1; a bullet moving
        // at +3 sends a human to (5, -8).
        if (isHuman) {
            float direction = bullet.velocity.x > 0.0F ? 1.0F : -1.0F;
            velocity.x = direction * 5.0F;
            velocity.y = -8.0F;
            enemy.isOnGround = false;
        }
    }

    // While dying, the enemy is drawn only on every fourth tick to blink
    public final void drawBlinking(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // While alive, an enemy with a removeTimer still draws every frame.
        if (health <= 0.0F && removeTimer.getCount() % 4 == 0) {
            drawEnemy(polygonSpriteBatch, point);
        } else if (health > 0.0F) {
            drawEnemy(polygonSpriteBatch, point);
        }
    }

    public final void onParachuteAnimComplete(int animId) {
        // A dead enemy goes to handleDeath. Otherwise charge leads to pre-shoot with
        // shootLoopCount, then post-shoot, then handleAnimDone; a finished rest clip starts charge
        // again and a finished turn calls handleAnimDone.
        if (health <= 0.0F) {
            handleDeath();
        } else if (animId == chargeAnim) {
            animation.setAnimation(preShootAnim, false, shootLoopCount);
        } else if (animId == preShootAnim) {
            animation.setAnimation(postShootAnim, false, 1);
        } else if (animId == postShootAnim) {
            handleAnimDone();
        }
        if (animId == restAnim) {
            playChargeAnim();
        } else if (isPlayingTurn()) {
            handleAnimDone();
        }
    }

    public final VFXData getBloodEffect(int sizeType) {
        // Any other size, including -1, uses smallBlood.
        switch (sizeType) {
            case 1:
                return fatBlood;
            case 2:
                return bigBlood;
            case 3:
                return smallBlood;
        }
        return smallBlood;
    }

    public void shakeLightly(Entity bullet) {
        // shakeOnHit uses SHAKE_ANIM_STRONG instead for type 109 and killing bullets.
        shake(bullet, Constants.SHAKE_ANIM);
    }

    public final void takeDamageFromCollider(CollisionPoly collider, float damage) {
        // States 13, 11 and 37 ignore collider damage. The hit passes a null bullet, so no 999
        // override applies, and an instant-kill collider then queues 13, which replaces any state
        // setDeathState queued in the same call.
        if (!isHuman) {
            GameError.showError("takeDamageFromCollider should only be called for human Enemies !!!");
        }
        int stateId = currentState.id;
        if (stateId != 13 && stateId != 11 && stateId != 37) {
            takeDamage(null, collider.damage);
            if (collider.isInstantKill) {
                setState(13);
            }
        }
    }

    @Override
    public void onAnimationComplete(int animId) {
        // Children of a type 111 parent use the parachute chain. Otherwise the jump start leads to
        // the loop, and the land clip stands the enemy still, sets entryType 3 and resets aim,
        // which hands later frames to updateAi; other non-shake clips go to
        // handleAnimationComplete outside entry.
        if (parent.typeId == 111) {
            onParachuteAnimComplete(animId);
        } else if (animId != Constants.SHAKE_ANIM && animId != Constants.SHAKE_ANIM_STRONG) {
            if (animId == jumpStartAnim) {
                playJumpLoopAnim();
            } else if (animId == jumpLandAnim) {
                animation.setAnimation(standAnim, false, -1);
                velocity.x = 0.0F;
                entryType = 3;
                enemy.resetAimAngle();
            } else if (!isInEntryState()) {
                handleAnimationComplete(animId);
            }
        } else {
            // Shake finished: restore the shaken bone's position
            isShaking = false;
            Bone bone = shakenBone;
            if (bone != null) {
                bone.setX(savedBoneX);
                shakenBone.setY(savedBoneY);
            }
        }
        // Once the spawn clip finishes, later kills use setDeathState instead of onDeathEffects.
        if (animId == spawnAnim && hasDeathEffect) {
            hasDeathEffect = false;
        }
        // A finished respawn clip queues respawnState.
        if (animId == respawnAnim) {
            setState(respawnState);
        }
    }

    public final void initSpawnSide(ConfigrationAttributes attributes) {
        // A parachute spawn forces a non-random side; spawnLeft is tested before spawnRight, so
        // both true gives 1, and neither gives 0.
        boolean isRandomSpawn = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("isRandomSpawn", "" + attributes.isRandomSpawn));
        boolean spawnWithParachute = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("spawnWithParachute", "false"));

        if (spawnWithParachute) {
            isRandomSpawn = false;
        }

        if (isRandomSpawn) {
            spawnSide = -1;
        } else if (Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("spawnLeft", "false"))) {
            spawnSide = 1;
        } else if (Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("spawnRight", "false"))) {
            spawnSide = 2;
        } else {
            spawnSide = 0;
        }
    }

    public void initFromAttributes(ConfigrationAttributes attributes) {
        // The rangeAngle property is a half angle and rangeShootAngle a full one. Example:
        // rangeAngle 30 makes rangeAngle 60 and a cone of +30 to -30; with no rangeShootAngle
        // anywhere the shoot default is 60, giving +30 to -30 as well.
        initSpawnSide(attributes);
        String halfAngle = "" + rangeAngle / 2.0F;
        rangeAngle = Float.parseFloat(entityMapInfo.properties.getOrDefault("rangeAngle", halfAngle)) * 2.0F;
        float rangeCenterOffset = Float.parseFloat(entityMapInfo.properties.getOrDefault("rangeCenterOffset", "" + attributes.rangeCenterOffset));
        String defaultShootAngle = attributes.properties.getOrDefault("rangeShootAngle", String.valueOf(rangeAngle));
        float rangeShootAngle = Float.parseFloat(entityMapInfo.properties.getOrDefault("rangeShootAngle", defaultShootAngle));
        range = new Range(viewRange, rangeAngle / 2.0F, -rangeAngle / 2.0F, this, rangeCenterOffset,
                rangeShootAngle / 2.0F, -rangeShootAngle / 2.0F);
        cacheRootBone();
        initDieEffects(attributes);
        if (isHuman) {
            slideAnim = Constants.HUMAN_JUMP.SLIDE;
        }
        // Enemies whose names contain swimming get no blend times.
        if (!enemy.name.toLowerCase().contains("swimming")) {
            setupBlendTimes();
        }
        if (isPlayerRide) {
            animation.spineSkeleton.skeleton.findBone("launcherExplosion");
        }
        Float.parseFloat(entityMapInfo.properties.getOrDefault("timeConversionMultiplier", "0"));
        keepRunning = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("keepRunning", "false"));
        onConfigured();
    }

    @Override
    public void handleSpineEvent(int eventId, float animTime, String eventName) {
        // Event 404 is ignored. Events 40, 50, 60, 70, 191 and 222 act only while health is at or
        // below zero; 44, 55 and 81 act at any health; parachute children also pass the id to
        // handleEventCode, and onSpineEvent always gets the rest.
        if (eventId == 404) {
            return;
        }
        if (health <= 0.0F) {
            switch (eventId) {
                case 40: {
                    ArrayList<GameObject> objects = PolygonMap.getInstance().getVisibleGameObjects();
                    for (int i = 0; i < objects.size(); i++) {
                        objects.get(i).onExternalEvent(12, this);
                    }
                    break;
                }
                case 50: {
                    // The list is cleared, then replaced by the map's custom bullets, each sent
                    // 611; every visible object is then sent 618 with this enemy.
                    ownedBullets.clear();
                    ownedBullets = PolygonMap.getInstance().getCustomBullets();
                    for (int i = 0; i < ownedBullets.size(); i++) {
                        ownedBullets.get(i).onExternalEvent(611, this);
                    }
                    ArrayList<GameObject> objects = PolygonMap.getInstance().getVisibleGameObjects();
                    for (int i = 0; i < objects.size(); i++) {
                        objects.get(i).onExternalEvent(618, this);
                    }
                    break;
                }
                case 60:
                    dieExplosion.startBlasts();
                    break;
                case 70:
                    if (Utility.isInRect(this, PolygonMap.cameraRect)) {
                        dieExplosion.reset();
                        dieExplosion.activate();
                    }
                    break;
                case 191: {
                    // Blood spawns at this x and between the camera's centre y and 100 units past
                    // it, at scale 4 and depth 200.
                    Entity blood = VFXData.spawn(VFXData.create(PlatformService.stringToId("fatGuyBlood"), 1), position.x,
                            CameraController.getCenterY() + PlatformService.getRandomInt(100), false, 1, 0.0F, 4.0F, false,
                            this, false, null);
                    if (blood != null) {
                        blood.depth = 200.0F;
                    }
                    break;
                }
                case 222:
                    onCustomEvent(eventName);
                    break;
            }
        }

        switch (eventId) {
            case 44:
                if (isHuman) {
                    playHitSound();
                }
                break;
            case 55:
                if (playerDanceOnDie) {
                    enemy.player.onExternalEvent(612, this);
                    playerDanceOnDie = false;
                }
                break;
            case 81:
                if (formationBlasts != null) {
                    formationBlasts.triggerBlast(eventName);
                }
                break;
        }

        if (parent.typeId == 111) {
            handleEventCode(eventId);
        }
        onSpineEvent(eventId, animTime, eventName);
    }

    public void shake(Entity bullet, int shakeAnim) {
        if (bullet != null && bullet.hasBullet) {
            float bulletRotation = bullet.rotation;
        }
        // A running shake's bone is put back first, so the saved coordinates always belong to the
        // bone now being shaken.
        Bone bone = findNearestBone(bullet, shakeBones);
        if (isShaking) {
            Bone previous = shakenBone;
            if (previous != null) {
                previous.setX(savedBoneX);
                shakenBone.setY(savedBoneY);
            }
        }
        shakenBone = bone;
        savedBoneX = bone.getX();
        savedBoneY = bone.getY();
        shakeSkeleton.setAnimation(shakeAnim, 1);
        isShaking = true;
    }

    public final Bone findNearestBone(Entity target, ArrayList<Bone> bones) {
        // Linear scan for the smallest distance, starting from about 2^31. A null target or null
        // list returns the skeleton's root bone, and an empty list returns null.
        if (target != null && bones != null) {
            Point targetPos = target.position;
            float targetX = targetPos.x;
            float targetY = targetPos.y;
            float minDistance = 2.1474836E09F;
            Bone nearest = null;
            Iterator<Bone> iterator = bones.iterator();
            while (iterator.hasNext()) {
                Bone bone = iterator.next();
                float distance = Utility.distance(targetX, targetY, bone.getWorldX(), bone.getWorldY());
                if (distance < minDistance) {
                    nearest = bone;
                    minDistance = distance;
                }
            }
            return nearest;
        }
        return animation.spineSkeleton.skeleton.getRootBone();
    }

    public final void spawnPowerUp(String powerUpName) {
        // Example: camera left 100, width 800 and powerUpRangeX 0.25-0.75 give a random x from 300
        // to 700 at the camera bottom. Flying drops start at the left edge when the speed is
        // positive and at the right edge otherwise, 20 units above the player's depth.
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.init();
        entityMapInfo.name = powerUpName;
        entityMapInfo.properties.put("removeOnTimer", "true");
        entityMapInfo.properties.put("moveInScreen", "" + moveInScreen);
        if (powerUpRangeX != null) {
            entityMapInfo.position = new float[] {PlatformService.getRandomFloat(CameraController.getLeft() + powerUpRangeX[0] * CameraController.getWidth(),
                    CameraController.getLeft() + powerUpRangeX[1] * CameraController.getWidth()), PolygonMap.cameraRect.getBottom(), enemy.player.depth + 20.0F};
        } else {
            entityMapInfo.properties.put("isFlying", "true");
            entityMapInfo.properties.put("flySpeed", "" + powerUpFlySpeed);
            entityMapInfo.position = new float[] {powerUpFlySpeed > 0.0F ? PolygonMap.cameraRect.getLeft() : PolygonMap.cameraRect.getRight(),
                    PlatformService.getRandomFloat(CameraController.getTop() + powerUpFlyY[0] * CameraController.getHeight(),
                            CameraController.getTop() + powerUpFlyY[1] * CameraController.getHeight()), enemy.player.depth + 20.0F};
        }
        PowerUps spawned = new PowerUps(entityMapInfo);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), spawned, entityMapInfo.name, entityMapInfo.properties);
    }

    public final boolean isEnemyInEntryState(Enemy child) {
        return child.entryType == 1 || child.entryType == 2;
    }

    @Override
    public void onEvent(int eventId, Entity entity) {
        // Event 12 deals 9999 through takeDamage, 613 replays the hit reaction, 618 kills the
        // enemy when the sender is its owner, and 606 and 607 are forwarded to the wave, which
        // must not be null.
        super.onEvent(eventId, entity);
        if (eventId == 12) {
            takeDamage(null, 9999.0F);
        } else if (eventId == 613) {
            reactToHit(entity);
        } else if (eventId == 618) {
            Entity owner = parentEnemy;
            if (owner != null && entity.uniqueId == owner.uniqueId) {
                takeDamage(null, 9999.0F);
            }
        } else if (eventId == 606) {
            Wave currentWave = this.wave;
            currentWave.onExternalEvent(606, currentWave);
        } else if (eventId == 607) {
            Wave currentWave = this.wave;
            currentWave.onExternalEvent(607, currentWave);
        }
    }

    public void mixAnimation(int fromAnimId, int toAnimId, float duration) {
        if (!isHuman) {
            return;
        }
        if (fromAnimId != 0 && toAnimId != 0) {
            animation.spineSkeleton.setMix(fromAnimId, toAnimId, duration);
            return;
        }
        DebugScreenDisplay.addDebugText("Animation state not found for enemy mixing " + name, 2000);
    }

    public void shakeOnHit(Entity bullet) {
        // Invulnerable enemies do not shake.
        if (isInvulnerable) {
            return;
        }
        if (bullet != null && (bullet.typeId == 109 || isKillingBullet(bullet))) {
            shake(bullet, Constants.SHAKE_ANIM_STRONG);
        } else {
            shakeLightly(bullet);
        }
    }

    @Override
    public void onDeactivate() {
    }

    public final void onLateUpdate() {
    }

    public void onPreRemove() {
    }

    public void onSpineEvent(int eventId, float animTime, String eventName) {
    }

    public void handleAnimationComplete(int animId) {
    }

    /**
     * Called by paint and drawBlinking to draw the body.
     */
    public abstract void drawEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point);

    @Override
    public void onUpdateEnd() {
    }

    public void onSpecialEvent() {
    }

    /**
     * Called from updatePhysics only when no transport, parachute or entry branch applies.
     */
    public abstract void updateAi();

    /**
     * Inner class, so isGameplayEnabled in isTargetInRange refers to the enclosing enemy.
     */
    public class Range {
        public float radius;
        public Point rightMaxPoint;
        public Point rightMinPoint;
        public Point leftMaxPoint;
        public Point leftMinPoint;
        public Enemy owner;
        public float centerOffset;
        public float shootStartAngle;
        public float shootEndAngle;

        /**
         * Stores cone edges as points on the circle: the right cone runs from rightStartAngle to
         * rightEndAngle, and the left cone mirrors each angle as 180 minus it. Example: with +45
         * and -45 the right edges lie at 45 and -45, the left ones at 135 and 225.
         */
        public Range(float radius, float rightStartAngle, float rightEndAngle, Enemy owner) {
            this.radius = radius;
            rightMaxPoint = new Point(Utility.cos(rightStartAngle) * radius, Utility.sin(rightStartAngle) * radius);
            rightMinPoint = new Point(Utility.cos(rightEndAngle) * radius, Utility.sin(rightEndAngle) * radius);
            leftMaxPoint = new Point(Utility.cos(180.0F - rightStartAngle) * radius, Utility.sin(180.0F - rightStartAngle) * radius);
            leftMinPoint = new Point(Utility.cos(180.0F - rightEndAngle) * radius, radius * Utility.sin(180.0F - rightEndAngle));
            this.owner = owner;
        }

        public Range(float radius, float rightStartAngle, float rightEndAngle, Enemy owner, float centerOffset, float shootStartAngle, float shootEndAngle) {
            this(radius, rightStartAngle, rightEndAngle, owner);
            this.centerOffset = centerOffset;
            this.shootStartAngle = shootStartAngle;
            this.shootEndAngle = shootEndAngle;
            Point rightShootStartPoint = new Point(Utility.cos(shootStartAngle) * radius, Utility.sin(shootStartAngle) * radius);
            Point rightShootEndPoint = new Point(Utility.cos(shootEndAngle) * radius, Utility.sin(shootEndAngle) * radius);
            Point leftShootStartPoint = new Point(Utility.cos(180.0F - shootStartAngle) * radius, Utility.sin(180.0F - shootStartAngle) * radius);
            Point leftShootEndPoint = new Point(Utility.cos(180.0F - shootEndAngle) * radius, radius * Utility.sin(180.0F - shootEndAngle));
        }

        /**
         * The apex sits centerOffset behind the enemy, at x minus the offset facing right and x
         * plus it facing left. Example with ±45 edges: rightMaxPoint is (c, s) and rightMinPoint
         * (c, -s), both c and s positive; a target 10 units ahead gives (10, 0), so the edge tests
         * yield 10s ≥ 0 and -10s < 0 and the target is in range.
         */
        public boolean isTargetInRange(float px, float py, boolean facingLeft) {
            if (!isGameplayEnabled()) {
                return false;
            }

            float ay = owner.position.y;
            if (!facingLeft) {
                float ax = owner.position.x - centerOffset;

                px -= ax;
                py -= ay;

                if (isInsideRadius(px, py)
                        && isLeftOfLine(rightMaxPoint.x, rightMaxPoint.y, px, py)
                        && !isLeftOfLine(rightMinPoint.x, rightMinPoint.y, px, py)) {
                    return true;
                }
            } else {
                float ax = owner.position.x + centerOffset;

                px -= ax;
                py -= ay;

                if (isInsideRadius(px, py)
                        && !isLeftOfLine(leftMaxPoint.x, leftMaxPoint.y, px, py)
                        && isLeftOfLine(leftMinPoint.x, leftMinPoint.y, px, py)) {
                    return true;
                }
            }

            return false;
        }

        public final boolean isInsideRadius(float px, float py) {
            // Compares squared lengths, so no square root is needed.
            return px * px + py * py <= radius * radius;
        }

        public final boolean isLeftOfLine(float ax, float ay, float px, float py) {
            // Returns true when ax * py - ay * px is zero or negative.
            return -ax * py + ay * px >= 0.0F;
        }

        public float clampAngleToRange(float angle) {
            // Example with shootStartAngle 45 and shootEndAngle -45: 60 becomes 45, 300 becomes
            // 315 if normalizeAngle wraps -45 to 315, 120 mirrors to 60 and becomes 135, and 150
            // mirrors to 30 and is returned unchanged.
            float normalized = Utility.normalizeAngle(angle);

            float minAngle = shootStartAngle;
            float maxAngle = Utility.normalizeAngle(shootEndAngle);

            if (normalized <= 90.0F || normalized >= 270.0F) {
                if (normalized <= 90.0F && normalized > minAngle) {
                    return minAngle;
                }
                if (normalized >= 270.0F && normalized < maxAngle) {
                    return maxAngle;
                }
            } else {
                // Mirror the left-side angle to the right side before clamping
                float mirrored = Utility.normalizeAngle(180.0F - normalized);
                if (mirrored < 90.0F && mirrored > minAngle) {
                    return Utility.normalizeAngle(180.0F - minAngle);
                }
                if (mirrored > 270.0F && mirrored < maxAngle) {
                    return Utility.normalizeAngle(180.0F - maxAngle);
                }
            }

            return Utility.normalizeAngle(angle);
        }
    }

    public boolean isInteractive;
    public boolean isPlayerRide;
    public boolean isCameraLocked;
    public boolean isInvulnerable;
    public boolean isSpawnedByWave;
    public boolean killBulletsOnDie;
    /**
     * 1 when facing toward higher x, -1 otherwise; it sets Spine flipX each frame and picks the
     * cone side in isPlayerInRange.
     */
    public int facingX = 1;
    public int restLoopCount = -1;
    /**
     * Loop count passed to the pre-shoot clip after charge finishes.
     */
    public int shootLoopCount = 1;
    public float speed = 1.0F;
    public float acceleration;
    /**
     * Entry launch velocity; playEntryAnim negates the y value.
     */
    public float rollSpeedX;
    public float rollSpeedY;
    /**
     * Scales every hit in applyDamage: 1.5 turns 10 damage into 15.
     */
    public float damageMultiplier = 1.0F;
    /**
     * Radius handed to Range by initFromAttributes.
     */
    public float viewRange;
    public float fallSpeed;
    public Collision hitBox;
    public b.b.a.s.b_2 skin;
    /**
     * Reused by paintDebug, which clears it on each call.
     */
    public StringBuilder debugText = new StringBuilder();

    public void damageFrom(Entity source, float damage) {
        // Goes straight to applyDamage, so unlike takeDamage it has no dead check, wave detach,
        // scoring or hp switch handling.
        applyDamage(source, damage);
    }

    public final void faceTowardsPlayerIfAlive() {
        // Uses >= so a player at the same x counts as ahead at facingX 1; only facingX changes
        // here, not facingDirection.
        if (health > 0.0F && player != null) {
            facingX = player.position.x >= position.x ? 1 : -1;
        }
    }

    /**
     * Defaults to false; no method here reads it.
     */
    public boolean isInAttackAnimation() {
        return false;
    }

    /**
     * Hooks for kinds of enemy: after the map settings are read, a custom Spine event, an extra
     * layer drawn over the body, and a state refresh once it stands on moving ground.
     */
    public void onConfigured() {
    }

    public void onCustomEvent(String eventName) {
    }

    public void drawOverlay(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    public void refreshState() {
    }

    public static void setAutoRecoverEnabled(boolean enabled) {
    }
}
