/*
 * Base class for map-placed game objects. The map constructor reads an EntityMapInfo record into
 * position, scale, colour, path, volume, cinematic and parenting settings, and onCreatedAllObjects
 * later links the entity to others by name through PolygonMap.entityMap. On each call,
 * updateEntity snapshots the position, runs physics or the active cinematic timeline, fires
 * onPostUpdate every updateInterval frames, and drags children by the frame's move and turn before
 * updating the health bar. Parent links use the InvalidEntity sentinel (typeId -1) instead of
 * null, and children and childNames are parallel lists made on the first addChild. Spine animation
 * events fan out to VFX spawning, switch and bullet-spawner activation, trails and onMessage,
 * while switch and cinematic messages change properties, paths and parenting; many methods are
 * empty hooks or simply forward to another method.
 */
package com.taltavik.gamemanager;

import b.b.a.s.b_2;
import b.c.a.u;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicEventListener;
import com.taltavik.gamemanager.cinematic.EntityTimeLineManager;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.particleEngine.ParticleEffectEventListener;
import com.taltavik.gamemanager.permanence.SpinePermanenceParticle;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.PowerUps;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.Trail;
import com.taltavik.newgameproject.TrailJsonData;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineEventData;
import java.util.Locale;

public abstract class Entity implements AnimationEventListener, CinematicEventListener, ParticleEffectEventListener {

    /**
     * Shared counter: each new Entity copies the current value into uniqueId and then increments
     * it, so ids follow creation order. resetStatic leaves it untouched.
     */
    public static int nextUniqueId;
    public Bullet bullet;
    public boolean isActive;
    /**
     * Current PathWay; setPathType restarts it when leaving type 2, and the changePath and
     * changeDirection switch messages act on it.
     */
    public PathWay path;
    public boolean spawnAtPlayerX;
    /**
     * Points at InvalidEntity's shared instance (typeId -1) when there is no real parent, as set
     * by initParent and removeChild. Only InvalidEntity itself and a disposed entity hold null
     * here.
     */
    public Entity parent;
    public boolean spawnAtPlayerY;
    /**
     * Bone in the parent's Spine skeleton named by the parentBone attribute, found by
     * linkParentBone and cleared by detachFromParent.
     */
    public Bone parentBone;
    public float followPlayerXLerp;
    /**
     * Created on the first addChild and kept index for index with childNames; null before that and
     * after destroyChildren or dispose.
     */
    public ArrayList<Entity> children;
    public boolean followPlayerX;
    public String parentName;
    public CollisionPoly collisionPoly;
    public ArrayList<String> childNames;
    public CollisionPoly secondaryCollisionPoly;
    /**
     * Snapshot taken by savePreviousPosition; updateChildren subtracts it from the current values
     * to get the move handed to children.
     */
    public float previousPositionX;
    public float previousPositionY;
    /**
     * Holds the previous rotation, not an x coordinate; updateChildren turns rotation minus this
     * value into the angle children turn around this entity.
     */
    public float previousX;
    public boolean flagged;
    /**
     * Frames since the last onPostUpdate; updateEntity sets it back to 0 when it reaches
     * updateInterval.
     */
    public int frameCounter;
    public boolean isDestroyed;
    public boolean muted;
    public boolean useBoundsMargin;
    public boolean frozen;
    public boolean locked;
    public int[] frameIndices;
    /**
     * Set by showHPBar and cleared by resetRemoved; isRemoved reports it. It is a separate flag
     * from removedForSteam.
     */
    public boolean removed;
    public float health;
    /**
     * Set by attachVfx when this entity is attached through a skeleton slot, and cleared by
     * detachFromCinematic. While it is set, renderWithDebugText does not draw the entity.
     */
    public u attachedBone;
    public float maxHealth;
    public float lastDamage;
    public boolean vfxStarted;
    public boolean snapToEdge;
    public Floor parentFloor;
    /**
     * True while a cinematic drives this entity; updateEntity then calls updateTimeLineState
     * instead of updatePhysics.
     */
    public boolean inCinematic;
    /**
     * The active manager, taken from timeLineManagers by startCinematic; null outside a cinematic.
     */
    public EntityTimeLineManager timeLineManager;
    public Animation animation;
    public boolean pinned;
    public boolean marked;
    public boolean showBounds;
    public int zOrder;
    public String[] tags;
    public boolean hidden;
    public Wave wave;
    public Entity[] entitiesToDraw;
    public int layerIndex;
    public boolean selected;
    public boolean triggered;
    public boolean ready;
    public boolean busy;
    /**
     * Sort key built by initZOrder from the map z and uniqueId. Spawned VFX and parachutes derive
     * their own keys from it.
     */
    public float baseZ;
    public Bone cachedBone;
    /**
     * Numeric kind used for dispatch. -1 marks the no-parent sentinel; onRemove and
     * handleSpineEvent cast entities of type 354, 433 and 360 to ParticleFX, SpriteVFX and Trail
     * respectively.
     */
    public int typeId;
    public boolean pending;
    public GameObject gameObject;
    /**
     * Bounds read by checkCollision and the bound-drawing debug methods; nothing in this class
     * writes them.
     */
    public float minX;
    public float maxX;
    public float maxY;
    public float minY;
    public float lastCollisionTime;
    public boolean highlighted;
    public boolean visited;
    public Enemy enemy;
    public float rotation = 0.0F;
    /**
     * 0 loop, 1 pingPong, 2 once, as mapped by readPathSettings and handleSwitchString.
     */
    public int pathType = 0;
    /**
     * Each beforeUpdateNotify call tells them onEntityAdded; onRemove tells them onEntityRemoved
     * once and then empties the list.
     */
    public ArrayList<EntityLifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * One manager per cinematic, keyed by the cinematic's unique id and filled by addTimeLine;
     * startCinematic picks the active one from here.
     */
    public DictionaryKeyValue<Integer, EntityTimeLineManager> timeLineManagers = new DictionaryKeyValue<>();
    /**
     * applyFollowPlayerX sets volume to maxVolume; maxVolume comes from the maxVolume attribute
     * and is 1 otherwise.
     */
    public float volume = 1.0F;
    public float maxVolume = 1.0F;
    public DictionaryKeyValue<Integer, Long> startTimes = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, Long> endTimes = new DictionaryKeyValue<>();
    public float speedScale = 1.0F;
    public boolean disposed = false;
    /**
     * -1 none, 0 animation and collision, 1 physics. Only updateTimeLineState reads it, so it
     * matters only while a cinematic is active.
     */
    public int updateType = -1;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float scaleZ = 1.0F;
    /**
     * Frames per onPostUpdate call: 1 calls it on every updateEntity, while 3 calls it on frames
     * 3, 6, 9 and so on.
     */
    public int updateInterval = 1;
    public int variantIndex = 0;
    /**
     * Field initializers run in declaration order, so uniqueId is set before uniqueIdKey, id and
     * gridKey copy it.
     */
    public final int uniqueId = Entity.nextUniqueId++;
    /**
     * Boxed once here; gridKey refers to the same Integer object.
     */
    public Integer uniqueIdKey = uniqueId;
    /**
     * The map constructor replaces this Point through setPosition(float[]), so references taken
     * before that do not follow later moves.
     */
    public Point position = new Point();
    public Point velocity = new Point();
    public float scale = 1.0F;
    public Point scalePoint;
    public Point pivot;
    public b_2 color;
    /**
     * VFX spawned from Spine events, keyed "trackId/boneName". A new spawn on the same key retires
     * the old entity, and STOP_VFX looks it up by the same key.
     */
    public DictionaryKeyValue<String, Entity> vfxEntities;
    /**
     * Filled by linkSwitches from "key-entityName" pairs; activateSwitchFromEvent looks entries up
     * by key.
     */
    public DictionaryKeyValue<String, Switch_v2> switches;
    /**
     * Filled by linkBulletSpawners the same way; activateBulletSpawnerFromEvent looks entries up
     * by key.
     */
    public DictionaryKeyValue<String, BulletSpawner> bulletSpawners;
    /**
     * Last time scale handed to the Spine skeleton; updateEntity sets it to the game's time scale
     * on each call.
     */
    public float skeletonScale;
    /**
     * Cleared and refilled by each renderWithDebugText call.
     */
    public ArrayList<String> debugLines;
    /**
     * When false, SPAWN_VFX Spine events spawn nothing; STOP_VFX events are still handled.
     */
    public boolean particlesEnabled;
    public int boundsIndex;
    /**
     * The map constructor also stores this record in originalMapInfo, entityMapInfo and info, so
     * all four start as one object. spawnParachute writes into its attributes.
     */
    public EntityMapInfo mapInfo;
    public EntityMapInfo originalMapInfo;
    public String name;
    /**
     * Owned here until moveHPBarToViewGameplay hands a PRIMARY or SECONDARY bar to ViewGameplay
     * and clears this field. updateHPBar then finds the bar there by its owner id.
     */
    public HealthBar healthBar;
    public boolean isGuiEntity;
    public boolean givePowerUp;

    public Entity(EntityMapInfo entityMap) {
        // this() runs first, so field initializers and the no-arg defaults (sentinel parent,
        // colour, maps) are in place before the map data overwrites them.
        this();
        // mapInfo has to be set before initZOrder, which reads its z.
        mapInfo = entityMapInfo = info = entityMap;

        // If building baseZ fails, the exception is printed and baseZ stays 0, so construction
        // continues.
        try {
            initZOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }

        originalMapInfo = entityMap;
        name = entityMap.name;
        // Replaces the field-initialized Point with one built from the map array.
        setPosition(entityMap.position);
        // Only the third rotation component is used, as the entity's 2D rotation.
        rotation = entityMap.rotation[2];

        setScaleXY(entityMap.scale[0], entityMap.scale[1]);
        // steamScaleY overrides only the Y scale: a map scale of [2, 3] with steamScaleY "0.5"
        // ends as scaleX 2 and scaleY 0.5.
        if (entityMap.attributes.containsKey("steamScaleY")) {
            setScaleXY(getScaleX(), Float.parseFloat(entityMap.attributes.get("steamScaleY")));
        }

        velocity = new Point(0.0F, 0.0F);

        scale = 1f;

        initColor(entityMap);
        readParentName(entityMap.attributes);

        // Runs after setPosition, so the bar is handed the final position Point. It is null when
        // there is no showHPBar attribute.
        healthBar = createHealthBar(entityMap);

        readPathSettings(entityMap);

        readMaxVolume(entityMap);

        readCinematicUpdateType(entityMap);

        readSpawnAtPlayer(entityMap);

        readFollowPlayerX(entityMap);

        // properties may be null; only a case-insensitive "true" makes this a GUI entity.
        isGuiEntity = entityMap.properties != null && entityMap.properties.getOrDefault("isGUIEntity", "false").equalsIgnoreCase("true");

        // The presence of the attribute is enough to flag removal; its value is ignored.
        // givePowerUp below works the same way.
        if (entityMap.attributes.containsKey("removeForSteam"))
            setRemovedForSteam(true);

        if (entityMap.attributes.containsKey("givePowerUp"))
            givePowerUp = true;

    }

    public Entity() {
        // Installs the InvalidEntity sentinel as parent, or marks the sentinel itself with typeId
        // -1.
        initParent();
        scalePoint = new Point(1f, 1f, 1f);
        pivot = new Point();
        color = new b_2(1, 1, 1, 1);
        vfxEntities = new DictionaryKeyValue<>();
        switches = new DictionaryKeyValue<>();
        bulletSpawners = new DictionaryKeyValue<>();
        skeletonScale = 1;
        debugLines = new ArrayList<>();

        particlesEnabled = true;

        setActive(true);
        boundsIndex = -1;
    }

    public static void onBitmapLoaded(Bitmap g) {
    }

    public static void resetStatic() {
    }

    public void initZOrder() {
        // Packs the integer part of map z and the unique id, padded to six digits, into one
        // float, so entities on the same layer get distinct sort keys that follow the id (as far
        // as a float's precision goes at that z). For example, z 5.7 with uniqueId 42 gives
        // "5.000042", and uniqueIds 1 and 10 give 5.000001 and 5.00001. A z of -2.5 truncates
        // toward zero and gives -2.000042.
        baseZ = Float.parseFloat((int) mapInfo.position[2] + "." + String.format(Locale.ROOT, "%06d", uniqueId));
    }

    public void spawnPowerUp() {
        // Power-up settings come from this entity's attributes, falling back to jump height 12,
        // PowerUpChaserGun, not flying and not moving in screen.
        String jumpHeight = mapInfo.attributes.getOrDefault("powerUpJumpHeight", "12");
        String powerUpName = mapInfo.attributes.getOrDefault("powerUpName", "PowerUpChaserGun");
        String isFlying = mapInfo.attributes.getOrDefault("powerUpIsFlying", "false");
        String moveInScreen = mapInfo.attributes.getOrDefault("powerUpMoveInScreen", "false");
        // The generated suffix keeps the name distinct among map entities, giving the power-up
        // name, a dot, then the id.
        String powerUpEntityName = powerUpName + "." + PlatformService.generateUniqueId();
        EntityMapInfo powerUpMapInfo = new EntityMapInfo();
        DictionaryKeyValue<String, String> powerUpAttributes = new DictionaryKeyValue<>();
        // Placed at this entity's x and y with z raised by 2, zero rotation, unit scale and colour
        // components all 1.
        powerUpMapInfo.init(powerUpEntityName, new float[]{position.x, position.y, position.z + 2.0F}, new float[3],
                new float[]{1.0F, 1.0F, 1.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, powerUpAttributes);
        powerUpMapInfo.attributes.put("hasBox", "false");
        powerUpMapInfo.attributes.put("removeOnTimer", "true");
        powerUpMapInfo.attributes.put("isFlying", isFlying);
        powerUpMapInfo.attributes.put("jumpHeight", jumpHeight);
        powerUpMapInfo.attributes.put("moveInScreen", moveInScreen);
        PowerUps powerUp = new PowerUps(powerUpMapInfo);
        // Registers the new PowerUps with the map under its generated name, sharing the same
        // attribute dictionary.
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), powerUp, powerUpMapInfo.name, powerUpAttributes);
    }

    public boolean onCollisionCheck(Collision otherCollisionPoly) {
        return false;
    }

    public final void notifyListenersAdded() {
        // size() is read on each pass, so a listener added during a callback is also reached in
        // this loop.
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onEntityAdded(this);
        }
    }

    /**
     * The list is emptied afterwards, so a listener hears onEntityRemoved once and nothing more
     * from this entity.
     */
    public final void notifyListenersRemoved() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onEntityRemoved(this);
        }
        lifecycleListeners.clear();
    }

    public void beforeUpdate() {
        onBeforeUpdate();
    }

    public void updatePhysics() {
        update();
    }

    public void linkEntityReferences() {
        if (mapInfo != null && mapInfo.attributes != null) {
            try {
                // "|"-separated entity names. A name that is not in PolygonMap.entityMap leaves a
                // null slot in entitiesToDraw.
                String entitiesToDrawRaw = mapInfo.attributes.get("entitiesToDrawForTuts");
                if (entitiesToDrawRaw != null) {
                    String[] pArr = Utility.splitString(entitiesToDrawRaw, "\\|");
                    entitiesToDraw = new Entity[pArr.length];

                    for (int i = 0; i < pArr.length; i++) {
                        entitiesToDraw[i] = PolygonMap.entityMap.get(pArr[i]);
                    }
                }

                // Comma-separated owner names. Only owners that are Floors take effect; with
                // several, each is told onChildAdded and the last one becomes parentFloor.
                String objID = mapInfo.attributes.get("belongsTo");
                if (objID != null) {
                    String[] ids = objID.split(",");
                    for (String id : ids) {
                        Entity owner = PolygonMap.entityMap.get(id);
                        if (owner instanceof Floor) {
                            Floor floor = (Floor) owner;
                            setFloor(floor);
                            floor.onChildAdded(this);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception is printed and stops linking the rest of this entity's references.
                e.printStackTrace();
            }
        }


    }

    public void notifyRemoved() {
        onRemovedHook();
    }

    public void refreshRemoval() {
        // The base version only recurses through all descendants.
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).refreshRemoval();
            }
        }
    }

    public void updateAnimationsOnly() {
        updateAnimationAndTimeLines();
    }

    public void onRemovedHook() {
    }

    public void onCreated() {
    }

    public final void linkBulletSpawners() {
        if (mapInfo == null || mapInfo.attributes == null)
            return;
        // Comma-separated "key-entityName" pairs: "fire-Spawner01,burst-Spawner02" maps "fire" to
        // entity Spawner01. The "---" default means there are none.
        String bulletSpawnerID = mapInfo.attributes.getOrDefault("bulletSpawnerToActivate", "---");
        boolean noBulletSpawners = bulletSpawnerID.equals("---");
        if (noBulletSpawners) return;

        String[] bulletSpawnerTokens = bulletSpawnerID.split(",");
        for (String bulletSpawnerToken : bulletSpawnerTokens) {
            // Each token needs a "-". The key is what activateBulletSpawnerFromEvent reads from
            // its event's second comma field, and a name missing from the map stores null, which
            // activation ignores.
            String[] uniqueIDTokens = bulletSpawnerToken.split("-");
            bulletSpawners.put(uniqueIDTokens[0], (BulletSpawner) PolygonMap.entityMap.get(uniqueIDTokens[1]));
        }
    }

    public final void linkSwitches() {
        if (mapInfo == null || mapInfo.attributes == null) {
            return;
        }
        // Same "key-entityName" format as bullet spawners; the key is matched by
        // activateSwitchFromEvent.
        String switchID = mapInfo.attributes.getOrDefault("switchToActivate", "---");
        boolean noSwitches = switchID.equals("---");
        if (noSwitches) return;

        String[] switchTokens = switchID.split(",");
        for (String switchToken : switchTokens) {
            String[] uniqueIDTokens = switchToken.split("-");
            switches.put(uniqueIDTokens[0], (Switch_v2) PolygonMap.entityMap.get(uniqueIDTokens[1]));
        }
    }

    public final void onRemoveCleanup() {
    }

    public void onPostUpdate() {
        postUpdate();
    }

    public void onAnimationEvent(int animEventId) {
        // Forwards to onAnimationEnd.
        onAnimationEnd(animEventId);
    }

    public void onMessage(int messageID, float value, String pValue) {
        // Passes through onEvent, onEventValue and onEventData before reaching onSignalValue.
        onEvent(messageID, value, pValue);
    }

    public boolean onGenericEvent(String msgId, String param1, String param2) {
        return false;
    }

    public float getMinX() {
        return minX;
    }

    public boolean isInCameraRange(Rect camAABB) {
        return true;
    }

    public void detachChildren() {
        if (children != null) {
            // Walks backwards because each detachFromParent calls this entity's removeChild, which
            // shrinks children; counting down keeps the remaining indexes valid.
            for (int i = children.size() - 1; i >= 0; i--) {
                children.get(i).detachFromParent();
            }
            children.clear();
        }
    }

    public void onCinematicAttached(Cinematic cinematic) {

    }

    public void destroyChildren() {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Entity child = children.get(i);
                // Children that report canDetach are flagged removedForSteam. The others are
                // detached, which resets their parent to the sentinel.
                if (child.canDetach()) {
                    child.setRemovedForSteam(true);
                } else {
                    child.detachFromParent();
                }
            }
            // Both lists are dropped, so a later addChild starts new ones.
            children.clear();
            childNames.clear();
            children = null;
            childNames = null;
        }
        // Finally this entity leaves its own parent.
        detachFromParent();
    }

    public void render(PolygonSpriteBatch g, Point cameraPosition) {
        draw(g, cameraPosition);
    }

    public void renderForeground(PolygonSpriteBatch g, Point cameraPosition) {
    }

    public void renderBackground(PolygonSpriteBatch g, Point cameraPosition) {
    }

    public void renderOverlay(PolygonSpriteBatch g, Point cameraPosition) {
    }

    public void preRender(PolygonSpriteBatch g) {
    }

    public void onCinematicBegin(Cinematic cinematic) {

    }

    public void onTimeLineEvent(CinematicTimeLine timeLine, float time, Cinematic cinematic) {
    }

    public void clearTimeLines() {
        Iterator<Integer> timelineIter = timeLineManagers.keyIterator();
        while (timelineIter.hasNext()) {
            EntityTimeLineManager manager = timeLineManagers.get(timelineIter.next());
            // Each cinematic forgets this entity, and the entry is removed through the iterator,
            // so the map ends empty.
            manager.cinematic.removeEntity(this);
            timelineIter.remove();
        }


        // The active manager was one of those entries; dropping it takes updateEntity out of
        // cinematic mode.
        if (timeLineManager != null) {
            inCinematic = false;
            timeLineManager = null;
        }
    }

    public HealthBar createHealthBar(EntityMapInfo entityMapInfo) {
        // The showHPBar value is the bar type handed to HealthBar; if the key is absent there is
        // no bar.
        if (entityMapInfo.attributes.containsKey("showHPBar")) {
            HealthBar healthBar = new HealthBar(this, entityMapInfo.attributes.get("showHPBar"), this.position);

            entityMapInfo.attributes.getOrDefault("bossBar", "false").equals("true");
            // Only the exact lowercase "true" turns on fading.
            if (entityMapInfo.attributes.getOrDefault("fadeOutBar", "false").equals("true"))
                healthBar.fadeEnabled = true;
            return healthBar;
        }

        return null;
    }

    public void initHealthBar(String barType, Bone bone) {
        healthBar = new HealthBar(this, barType, position, bone);
    }

    public void readCinematicUpdateType(EntityMapInfo entityMapInfo) {
        // Matched case-insensitively. An unrecognized value leaves updateType as it was, which is
        // -1 on a fresh entity.
        String type = entityMapInfo.attributes.getOrDefault("cinematicUpdateType", null);

        if (type == null) {
            setUpdateType(-1);
        } else if (type.equalsIgnoreCase("updateAnimationAndCollision")) {
            setUpdateType(0);
        } else if (type.equalsIgnoreCase("updatePhysics")) {

            setUpdateType(1);
        }

    }

    public void callOnCreated() {
        onCreated();
    }

    public void readFollowPlayerX(EntityMapInfo entityMapInfo) {
        String followPlayerX = entityMapInfo.attributes.getOrDefault("followPlayerX", null);

        if (followPlayerX == null) {
            this.followPlayerX = false;
        } else if (followPlayerX.equalsIgnoreCase("true")) {
            this.followPlayerX = true;
            // The lerp factor falls back to 0.5 when it is absent or not a number.
            String followPlayerXLerp = entityMapInfo.attributes.getOrDefault("followPlayerXLerp", null);
            if (followPlayerXLerp != null) {
                try {
                    this.followPlayerXLerp = Float.parseFloat(followPlayerXLerp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    this.followPlayerXLerp = 0.5f;
                }
            } else {
                this.followPlayerXLerp = 0.5f;
            }

        } else if (followPlayerX.equalsIgnoreCase("false")) {
            // Values other than true or false leave followPlayerX unchanged.
            this.followPlayerX = false;
        }
    }

    public final void activateSwitchFromEvent(String switchEvent) {
        // The event name is "something,key": "switchEvent,door" activates the switch stored under
        // "door". An unknown key does nothing, and a name without a comma throws on tokens[1].
        String[] tokens = switchEvent.split(",");
        Switch_v2 switchV2 = switches.get(tokens[1]);
        if (switchV2 == null)
            return;
        switchV2.activate();
    }

    public void savePreviousPosition() {
        // Called at the start of updateEntity and in moveAroundParent, before the position
        // changes, so updateChildren measures only the move made since.
        previousPositionX = position.x;
        previousPositionY = position.y;
        previousX = rotation;
    }

    public void readSpawnAtPlayer(EntityMapInfo entityMapInfo) {
        // Each axis is set only by a case-insensitive true or false; other strings leave the field
        // as it is.
        String spawnAtPlayerX = entityMapInfo.attributes.getOrDefault("spawnAtPlayerX", null);
        if (spawnAtPlayerX == null) {
            this.spawnAtPlayerX = false;
        } else if (spawnAtPlayerX.equalsIgnoreCase("true")) {
            this.spawnAtPlayerX = true;
        } else if (spawnAtPlayerX.equalsIgnoreCase("false")) {
            this.spawnAtPlayerX = false;
        }

        String spawnAtPlayerY = entityMapInfo.attributes.getOrDefault("spawnAtPlayerY", null);
        if (spawnAtPlayerY == null) {
            this.spawnAtPlayerY = false;
        } else if (spawnAtPlayerY.equalsIgnoreCase("true")) {
            this.spawnAtPlayerY = true;
        } else if (spawnAtPlayerY.equalsIgnoreCase("false")) {
            this.spawnAtPlayerY = false;
        }
    }

    public final void readPathSettings(EntityMapInfo entityMapInfo) {
        // The presence of snapToEdge is enough; snapTo moves the entity only when it is set.
        snapToEdge = entityMapInfo.attributes.containsKey("snapToEdge");
        String type;
        if (entityMapInfo.attributes.containsKey("pathType")) {
            type = entityMapInfo.attributes.get("pathType");
        } else {
            type = "loop";
        }
        // "loop" and unknown names leave pathType unchanged, which is 0 on a fresh entity.
        if (type.equalsIgnoreCase("pingPong")) {
            pathType = 1;
        } else if (type.equalsIgnoreCase("once")) {
            pathType = 2;
        }
    }

    public void initParent() {
        // The sentinel gets typeId -1, which canAddChild and addChild test for, and keeps a null
        // parent.
        if (this instanceof InvalidEntity) {
            typeId = -1;
            return;
        }
        parent = InvalidEntity.getInstance();
    }

    public void initColor(EntityMapInfo entityMapInfo) {
        // Copies four components of the map colour array, which therefore needs at least four
        // entries.
        float[] tint = entityMapInfo.color;
        color = new b_2(tint[0], tint[1], tint[2], tint[3]);
    }

    public void updateFollowPlayerX() {
        // Does nothing until CameraController reports ready.
        if (CameraController.isReady()) {
            applyFollowPlayerX();
        }
    }

    public void dispose() {
        // A second call returns at once, including one from a parent disposing its children.
        if (disposed) return;
        // Set before anything is released, so children disposed below find this flag set and
        // leave this entity's child list alone.
        disposed = true;

        if (mapInfo != null) {
            mapInfo.dispose();
        }
        mapInfo = null;

        if (originalMapInfo != null) {
            originalMapInfo.dispose();
        }
        originalMapInfo = null;

        // Linked switches and bullet spawners are disposed together with this entity, not just
        // unlinked.
        if (switches != null) {
            Iterator<String> iterator = switches.keyIterator();
            while (iterator.hasNext()) {
                Switch_v2 switchV2 = switches.get(iterator.next());
                if (switchV2 != null) {
                    switchV2.dispose();
                }
            }
            switches.clear();
        }
        switches = null;

        if (bulletSpawners != null) {
            Iterator<String> iterator = bulletSpawners.keyIterator();
            while (iterator.hasNext()) {
                BulletSpawner bulletSpawner = bulletSpawners.get(iterator.next());
                if (bulletSpawner != null) {
                    bulletSpawner.dispose();
                }
            }
            bulletSpawners.clear();
        }
        bulletSpawners = null;

        if (gameObject != null) {
            gameObject.dispose();
        }
        gameObject = null;

        if (position != null) position.dispose();
        position = null;

        if (velocity != null) velocity.dispose();
        velocity = null;

        if (enemy != null) enemy.dispose();
        enemy = null;

        if (bullet != null) bullet.dispose();
        bullet = null;

        color = null;

        if (path != null) {
            path.dispose();
        }
        path = null;

        if (parent != null && !parent.disposed) {
            detachFromParent();
        }
        parent = null;

        // Children are disposed, not detached, so the list keeps its length until the clear below.
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) != null) {
                    children.get(i).dispose();
                }
            }
            children.clear();
        }
        children = null;

        if (childNames != null) childNames.clear();
        childNames = null;

        frameIndices = null;
        if (lifecycleListeners != null) lifecycleListeners.clear();
        lifecycleListeners = null;

        if (timeLineManager != null) timeLineManager.dispose();
        timeLineManager = null;

        if (pivot != null) {
            pivot.dispose();
        }
        pivot = null;

        if (scalePoint != null) scalePoint.dispose();
        scalePoint = null;

        tags = null;

        if (wave != null) wave.dispose();
        wave = null;

        cachedBone = null;

        if (healthBar != null) healthBar.dispose();
        healthBar = null;

        disposed = true;
    }

    public void applyFollowPlayerX() {
        // The base version only restores volume to maxVolume, whatever followPlayerX says.
        volume = maxVolume;
    }

    public void onFrameEnd() {
    }

    public void drawEntity(PolygonSpriteBatch g, Point cameraPos) {
        // type 9997 is drawn with a different blend function
        if (typeId == 9997) {
            g.setBlendFunction(774, 1);
        } else {
            // 770 and 771 are OpenGL's GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, ordinary alpha
            // blending, set again for every other entity so a 9997 draw does not carry over.
            g.setBlendFunction(770, 771);
        }
        // The blend mode is set even for entities on a locked floor, which then draw nothing.
        if (!isFloorActive()) {
            return;
        }
        // With Debug.showOnlyDecorations on, only entities without a gameObject that are not VFX,
        // AdditiveVFX or ParticleFX are drawn; with it off, every entity that gets here draws.
        if (!Debug.showOnlyDecorations || gameObject == null && !(this instanceof VFX) && !(this instanceof AdditiveVFX)
                && !(this instanceof ParticleFX)) {
            render(g, cameraPos);
            renderHealthBar(g, cameraPos);
        }
    }

    public void renderHealthBar(PolygonSpriteBatch g, Point cameraPos) {
        if (healthBar != null) {
            healthBar.render(g, cameraPos);
        }
    }

    public void renderChildLinks(PolygonSpriteBatch g, Point cameraPos) {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                // Each link is split at its midpoint, drawn green from this entity to the middle
                // and orange from the middle to the child, so the colours show which end is the
                // parent.
                float x1 = (position.x + children.get(i).position.x) / 2;
                float y1 = (position.y + children.get(i).position.y) / 2;
                Bitmap.drawLine(g, position.x - cameraPos.x, position.y - cameraPos.y, x1 - cameraPos.x, y1 - cameraPos.y, 3, 0, 255, 0, 255);
                Bitmap.drawLine(g, x1 - cameraPos.x, y1 - cameraPos.y, children.get(i).position.x - cameraPos.x, children.get(i).position.y - cameraPos.y, 3, 255, 165, 0, 255);
            }
        }
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public final void resetRemoved() {
        // Clears the flag that showHPBar set, then advances the skeleton and timelines once.
        removed = false;
        updateAnimationsOnly();
    }

    public final void clearHealthBarRefs() {
        // Only a dead owner (health 0 or less) gives up its ViewGameplay slot. health starts at 0,
        // so an owner whose health was never set loses the slot on its next updateHPBar.
        if (health <= 0 && ViewGameplay.primaryHealthBar != null && ViewGameplay.primaryHealthBar.owner.uniqueId == uniqueId) {
            ViewGameplay.primaryHealthBar = null;
        }

        if (health <= 0 && ViewGameplay.secondaryHealthBar != null && ViewGameplay.secondaryHealthBar.owner.uniqueId == uniqueId) {
            ViewGameplay.secondaryHealthBar = null;
        }
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void onTimeLineStart() {

    }

    public final void updateTimeLines() {
        // Passes this entity to every timeline of the active manager; outside a cinematic nothing
        // happens.
        EntityTimeLineManager timeLineManager = this.timeLineManager;
        if (timeLineManager == null)
            return;
        Iterator<CinematicTimeLine> iterator = timeLineManager.timeLines.iterator();
        while (iterator.hasNext()) {
            CinematicTimeLine timeLine = iterator.next();

            timeLine.update(this);
        }
    }

    public boolean hasCollision() {
        return gameObject != null && gameObject.collision != null;
    }

    public final void updateTimeLineState() {
        // onTimeLineStart runs even when there is no manager.
        onTimeLineStart();
        EntityTimeLineManager timeLineManager = this.timeLineManager;

        if (timeLineManager == null) return;
        // The manager advances first, with an empty TimeLineType array; then the entity's own
        // update runs according to updateType, and with -1 the entity itself is not updated.
        timeLineManager.update(new CinematicTimeLine.TimeLineType[0]);

        // update type 0: animation and collision only
        if (updateType == 0) {
            if (animation != null) {
                animation.update();
            }

            if (gameObject != null) {
                Collision collision = gameObject.collision;
                if (collision != null) {
                    collision.update();
                }
            }

        } else if (updateType == 1) { // update type 1: physics
            updatePhysics();

        }

        onTimeLineEnd();
    }

    public void onTimeLineEnd() {

    }

    public boolean isInView(Rect camAABB) {
        return true;
    }

    public void updateAnimationAndTimeLines() {
        // Skeleton first, then timelines.
        updateSpineSkeleton();
        updateTimeLines();
    }

    public void updateSpineSkeleton() {
        if (animation != null) {
            if (animation.spineSkeleton != null) {
                animation.spineSkeleton.update();
            }
        }
    }

    public final void beforeUpdateNotify() {
        // Listeners are told onEntityAdded after the beforeUpdate hook, on every call.
        beforeUpdate();
        notifyListenersAdded();
    }

    public void onStartOfFrame() {
    }

    public void onEndOfFrame() {
    }

    public void onBeforeUpdate() {
    }

    public void spawnParachute() {
        // The "0" defaults leave the parachute's gravity and falling limit alone, because zero
        // values are not written into its attributes.
        float parachuteGravity = Float.parseFloat(mapInfo.attributes.getOrDefault("parachuteGravity", "0"));
        float parChuteMaxDownwardVelocity = Float.parseFloat(mapInfo.attributes.getOrDefault("parachuteMaxDownwardVelocity", "0"));
        // Copies this entity's map record, then wires parenting both ways: this entity's
        // attributes name the parachute as parent, the parachute names this entity under
        // activeWithChild, and the copied "parent" key is removed.
        EntityMapInfo parachuteMapInfo = new EntityMapInfo(mapInfo);
        parachuteMapInfo.name = "parachute." + PlatformService.getRandom(111, 555);
        mapInfo.attributes.put("parent", parachuteMapInfo.name);
        parachuteMapInfo.attributes.put("activeWithChild", mapInfo.name);

        parachuteMapInfo.attributes.remove("parent");

        if (parachuteGravity != 0) {
            parachuteMapInfo.attributes.put("gravity", parachuteGravity + "");
        }
        if (parChuteMaxDownwardVelocity != 0) {
            parachuteMapInfo.attributes.put("maxDownwardVelocity", parChuteMaxDownwardVelocity + "");
        }

        float[] parachutepos = new float[3];
        parachutepos[0] = position.x;
        parachutepos[1] = position.y;
        // The parachute sorts one below this entity's baseZ.
        parachutepos[2] = baseZ - 1;
        parachuteMapInfo.position = parachutepos;

        // The parachute takes this entity as a child, so its updateChildren carries this entity
        // along; its gameObject is cleared before it is registered.
        Entity parachute = new Parachute(parachuteMapInfo);
        parachute.addChild(this);
        parachute.gameObject = null;
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), parachute, parachuteMapInfo.name, parachuteMapInfo.attributes);
    }

    public final void onCreatedAllObjects() {
        // Each step resolves names through PolygonMap.entityMap, so this has to run once all map
        // entities exist; linkParentBone also needs the parent to be attached already.
        Debug.print("onCreatedAllObjects call for: " + this);
        linkEntityReferences();
        linkSwitches();
        linkBulletSpawners();
        linkParentBone();
        initHPBar();
    }

    public void updateChildren() {
        if (children == null) return;
        // For example, a move from (10, 4) to (12, 4) with rotation unchanged gives moveX 2, moveY
        // 0 and moveZ 0, and each child is shifted by 2 with sin 0 and cos 1.
        float moveX = position.x - previousPositionX;
        float moveY = position.y - previousPositionY;
        float moveZ = rotation - previousX;

        // With no move and no turn, children are left alone.
        if (moveX == 0 && moveZ == 0 && moveY == 0) return;

        // Sine and cosine are computed once here and shared by all children.
        float sin = Utility.sin(moveZ);
        float cos = Utility.cos(moveZ);

        for (int i = 0; i < children.size(); i++) {
            children.get(i).moveBy(moveX, moveY, moveZ, sin, cos);
        }
    }

    public void moveAroundParent(float moveX, float moveY, float moveZ, float sin, float cos) {
        // The snapshot is taken before moving, so this entity's own children see the same delta.
        savePreviousPosition();
        // Translate by the parent's move, then rotate around the parent's new position using the
        // precomputed sin and cos; adding the difference sets x and y to the rotated point.
        position.x += moveX;
        position.y += moveY;
        float x1 = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        float y1 = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        position.x += (x1 - position.x);
        position.y += (y1 - position.y);

        // The map grid is refreshed only for entities with a gameObject.
        if (PolygonMap.getInstance() != null && gameObject != null) {
            PolygonMap.getInstance().grid.refresh(this);
        }

        // rotation is not changed here, so grandchildren receive this child's displacement with a
        // zero turn.
        updateChildren();
    }

    public void cleanUp() {
    }

    public void destroy() {
        // The hooks run before Deallocator.release.
        deallocate();
        onDestroyed();
        Deallocator.release(this, null, false);
    }

    public void deallocate() {
    }

    public final void activateBulletSpawnerFromEvent(String bulletSpawnerID) {
        // Same "something,key" event format as activateSwitchFromEvent.
        String[] tokens = bulletSpawnerID.split(",");
        BulletSpawner bulletSpawner = bulletSpawners.get(tokens[1]);
        if (bulletSpawner == null)
            return;
        bulletSpawner.activate();
    }

    public final void updateEntity() {
        // While bounds are shown, the entity skips its whole update.
        if (showBounds) return;

        // The skeleton gets only the game's time scale, while deltaTime also includes the entity's
        // own timeScale: 0.5 times 2 gives 1.
        setSkeletonScale(ViewGameplay.getTimeScale());
        deltaTime = timeScale * ViewGameplay.getTimeScale();

        // Must come before anything moves the entity, so updateChildren later sees this frame's
        // whole move.
        savePreviousPosition();

        updateFollowPlayerX();

        if (inCinematic) {
            updateTimeLineState();
        } else {
            updatePhysics();
        }

        // With updateInterval 3, onPostUpdate runs on frames 3, 6, 9 and so on.
        if (++frameCounter == updateInterval) {
            frameCounter = 0;
            onPostUpdate();
        }

        // Children follow only after physics or the timeline has moved this entity.
        updateChildren();

        updateHPBar();

        onFrameEnd();
        onUpdateEnd();
    }

    public void setAnimation(String animName) {
        // Needs animation to be non-null; the log line reads its current animation first.
        Debug.print(this + "animToSet: " + animName + " in anim: " + PlatformService.getStringFromId(animation.currentAnimation));
        // The "name*n" form: "run*3" looks up the id of "run" and passes 3 as the third argument,
        // while a plain name passes -1. The "*" is escaped because split takes a regex.
        if (animName.contains("*")) {
            String[] tokens = animName.split("\\*");

            animation.setAnimation(PlatformService.getIdFromString(tokens[0]), true, Integer.parseInt(tokens[1]));
        } else {
            animation.setAnimation(PlatformService.getIdFromString(animName), true, -1);
        }
    }

    public void onDestroyed() {
    }


    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " :: " + name + "]";
    }


    public final void updateHPBar() {
        if (healthBar != null) {
            healthBar.update();
        } else {

            // A bar handed to ViewGameplay is still updated by its owner, found by comparing
            // uniqueId; the primary slot is checked before the secondary one.
            if (ViewGameplay.primaryHealthBar != null && ViewGameplay.primaryHealthBar.owner.uniqueId == uniqueId) {
                ViewGameplay.primaryHealthBar.update();
            } else if (ViewGameplay.secondaryHealthBar != null && ViewGameplay.secondaryHealthBar.owner.uniqueId == uniqueId) {
                ViewGameplay.secondaryHealthBar.update();
            }
        }


        clearHealthBarRefs();
    }

    public void onRemove() {
        // Releases any slot attachment before the VFX and hooks below run.
        detachFromCinematic();

        onRemoveCleanup();

        // Earlier VFX are retired by kind: a ParticleFX is stopped and reset, a SpriteVFX is
        // flagged only when its layer is -1, and anything else is flagged for removal. The entries
        // stay in vfxEntities.
        Iterator<String> vfxIter = vfxEntities.keyIterator();
        while (vfxIter.hasNext()) {
            String vfxId = vfxIter.next();
            Entity vfxEntity = vfxEntities.get(vfxId);
            if (vfxEntity.typeId == 354) {
                ParticleFX vfx = (ParticleFX) vfxEntity;
                vfx.stopTimeline();
                vfx.reset();
            } else if (vfxEntity.typeId == 433) {
                SpriteVFX vfx = (SpriteVFX) vfxEntity;
                if (vfx.layer == -1) {
                    vfxEntity.setRemovedForSteam(true);
                }
            } else {
                vfxEntity.setRemovedForSteam(true);
            }
        }

        // Order: skeleton update, removal hook, health-bar slots, listeners (which empties them),
        // then timelines.
        updateSpineSkeleton();
        notifyRemoved();
        clearHealthBarRefs();
        notifyListenersRemoved();

        clearTimeLines();
    }

    public void detachFromCinematic() {
        // Undoes attachVfx: attachedBone is told to drop this entity and the reference is cleared,
        // after which renderWithDebugText draws it through drawEntity again.
        if (attachedBone != null) {
            attachedBone.b(this);
            attachedBone = null;
        }
    }

    public final void showHPBar() {

        removed = true;

        onShow();
        // Only ON_SHOW bars move to ViewGameplay here; other modes move through the hpBarVisible
        // switch message.
        if (healthBar != null && healthBar.showMode == Constants.SHOW_HP_BAR.ON_SHOW) {
            moveHPBarToViewGameplay();
        }
    }

    public void onShow() {
    }

    public void onHidden() {
    }

    public void onDetach() {
    }

    public void onFrameBegin() {
    }

    public boolean isRemoved() {
        return removed;
    }

    public void onLayerChanged(int newLayer) {
    }

    public final void moveHPBarToViewGameplay() {
        // Needs healthBar to be non-null. A bar of any other mode is shown but stays on the
        // entity.
        healthBar.show();

        HealthBar bar = healthBar;
        if (bar.showMode == Constants.SHOW_HP_BAR.PRIMARY) {
            ViewGameplay.primaryHealthBar = bar;
            healthBar = null;
        } else if (bar.showMode == Constants.SHOW_HP_BAR.SECONDARY) {
            ViewGameplay.secondaryHealthBar = bar;
            healthBar = null;
        }
    }

    public void onParticleFxSpawned(ParticleFX particleFX) {

    }

    public float getMinY() {
        return minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void onUpdateTypeChanged(int newType) {

    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public PolygonFace[] getFaces() {
        return null;
    }

    public void renderWithDebugText(PolygonSpriteBatch g, Point cameraPos) {
        debugLines.clear();

        if (name != null) {
            name.equals("ref.png.000");
        }
        // Entities attached to a slot through attachVfx are not drawn here.
        if (attachedBone == null) {
            drawEntity(g, cameraPos);
        }
        // The lines are only collected here; this method does not draw them.
        if (Debug.showDebugText) {
            if (gameObject != null) {
                // HP and damage lines need a gameObject and a non-zero value.
                if (maxHealth != 0) {
                    debugLines.add("HP: " + health + " / " + maxHealth);
                }
                if (lastDamage != 0) {
                    debugLines.add("dmg: " + lastDamage);
                }
            }

            if (this.animation != null && this.animation.spineSkeleton != null) {
                String animName = PlatformService.getStringFromId(this.animation.currentAnimation);
                if (animName != null)
                    debugLines.add("anim: " + animName);
            }
        }
    }

    public final void renderWithBounds(PolygonSpriteBatch g, Point cameraPos) {
        renderForeground(g, cameraPos);
        if (showBounds) {
            // Taking the absolute differences keeps width and height positive whichever way min
            // and max are ordered; the fill is green at alpha 150 out of 255.
            Bitmap.fillRect(g, minX - cameraPos.x, minY - cameraPos.y, Math.abs(minX - maxX), Math.abs(minY - maxY), 0, 255, 0, 150);
        }
    }

    public void renderBoundingBox(PolygonSpriteBatch g, Point cameraPos) {
        // Each edge has its own colour: left yellow, right orange, the minY edge turquoise and the
        // maxY edge blue.
        if (Debug.showBoundingBoxes) {
            Bitmap.drawLine(g, minX - cameraPos.x, minY - cameraPos.y, minX - cameraPos.x, maxY - cameraPos.y, 3, 255, 255, 0, 255);
            Bitmap.drawLine(g, maxX - cameraPos.x, minY - cameraPos.y, maxX - cameraPos.x, maxY - cameraPos.y, 3, 255, 150, 0, 255);
            Bitmap.drawLine(g, maxX - cameraPos.x, minY - cameraPos.y, minX - cameraPos.x, minY - cameraPos.y, 3, 64, 224, 208, 255);
            Bitmap.drawLine(g, maxX - cameraPos.x, maxY - cameraPos.y, minX - cameraPos.x, maxY - cameraPos.y, 3, 0, 0, 255, 255);
        }
    }

    public void detachFromParent() {
        // Clears the bone link, then lets the parent's removeChild drop this entity and reset its
        // parent to the sentinel.
        parentBone = null;
        parent.removeChild(this);
    }

    public void removeChild(Entity child) {
        if (children != null) {
            children.remove(child);
            childNames.remove(child.name);
        }
        // The child's parent is reset even when it was not in this entity's list.
        child.initParent();
    }

    public void readParentName(DictionaryKeyValue<String, String> pMap) {
        if (pMap.containsKey("parent")) {
            parentName = pMap.get("parent");
        }
    }

    public Point getPosition() {
        // Returns the live Point, so changes a caller makes move the entity.
        return position;
    }

    public float getZ() {
        return position.z;
    }

    public void setPosition(float[] positions) {
        // A fresh Point: references to the old one taken earlier do not see later moves.
        position = new Point(positions);
    }

    public boolean isFloorActive() {
        // No floor means active; otherwise the floor has to be unlocked.
        if (parentFloor == null)
            return true;
        return parentFloor != null && parentFloor.unlocked;
    }

    public void setFloor(Floor parentFloor) {
        this.parentFloor = parentFloor;
    }

    public boolean isInRect(Rect rect) {
        // Comparisons are strict, so a position exactly on an edge counts as outside. Top is below
        // bottom in value, so y grows downwards in Rect.
        return position.x > rect.getLeft() && position.x < rect.getRight() && position.y > rect.getTop() && position.y < rect.getBottom();
    }

    public void setSkeletonScale(float skeletonScale) {
        // Stored even without a skeleton, and applied to Spine only when the animation and its
        // skeleton exist.
        this.skeletonScale = skeletonScale;
        if (animation != null) {
            if (animation.spineSkeleton != null)
                animation.spineSkeleton.setTimeScale(this.skeletonScale);
        }
    }

    public void renderDebugBounds(PolygonSpriteBatch g, Point cameraPos) {
        if (Debug.showPositions) {
            Bitmap.drawPosition(g, position, cameraPos);
        }
    }

    public void onAdditiveVfxEnd(AdditiveVFX additiveVFX, int id) {
    }

    public void onAdditiveVfxEvent(AdditiveVFX additiveSpineVFX, int i, float animationDuration, String eventName) {
    }

    public void onVfxEnd(VFX vfx, int id) {
    }

    public void onVfxEvent(VFX vfx, int id, float animationDuration, String eventName) {
    }

    public void onFireVfxEnd(FireVFX vfx, int animId) {
    }

    public void onFireVfxEvent(FireVFX vfx, int animId, float animDuration, String animEvent) {
    }

    public void onSpriteVfxEnd(SpriteVFX additiveSpriteVFX, int i) {
    }

    public void onSwitchMessageFloat(Switch_v2 switchV2, String property, float val) {
        Debug.log("===", (short) 2);
        Debug.log("Switch event called for: " + name + ", but has not been implemented", (short) 2);
        Debug.log("Switch: " + switchV2 + ", Attribute: " + property + ", value: " + val, (short) 2);
        Debug.log("===", (short) 2);
    }

    public void onSwitchMessageString(Switch_v2 switchV2, String property, String val) {
        Debug.log("===", (short) 2);
        Debug.log("Switch event called for: " + name + ", but has not been implemented", (short) 2);
        Debug.log("Switch: " + switchV2 + ", Attribute: " + property + ", value: " + val, (short) 2);
        Debug.log("===", (short) 2);
    }

    public final void handleSwitchFloat(Switch_v2 switchV2, String property, float val) {
        // Property names are matched case-insensitively here, unlike in handleSwitchString.
        if (property.equalsIgnoreCase("positionX")) {
            position.x = val;
        } else if (property.equalsIgnoreCase("positionY")) {
            // Y is negated: a value of 100 puts the entity at y -100.
            position.y = -val;
        } else if (property.equalsIgnoreCase("reset")) {
            // A reset value of -999 returns early and skips onSwitchMessageFloat too; any other
            // value reruns onCreated.
            if (val == -999.0F) {
                return;
            }
            callOnCreated();
        } else if (property.equalsIgnoreCase("HP")) {
            setHealth(val);
        }
        // Every other property, handled above or not, also goes to onSwitchMessageFloat, whose
        // base version logs it as not implemented.
        onSwitchMessageFloat(switchV2, property, val);
    }

    public final void handleSwitchString(Switch_v2 switchV2, String property, String val) {
        // Matching is case-sensitive, and a null property throws.
        switch (property) {
            case "changePath":
                PathWay.assignPath(this, val, -1);
                break;
            case "changeDirection":
                path.setDirection(val);
                break;
            case "changePathType":
                // Only "loop" and "once" are named; any other value, including "pingPong", selects
                // 1.
                switch (val) {
                    case "loop":
                        setPathType(0);
                        break;
                    case "once":
                        setPathType(2);
                        break;
                    default:
                        setPathType(1);
                        break;
                }
                break;
            case "breakFromParent":
                detachFromParent();
                break;
            case "setParent":
                // val names the new parent; a name that is not in the map throws on the null
                // lookup.
                PolygonMap.entityMap.get(val).addChild(this);
                break;
            case "setChild":
                addChild(PolygonMap.entityMap.get(val));
                break;
            case "hpBarVisible":
                // Only "true" moves the bar, and ON_SHOW bars are left for showHPBar.
                if (!val.equals("true")) {
                    break;
                }
                if (healthBar != null && healthBar.showMode != Constants.SHOW_HP_BAR.ON_SHOW) {
                    moveHPBarToViewGameplay();
                }
                break;
            default:
                onSwitchMessageString(switchV2, property, val);
                break;
        }
    }

    public void setPathType(int pathType) {
        // Leaving type 2 (once) restarts the path so a finished one-shot run can move again; path
        // must not be null in that case.
        int previousPathType = this.pathType;
        this.pathType = pathType;
        if (previousPathType == 2) {
            path.restart();
        }
    }

    public void snapTo(float x, float y) {
        // Ignored unless the snapToEdge attribute was present.
        if (snapToEdge) {
            position.x = x;
            position.y = y;
        }
    }

    public void setScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setUniformScale(float scale) {
        scaleX = scale;
        scaleY = scale;
        scaleZ = scale;
    }

    public void setHealth(float health) {
        // Sets both the maximum and the current value: setHealth(50) gives 50 of 50.
        maxHealth = health;
        this.health = health;
    }

    public boolean canDetach() {
        return true;
    }

    public boolean canRender() {
        return true;
    }

    public boolean canAddChild(Entity child) {
        // Returns true when child is one of this entity's ancestors, walking parent links up to
        // the sentinel. With A parent of B and B parent of C, C.canAddChild(A) checks B, finds B's
        // parent is A, and returns true.
        if (this.parent.typeId == -1) {
            return false;
        }

        if (this.parent.equals(child)) {
            Debug.log("CAN NOT ADD CHILD : CHILD IS PARENT  ", (short) 2);
            return true;
        }

        return this.parent.canAddChild(child);
    }

    public void addChild(Entity child) {
        // addChild stops here when canAddChild is true, so an ancestor cannot be made a child of
        // its descendant.
        if (canAddChild(child)) {
            return;
        }


        if (children == null) {
            children = new ArrayList<>();
            childNames = new ArrayList<>();
        }
        // A child with a real parent (typeId not -1) leaves it first, so it is not left in its old
        // parent's list.
        if (child.parent != null) {
            if (child.parent.typeId != -1) {
                child.detachFromParent();
            }
        }
        children.add(child);
        childNames.add(child.name);
        child.parent = this;
        // The hook receives the child's typeId as well.
        onChildAdded(child.typeId, child);
    }

    public final void startCinematic(Cinematic cinematic) {
        // A different cinematic that is already driving this entity is deactivated first.
        if (timeLineManager != null && timeLineManager.cinematic.uniqueId != cinematic.uniqueId) {
            Debug.print("Deactivating Cinematic: " + timeLineManager.cinematic + " in  " + this + " because of: " + cinematic.name);
            timeLineManager.cinematic.deactivate();
        }
        // Needs a manager registered for this cinematic's id through addTimeLine; without one,
        // timeLineManager becomes null and start() throws.
        timeLineManager = timeLineManagers.get(Integer.valueOf(cinematic.getUniqueId()));
        inCinematic = true;
        timeLineManager.start();

        onCinematicAttached(cinematic);
    }

    public final void onCinematicStarted(Cinematic cinematic) {
        // The manager is restarted only if startCinematic has already put this entity into a
        // cinematic.
        if (inCinematic) {
            timeLineManager.reset();
        }
        onCinematicBegin(cinematic);
    }

    public void forwardCinematic(Cinematic cinematic) {
        // When the cinematic targets another entity by name, that entity receives it; with no
        // target, or a target equal to this entity's name, nothing happens.
        if (cinematic.targetEntityName != null && !cinematic.targetEntityName.equals(name)) {
            PolygonMap.entityMap.get(cinematic.targetEntityName).forwardCinematic(cinematic);
        }
    }

    public final void endCinematic(Cinematic cinematic) {
        // Ignored unless the cinematic is the one currently active here.
        if (timeLineManager != null && timeLineManager.cinematic.uniqueId == cinematic.uniqueId) {
            timeLineManager = null;
            inCinematic = false;
            forwardCinematic(cinematic);
        }
    }

    public final void onCinematicEvent(String commandName, String[] params) {
        Debug.print("Cinematic Event in " + name + " action " + commandName);
        // Needs an active manager, whose cinematic is passed on.
        onCinematicEvent(commandName, params, timeLineManager.cinematic);
    }

    public void onCinematicEvent(String commandName, String[] params, Cinematic cinematic) {
        onCinematicCommand(commandName, params, cinematic);
    }

    public void onCinematicCommand(String commandName, String[] params, Cinematic cinematic) {
        // Commands for another target are handed to that entity. For this one, params[1] names the
        // other entity in setParent and setChild; command names are case-sensitive and unknown
        // ones are ignored.
        if (cinematic.targetEntityName != null && !cinematic.targetEntityName.equals(name)) {
            PolygonMap.entityMap.get(cinematic.targetEntityName).onCinematicCommand(commandName, params, cinematic);
        } else {
            switch (commandName) {
                case "hide":
                    hidden = true;
                    break;
                case "unHide":
                    hidden = false;
                    break;
                case "breakFromParent":
                    detachFromParent();
                    break;
                case "setParent":
                    PolygonMap.entityMap.get(params[1]).addChild(this);
                    break;
                case "setChild":
                    addChild(PolygonMap.entityMap.get(params[1]));
                    break;
            }
        }

    }

    public void onChildChanged(int eventType, Entity child) {
    }

    public void addLifecycleListener(EntityLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void addTimeLine(int id, EntityTimeLineManager timeLineManager) {
        // Binds the manager to this entity and stores it by id; a repeated id replaces the earlier
        // manager.
        timeLineManager.setEntity(this);
        timeLineManagers.put(Integer.valueOf(id), timeLineManager);
    }

    public void setRemovedForSteam(boolean removedForSteam) {
        // The single flag behind setRemove, setRemoved, destroy(boolean) and the removal flags set
        // elsewhere in this class.
        this.removedForSteam = removedForSteam;
    }

    public boolean removedForSteam;

    public boolean isRemovedForSteam() {
        return removedForSteam;
    }

    @Override
    public void animationStateComplete(int animEventId) {
        onAnimationComplete(animEventId);
        // onAnimationEvent, which forwards to onAnimationEnd, runs second.
        onAnimationEvent(animEventId);
    }

    @Override
    public void particleEffectEvent(int type, int id) {
    }

    public void readMaxVolume(EntityMapInfo entityMapInfo) {
        // Without the attribute, maxVolume stays at 1; a value that is not a number throws.
        maxVolume = entityMapInfo.attributes.containsKey("maxVolume") ? Float.parseFloat(entityMapInfo.attributes.get("maxVolume")) : maxVolume;
        Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("useVolumeScaling", "true"));
    }

    @Override
    public void animationEvent(int type, float duration, String eventName) {
        // Spine VFX and permanence handling run for every event before the name is checked.
        handleSpineEvent(type, duration, eventName);
        handleSpinePermanence(duration, eventName);

        // These are substring matches; the event name also carries the key after a comma, as the
        // activation methods expect.
        if (eventName.contains("switchEvent")) {
            activateSwitchFromEvent(eventName);
        }

        if (eventName.contains("bulletSpawnerEvent")) {
            activateBulletSpawnerFromEvent(eventName);
        }

        // event type 75 spawns a trail template by name
        if (type == 75 && eventName != null && Trail.trailTemplates != null) {
            int trailId = PlatformService.getIdFromString(eventName);
            TrailJsonData template = Trail.trailTemplates.get(Integer.valueOf(trailId));
            if (template != null) {

                Trail.spawnBurst(template, position.x, position.y, false, null, this);
            }
        }
        // event type 6969 plays the named animation
        if (type == 6969) {
            // Returns before onMessage, so these events reach no other handler.
            playAnimationByName(eventName);
            return;
        }

        // onMessage passes through onEvent, onEventValue and onEventData to onSignalValue.
        onMessage(type, duration, eventName);
    }

    public void playAnimationByName(String animName) {
        setAnimation(animName);
    }


    public void onPathCreated(PathWay path) {
        Debug.print("Created Path with name " + path.name);
    }

    public void handleSpineEvent(int type, float duration, String eventName) {
        // The event's float value (the duration parameter) is the key into the skeleton's
        // eventDataMap; with no entry, both branches below are skipped.
        SpineEventData spineEventData = animation.spineSkeleton.eventDataMap.get(Float.valueOf(duration));
        // SPAWN_VFX needs particlesEnabled; once handled, the method returns without reaching the
        // STOP_VFX branch.
        if (particlesEnabled && spineEventData != null && spineEventData.command == SpineEventData.Command.SPAWN_VFX) {
            if (animation != null && animation.spineSkeleton != null) {
                Debug.printVerbose("Received Particle Start Event: | " + this + "| " + eventName + " | anim: " + PlatformService.getStringFromId(animation.currentAnimation));
                String boneName = spineEventData.boneName;
                int levelOrder = spineEventData.levelOrder;
                int vfxContainerId = spineEventData.vfxContainerId;
                VFXData trailItem = spineEventData.vfxData;
                String trackId = spineEventData.trackId;

                // once a VFX has started, negative container ids are not spawned again
                if (vfxStarted) {
                    if (vfxContainerId < 0) {
                        return;
                    }
                }
                String attachToBoneName = spineEventData.attachToBoneName;
                u attachToBone = null;
                if (attachToBoneName != null) {
                    attachToBone = animation.spineSkeleton.skeleton.findSlot(attachToBoneName);
                }

                Bone bone = animation.spineSkeleton.skeleton.findBone(boneName);
                // A missing bone is reported through GameError and nothing is spawned.
                if (bone == null) {
                    GameError.report("Bone missing: " + boneName + " from: " + animation.spineSkeleton.fileName + " in: " + this + " | anim: " + PlatformService.getStringFromId(animation.currentAnimation), 1);
                    return;
                }


                float rotation = spineEventData.rotation;
                // The bone's rotation replaces the fixed one, and flipRotation adds 180 only while
                // the skeleton is not flipped on X.
                if (spineEventData.useBoneRotation) {
                    rotation = bone.getWorldRotationX();
                    if (spineEventData.flipRotation && !animation.spineSkeleton.skeleton.getFlipX()) {
                        rotation = rotation + 180;
                    }
                }
                Entity vfxEntity = null;
                // The first matching kind wins: a trail id other than -999, then a timeline name,
                // an additive spine id, a spine id, and finally a sprite name.
                if (trailItem.trailId != -999) {
                    vfxEntity = VFXData.spawnTrail(trailItem, position, false, -1, rotation, bone.getScaleX(), false, this, true, bone, spineEventData.trailParams);
                    if (vfxEntity != null) {
                        Trail trail = (Trail) vfxEntity;
                        // Each spawned VFX sorts at this entity's baseZ plus levelOrder plus a
                        // random fraction from getRandom(10, 99) / 100: baseZ 5.000042, levelOrder
                        // 1 and a draw of 37 give about 6.370042.
                        trail.baseZ = baseZ + levelOrder;
                        trail.baseZ += PlatformService.getRandom(10, 99) / 100f;
                    }
                } else if (trailItem.timelineName != null) {
                    float angle = rotation;
                    if (spineEventData.useBoneRotation) {
                        // Particle timelines add 90 to a bone-based rotation; when applyProgress
                        // is set, that angle is also the progress.
                        angle = rotation + 90;
                    }
                    vfxEntity = VFXData.spawn(trailItem, position, false, -1, angle, bone.getScaleX(), false, this, true, bone);
                    if (vfxEntity != null) {
                        ParticleFX particleFX = (ParticleFX) vfxEntity;

                        if (spineEventData.applyProgress) {
                            particleFX.setProgress(angle);
                        }
                        particleFX.reset();
                        particleFX.baseZ = baseZ + levelOrder;
                        particleFX.baseZ += PlatformService.getRandom(10, 99) / 100f;

                        onParticleFxSpawned(particleFX);
                    }
                } else if (trailItem.additiveSpineId != 0) {
                    vfxEntity = VFXData.spawn(trailItem, position, false, vfxContainerId, rotation, bone.getScaleX(), false, this, true, bone);
                    if (vfxEntity != null) {
                        vfxEntity.baseZ = baseZ + levelOrder;
                        vfxEntity.baseZ += PlatformService.getRandom(10, 99) / 100f;
                    }
                } else if (trailItem.spineId != 0) {
                    vfxEntity = VFXData.spawn(trailItem, position, false, vfxContainerId, rotation, bone.getScaleX(), false, this, true, bone);
                    if (vfxEntity != null) {
                        vfxEntity.baseZ = baseZ + levelOrder;
                        vfxEntity.baseZ += PlatformService.getRandom(10, 99) / 100f;
                    }
                } else if (trailItem.spriteName != null) {
                    vfxEntity = VFXData.spawn(trailItem, position, false, vfxContainerId, rotation, bone.getScaleX(), false, this, false, bone);

                    if (vfxEntity != null) {
                        vfxEntity.baseZ = baseZ + levelOrder;
                        vfxEntity.baseZ += PlatformService.getRandom(10, 99) / 100f;
                    }
                }

                if (vfxEntity != null) {
                    // A VFX already under the same track and bone is retired: a ParticleFX is
                    // stopped and reset, a Trail has its timer restarted, and anything else is
                    // flagged for removal. The new VFX then takes the key.
                    Entity vfxMapEntity = vfxEntities.get(trackId + "/" + boneName);
                    if (vfxMapEntity != null) {
                        if (vfxMapEntity.typeId == 354) {
                            ParticleFX vfx = (ParticleFX) vfxMapEntity;
                            vfx.stopTimeline();
                            vfx.reset();
                        } else if (vfxMapEntity.typeId == 360) {
                            Trail trail = (Trail) vfxMapEntity;
                            trail.restartTimer();
                        } else {
                            vfxMapEntity.setRemovedForSteam(true);
                        }
                    }

                    vfxEntities.put(trackId + "/" + boneName, vfxEntity);
                    if (attachToBone != null) {
                        attachVfx(attachToBone, vfxEntity);
                    }
                    vfxStarted = true;
                }
                return;
            }
        }

        // STOP_VFX stops a ParticleFX gently only when Game.stopParticlesGracefully is set;
        // otherwise the entity is flagged for removal. The map entry is kept in both cases.
        if (spineEventData != null && spineEventData.command == SpineEventData.Command.STOP_VFX) {
            if (animation != null && animation.spineSkeleton != null) {
                Debug.print("Received Particle Stop Event: " + this + ": " + eventName);
                String trackId = spineEventData.trackId;
                String boneName = spineEventData.boneName;
                Entity vfxEntity = vfxEntities.get(trackId + "/" + boneName);
                if (vfxEntity != null) {
                    if (vfxEntity.typeId == 354 && Game.stopParticlesGracefully) {
                        ParticleFX vfx = (ParticleFX) vfxEntity;
                        vfx.stopTimeline();
                    } else {
                        vfxEntity.setRemovedForSteam(true);
                    }
                }

            }
        }
    }

    public final void handleSpinePermanence(float duration, String eventName) {
        if (duration == 26) {
            SpinePermanenceParticle.spawn(this, animation.spineSkeleton, eventName);
        }
    }


    public void attachVfx(u attachToBone, Entity vfx) {
        // Records the slot on the VFX so detachFromCinematic can undo the attachment.
        attachToBone.a(vfx);
        vfx.attachedBone = attachToBone;
    }

    public final void linkParentBone() {

        // Nothing to do if the bone is already linked, the parent has no animation, or there is no
        // parentBone attribute.
        if (parentBone != null) return;

        if (parent.animation == null) return;

        if (mapInfo == null) return;
        if (mapInfo.attributes == null) return;

        if (!mapInfo.attributes.containsKey("parentBone")) return;

        String parentBoneName = String.valueOf(mapInfo.attributes.get("parentBone"));
        // Assumes the parent's animation has a Spine skeleton; an unknown bone name throws instead
        // of being reported.
        parentBone = parent.animation.spineSkeleton.skeleton.findBone(parentBoneName);
        if (parentBone == null) {
            throw new RuntimeException("Parent Bone not found: " + parentBoneName + " in parent: " + parent);
        }
    }

    public void initHPBar() {
    }

    public void renderLabel(PolygonSpriteBatch polygonSpriteBatch, double value, Bone bone, Point cameraPos) {
        // Draws "~" and the formatted value at the bone's world position, sized by the bone's X
        // scale.
        Game.fontSet4.drawString(polygonSpriteBatch, "~" + Utility.formatDouble(value), bone.getWorldX(), bone.getWorldY(), bone.getScaleX(), cameraPos);
    }

    /**
     * The map record under the names the game objects read it by; the same object as mapInfo.
     */
    public EntityMapInfo entityMapInfo;
    public EntityMapInfo info;
    /**
     * Copies of uniqueId made by field initializers; gridKey is the same Integer object as
     * uniqueIdKey.
     */
    public int id = uniqueId;
    public int ID;
    public Integer gridKey = uniqueIdKey;
    public int[] cellIndices;
    public int type;
    public int team;
    public int viewLayer;
    public int orderInWave;
    public int timer;
    public float drawOrder;
    public float depth;
    public float depthOffset;
    public float spawnOrder;
    public float statValue;
    public float initialStatValue;
    /**
     * The frame's time step: the entity's own timeScale times the game's. Set by updateEntity.
     */
    public float deltaTime = 1f;
    /**
     * The entity's own speed factor, multiplied into deltaTime on each updateEntity.
     */
    public float timeScale = 1f;
    public float renderScale = 1f;
    public float baseScale = 1f;
    public float gravity;
    public float maxVelocityY;
    public float maxDownwardVelocity;
    public float maxFallSpeed;
    public float currentHP;
    public float maxHP;
    public float angle;
    public float length;
    public float sizeWidth;
    public float sizeHeight;
    public int lifetime;
    public int height;
    public int direction = 1;
    public int facingDirection = 1;
    public boolean inactive;
    public boolean invisible;
    public boolean isDead;
    public boolean isOnGround;
    public boolean isHidden;
    public boolean isDeallocated;
    public boolean isInitialized;
    public boolean isAdditive;
    public boolean isNormalLevel;
    public boolean isTouchable;
    public boolean hasBullet;
    public boolean paintable = true;
    public boolean pendingRemoval;
    public boolean showHPBar;
    public boolean showOnMode;
    public boolean spawnAtPlayer;
    public boolean targetable = true;
    public boolean usesPaintQueue;
    public boolean collisionEnabled = true;
    public String[] spawnLocations;
    public String debugName;
    public ArrayList<String> debugTexts = new ArrayList<>();
    public Animation skeletonAnimation;
    public Color tint = new Color(1, 1, 1, 1);
    public b_2 tintColor = new b_2(1, 1, 1, 1);

    public static void ensureLoaded(Bitmap bitmap) {
    }

    public static void registerBitmap(Object bitmap) {
    }

    public String getName() {
        return name;
    }

    public void initialize() {
    }

    public void onCreate() {
        // Same as callOnCreated, which the "reset" switch message also reaches.
        callOnCreated();
    }

    public void onInit() {
    }

    public void update() {
        onUpdate();
    }

    public void onUpdate() {
    }

    public void postUpdate() {
    }

    public void lateUpdate() {
    }

    /**
     * Called at the end of every updateEntity.
     */
    public void onUpdateEnd() {
    }

    public void reset() {
        onReset();
    }

    public void onReset() {
    }

    public void release() {
        returnToPool();
    }

    public void returnToPool() {
    }

    public void loadFromMapInfo() {
    }

    public void unload() {
    }

    public void updateBounds() {
    }

    public void updateFromParent() {
    }

    public void resetAnimationFrame() {
    }

    public void releaseBounds() {
    }

    public void spawnBubbles() {
    }

    public void parseHideCondition() {
    }

    public void startFalling() {
        isOnGround = false;
    }

    public void dumpDebugInfo() {
        Debug.print(this + " at " + position.x + ", " + position.y + " active: " + isActive + " removed: " + removedForSteam);
    }

    public void setRemove(boolean remove) {
        setRemovedForSteam(remove);
    }

    public void setRemoved(boolean remove) {
        setRemovedForSteam(remove);
    }

    public void destroy(boolean remove) {
        setRemove(remove);
    }

    public boolean isDead() {
        return isDead;
    }

    public boolean isDeactivated() {
        return !isActive;
    }

    public void setDeactivated(boolean deactivated) {
        setActive(!deactivated);
    }

    public void setDeallocated(boolean deallocated) {
        isDeallocated = deallocated;
    }

    public void setPosition(float x, float y) {
        // Changes x and y in place on the existing Point, unlike setPosition(float[]).
        position.x = x;
        position.y = y;
    }

    public void setScale(float scale) {
        setUniformScale(scale);
    }

    public void setScale(float scaleX, float scaleY) {
        setScaleXY(scaleX, scaleY);
    }

    public float getScale() {
        // Reports scaleX only.
        return scaleX;
    }

    public void setSize(float size) {
        // Sets the uniform scale; sizeWidth and sizeHeight are left untouched.
        setUniformScale(size);
    }

    /**
     * The object's own box size, used where it has no animation to measure.
     */
    public void setSize(float width, float height) {
        sizeWidth = width;
        sizeHeight = height;
    }

    public void setActions(com.taltavik.platform.inputmapping.AG2Action[] actions) {
    }

    public void moveBy(float moveX, float moveY, float moveZ, float sin, float cos) {
        // Start of a pass-through chain (translate, applyTransform, setTransform, updatePosition,
        // moveWithParent, applyOffset, setBounds) that ends in moveAroundParent; overriding any
        // link changes how a child follows its parent.
        translate(moveX, moveY, moveZ, sin, cos);
    }

    public void translate(float moveX, float moveY, float moveZ, float sin, float cos) {
        applyTransform(moveX, moveY, moveZ, sin, cos);
    }

    public void applyTransform(float moveX, float moveY, float moveZ, float sin, float cos) {
        setTransform(moveX, moveY, moveZ, sin, cos);
    }

    public void setTransform(float moveX, float moveY, float moveZ, float sin, float cos) {
        updatePosition(moveX, moveY, moveZ, sin, cos);
    }

    public void updatePosition(float moveX, float moveY, float moveZ, float sin, float cos) {
        moveWithParent(moveX, moveY, moveZ, sin, cos);
    }

    public void moveWithParent(float moveX, float moveY, float moveZ, float sin, float cos) {
        applyOffset(moveX, moveY, moveZ, sin, cos);
    }

    public void applyOffset(float moveX, float moveY, float moveZ, float sin, float cos) {
        setBounds(moveX, moveY, moveZ, sin, cos);
    }

    public void setBounds(float moveX, float moveY, float moveZ, float sin, float cos) {
        moveAroundParent(moveX, moveY, moveZ, sin, cos);
    }

    /**
     * Box test of the bounds (maxY is the upper edge) against the rect.
     */
    public boolean checkCollision(Rect rect) {
        return minX < rect.right && maxX > rect.left && maxY < rect.bottom && minY > rect.top;
    }

    public boolean intersects(Rect rect) {
        // True when the position lies inside the rect or the bounds overlap it; overlaps,
        // isInUpdateRect, isInPaintRect and isOnScreen all come down to this.
        return isInRect(rect) || checkCollision(rect);
    }

    public boolean overlaps(Rect rect) {
        return intersects(rect);
    }

    public boolean isInUpdateRect(Rect rect) {
        return intersects(rect);
    }

    public boolean isInPaintRect(Rect rect) {
        return intersects(rect);
    }

    public boolean isOnScreen(Rect rect) {
        return intersects(rect);
    }

    public boolean isBlocking(Rect rect) {
        return false;
    }

    public boolean collidesWith(Collision collision) {
        return false;
    }

    public void refreshCollision() {
        if (gameObject != null && gameObject.collision != null) {
            gameObject.collision.refresh();
        }
    }

    public void onCollision(Entity other) {
    }

    /**
     * A condition a switch checks against this entity: true when the named attribute of its map
     * record has the given value.
     */
    public boolean checkCondition(String name, String key, String value) {
        return mapInfo != null && mapInfo.attributes != null && value != null && value.equals(mapInfo.attributes.get(key));
    }

    public void draw(PolygonSpriteBatch g, Point cameraPos) {
        paint(g, cameraPos);
    }

    /**
     * Re-entry guard: the base render calls draw, draw calls paint, and paint calls render again.
     * The second paint sees the flag and returns, so the base class stops after one round and
     * draws nothing by itself; finally clears the flag even if render throws.
     */
    private boolean painting;

    public void paint(PolygonSpriteBatch g, Point cameraPos) {
        if (painting) return;
        painting = true;
        try {
            render(g, cameraPos);
        } finally {
            painting = false;
        }
    }

    public void paint(PolygonSpriteBatch g) {
        // Uses Point.ZERO as the camera, so world coordinates are drawn unshifted.
        paint(g, Point.ZERO);
    }

    public void draw(com.badlogic.gdx.graphics.g2d.PolygonBatch g, Point cameraPos) {
        // Other PolygonBatch implementations are ignored.
        if (g instanceof PolygonSpriteBatch) draw((PolygonSpriteBatch) g, cameraPos);
    }

    public void renderDebug(PolygonSpriteBatch g, Point cameraPos) {
        renderBoundingBox(g, cameraPos);
        paintDebug(g, cameraPos);
    }

    public void paintDebug(PolygonSpriteBatch g, Point cameraPos) {
    }

    public void drawBounds(PolygonSpriteBatch g, Point cameraPos) {
        renderBoundingBox(g, cameraPos);
    }

    public void drawDebugText(PolygonSpriteBatch g, String text, int offsetY, Point cameraPos) {
        // Draws at the entity position with offsetY added to y.
        Bitmap.drawString(g, text, position.x, position.y + offsetY, cameraPos);
    }

    public void renderHud(PolygonSpriteBatch g) {
    }

    public void renderUpdatable(PolygonSpriteBatch g, Point cameraPos) {
        drawEntity(g, cameraPos);
    }

    public void createHealthBar(String barType, Bone bone) {
        initHealthBar(barType, bone);
    }

    /**
     * A number goes to the float handler, anything else to the string handler.
     */
    public void sendSwitchMessage(Switch_v2 switchV2, String property, Object value) {
        if (value instanceof Number) {
            handleSwitchFloat(switchV2, property, ((Number) value).floatValue());
        } else {
            handleSwitchString(switchV2, property, String.valueOf(value));
        }
    }

    public void onSwitchEvent(Switch_v2 switchV2, String property, float value) {
    }

    public void setProperty(Switch_v2 switchV2, String property, String value) {
    }

    public void onEvent(int eventId) {
        // Forwards to onSignal, which is empty in the base class.
        onSignal(eventId);
    }

    public void onEvent(int eventId, Entity source) {
    }

    public void onEvent(int eventId, float value, String name) {
        onEventValue(eventId, value, name);
    }

    public void onEventValue(int eventId, float value, String name) {
        onEventData(eventId, value, name);
    }

    public void onEventData(int eventId, float value, String name) {
        onSignalValue(eventId, value, name);
    }

    public void onSignal(int signal) {
    }

    public void onSignalValue(int signal, float value, String name) {
    }

    public void onIndexChanged(int index) {
    }

    public void onAnimationEnd(int animId) {
    }

    public void onExternalEvent(int eventId, Entity source) {
        // Both argument orders end in onEvent(int, Entity), which is empty in the base class.
        onEvent(eventId, source);
    }

    public void onExternalEvent(Entity source, int eventId) {
        onExternalEvent(eventId, source);
    }

    public void onEntityEvent(int eventId, Entity source) {
    }

    public void handleEvent(int eventId, Entity source) {
        onEvent(eventId, source);
    }

    public void onChildAdded(int entityType, Entity child) {
    }

    public void onChildAdded(Entity child) {
    }

    public void onChildDetached() {
    }

    public void onCinematicEnd(Cinematic cinematic) {
    }

    public void onTouchDown(int pointer, int x, int y) {
    }

    public void onTouchDrag(int pointer, int x, int y) {
    }

    public void onTouchUp(int pointer, int x, int y) {
    }

    public void onVFXComplete(VFX vfx, int id) {
        // Adapters from the VFX callback names to the onVfx, onAdditiveVfx, onSpriteVfx and
        // onFireVfx hooks above.
        onVfxEnd(vfx, id);
    }

    public void onVFXEvent(VFX vfx, int id, float duration, String eventName) {
        onVfxEvent(vfx, id, duration, eventName);
    }

    public void onVFXAnimationComplete(AdditiveVFX vfx, int id) {
        onAdditiveVfxEnd(vfx, id);
    }

    public void onVFXAnimationEvent(AdditiveVFX vfx, int id, float duration, String eventName) {
        onAdditiveVfxEvent(vfx, id, duration, eventName);
    }

    public void onChildAnimationEnd(SpriteVFX vfx, int id) {
        onSpriteVfxEnd(vfx, id);
    }

    public void onChildAnimationEvent(FireVFX vfx, int id) {
        onFireVfxEnd(vfx, id);
    }

    public void onChildMessage(FireVFX vfx, int id, float duration, String eventName) {
        onFireVfxEvent(vfx, id, duration, eventName);
    }
}
