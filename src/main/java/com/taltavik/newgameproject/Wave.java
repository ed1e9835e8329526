/*
 * Spawns a group of map entities one at a time and tracks them until the wave ends. The static
 * addEntitiesToWaves gives each entity to the wave named by its parentWave property, and sequence
 * waves are then sorted by order_in_wave. startWave spawns the first entity at once or after a
 * start delay. After that, updateSpawning waits on a randomly sized interval timer, respects an
 * optional spawn cap, and calls spawnEntity, which scales stats, picks a spawn point from the
 * WaveManager and hands the entity to the map, sometimes only after a VFX plays. Events 606 and
 * 607 keep an active count, and the wave finishes once all entities are spawned and that count
 * reaches zero, or when a looping wave is the manager's only active one; it is then removed or
 * reset, its end switches are activated and the manager is told.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.ChildParentManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class Wave extends GameObject implements EntityLifecycleListener {
    /**
     * Number of spawn steps taken since the last start or reset, including type 9992 entries that
     * are never placed; isAllSpawned compares it with entities.size().
     */
    public int spawnedCount;
    /**
     * Set from entities.size() in startWave; after each spawn step remainingCount is recomputed as
     * totalCount minus spawnedCount.
     */
    public int totalCount;
    /**
     * Stays 0 until the first spawn step, so a wave with a start delay relies on the running delay
     * timer to avoid finishing before it spawns anything.
     */
    public int remainingCount;
    public boolean isRunning;
    public boolean hasSpawnLimit = false;
    public int spawnLimit;
    public ArrayList<Entity> entities;
    public Entity currentEntity;
    /**
     * Replaced with a fresh random duration after every spawn; its expiry triggers the next spawn
     * step.
     */
    public Timer intervalTimer;
    /**
     * Two bounds, low then high, split from a value such as "2-4"; both parts must parse as floats
     * when spawnEntity builds the interval timer.
     */
    public String[] intervalRange;
    public boolean isSequence;
    public WaveManager waveManager;
    public float timeStep;
    public Timer startDelayTimer;
    /**
     * Shared by every wave; loaded once by loadConfig and dropped by resetConfig or unloadConfig,
     * so all waves read the same defaults.
     */
    public static ConfigrationAttributes configAttributes;
    /**
     * Index into entities of the last spawned entity; in sequence mode it counts up from 0,
     * otherwise it is overwritten by a draw from the order pool.
     */
    public int sequenceIndex;
    public NumberPool<Integer> spawnOrderPool;
    /**
     * Set while release runs so a nested call into release returns at once.
     */
    public boolean isDisposing = false;
    public boolean showWaveNumber;
    /**
     * Object whose position the last spawned entity was placed at; this is a WaveManagerSpawnPoint
     * or, as a fallback, the wave manager itself.
     */
    public GameObject spawnPoint;
    public int totalSpawned;
    /**
     * Raised by event 606 and lowered by 607 in onEvent; canProceed holds the wave open until it
     * drops to zero.
     */
    public int activeEntityCount;
    /**
     * Maps a VFX id to the entity whose addition to the map waits until that VFX animation ends.
     */
    public DictionaryKeyValue<Integer, Entity> pendingVfxEntities;
    public boolean waitForKills;
    public ArrayList<Switch_v2> waveEndSwitches;
    /**
     * Moves together with activeEntityCount and is compared with spawnLimit to hold back further
     * spawns.
     */
    public int limitCounter;

    public Wave(EntityMapInfo mapInfo) {
        super(-1, mapInfo);
        // Config must be loaded before loadConfigValues, which falls back to its default interval
        // and sequence flag.
        Wave.loadConfig();

        pendingVfxEntities = new DictionaryKeyValue<>();
        loadConfigValues(mapInfo.properties);
        entities = new ArrayList<>();

        addLifecycleListener(this);
    }

    public static void resetConfig() {
        configAttributes = null;
    }

    public static void loadConfig() {
        // Already loaded: the CSV is read once and reused by every wave until it is reset.
        if (configAttributes != null) return;

        configAttributes = new ConfigrationAttributes("Configs/GameObjects/Wave.csv");

    }

    /**
     * Map properties override the config defaults; only interval and isSequence have CSV defaults,
     * the rest use literal fallbacks.
     */
    public final void loadConfigValues(DictionaryKeyValue<String, String> properties) {
        intervalRange = Utility.splitByString(
                properties.containsKey("intervalBetweenTwoObjects") ?
                        properties.get("intervalBetweenTwoObjects") :
                        configAttributes.defaultInterval,
                "-"
        );

        isSequence = properties.containsKey("isSequence") ?
                Boolean.parseBoolean(properties.get("isSequence")) :
                configAttributes.defaultIsSequence;

        showWaveNumber = Boolean.parseBoolean(properties.getOrDefault("showWaveNumber", "false"));

        // Always true here, so canProceed always waits for spawned entities to leave before the
        // wave can finish normally.
        waitForKills = true;
        float startDelaySeconds = Float.parseFloat(properties.getOrDefault("startDelay", "0"));
        // A zero or negative delay creates no timer, so startWave spawns the first entity
        // immediately.
        if (startDelaySeconds > 0) {
            startDelayTimer = new Timer(startDelaySeconds);
        }


        // For example "3" stops interval spawns while three counted entities are active; the limit
        // can also be set later by a switch message.
        if (properties.containsKey("limitSpawnedEnemies")) {
            hasSpawnLimit = true;
            spawnLimit = Integer.parseInt(properties.get("limitSpawnedEnemies"));
        }

    }

    public static void unloadConfig() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        // Reset runs even when nothing was loaded, so the next loadConfig reads the CSV again.
        resetConfig();
    }


    public void start() {
        this.isRunning = true;
    }

    public void stop() {
        this.isRunning = false;
    }

    @Override
    public void resolveReferences() {
        super.resolveReferences();
        // Comma-separated switch names are looked up in entityMap and cast to Switch_v2;
        // finishWave activates these switches.
        if (mapInfo.properties.containsKey("waveEndSwitch")) {
            waveEndSwitches = new ArrayList<>();
            String[] switchNames = Utility.splitByString(mapInfo.properties.get("waveEndSwitch"), ",");
            for (int i = 0; i < switchNames.length; i++) {
                Switch_v2 waveEndSwitch = (Switch_v2) PolygonMap.entityMap.get(switchNames[i]);
                waveEndSwitches.add(waveEndSwitch);
            }
        }
    }

    public boolean isAllSpawned() {
        // Uses >= against the current list size; for example with 3 entities it becomes true once
        // spawnedCount reaches 3.
        return entities != null && spawnedCount >= entities.size();
    }

    /**
     * Each entity names its wave through "parentWave"; entities whose name matches no wave still
     * get applyEntityConfig but are otherwise skipped.
     */
    public static void addEntitiesToWaves(DictionaryKeyValue dictionary) {

        Object[] keys = dictionary.keysArray();
        for (int i = 0; i < keys.length; i++) {
            Entity entity = (Entity) dictionary.get(keys[i]);
            String parentName = applyEntityConfig(entity);
            Wave wave = PolygonMap.waveMap.get(parentName);
            if (wave != null) {
                wave.addEntity(entity);
                applyOrderInWave(entity);

                entity.onCreatedAllObjects();
            }
        }

        // Sorting waits until every entity is added, so order_in_wave slots are resolved over each
        // wave's complete list.
        Iterator<String> iterator = PolygonMap.waveMap.keyIterator();
        while (iterator.hasNext()) {
            Wave wave = PolygonMap.waveMap.get(iterator.next());
            if(wave.isSequence) {
                wave.sortByOrder();
            }
        }
    }

    public static String applyEntityConfig(Entity entity) {
        String parentName = entity.mapInfo.properties.get("parentWave");
        // For example "left,right" gives two names that findSpawnPoint matches case-insensitively
        // against the manager's spawn points.
        entity.spawnLocations = Utility.splitByString(entity.mapInfo.properties.get("spawnlocations"), ",");
        if (entity.mapInfo.properties.get("scale") != null)
            entity.setScale(Float.parseFloat(entity.mapInfo.properties.get("scale")));

        return parentName;

    }

    public static void applyOrderInWave(Entity entity) {
        // A missing property means slot 0; sortByOrder rejects two entities in the same slot.
        entity.orderInWave = Integer.parseInt(entity.mapInfo.properties.getOrDefault("order_in_wave", "0"));
    }

    public void addEntity(Entity entity) {
        this.entities.add(entity);
    }

    @Override
    public boolean isInCameraRange(Rect cr) {
        return true;
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public boolean isDamageable() {
        return false;
    }

    @Override
    public boolean isInView(Rect cr) {
        // Visibility is taken from the wave manager rather than from the camera rectangle.
        return waveManager.isVisible;
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onInitialize() {
    }

    @Override
    public void onChildAdded(Entity entity) {
    }

    @Override
    public void onCollision(Entity entity) {

    }

    @Override
    public void takeDamage(int damage) {
    }

    @Override
    public void onUpdateEnd() {
    }

    @Override
    public void reset() {
        // Clears spawn progress but leaves activeEntityCount and limitCounter, so entities still
        // alive stay counted; startWave rebuilds the order pool.
        this.totalCount = 0;
        this.remainingCount = 0;
        this.sequenceIndex = 0;
        this.spawnedCount = 0;
        this.isRunning = false;

        if (intervalTimer != null) intervalTimer.reset();
    }

    public void startWave() {
        this.totalCount = entities.size();
        // Random-order waves get a new pool of indices 0..n-1 on each start; sequence waves walk
        // the sorted list instead.
        if (!isSequence) initOrderPool();
        this.isRunning = true;

        if (startDelayTimer != null) {
            startDelayTimer.start();
        } else {
            // Without a delay the first entity spawns here; later ones come from the interval
            // timer in updateSpawning.
            advanceRandomSpawn();
        }
    }

    @Override
    public void render(PolygonSpriteBatch gl, Point cameraPos) {
        if (!Debug.showDebugInfo) return;

        if (isRunning && Debug.showDebugInfo) {
            DebugScreenDisplay.showValue(
                    this,
                    activeEntityCount
            );
        }
    }

    @Override
    public void release() {
        if (isDisposing) return;
        // Set before the manager and switches are released so that a call reaching this wave again
        // during that work returns at once; cleared at the end so a later release runs in full.
        isDisposing = true;

        if (waveManager != null) {
            waveManager.release();
        }
        waveManager = null;

        if (intervalTimer != null) intervalTimer.dispose();
        intervalTimer = null;

        spawnOrderPool = null;

        if (waveEndSwitches != null) {
            for (int i = 0; i < waveEndSwitches.size(); i++) {
                if (waveEndSwitches.get(i) != null) {
                    waveEndSwitches.get(i).release();
                }
            }
            waveEndSwitches.clear();
        }
        waveEndSwitches = null;

        super.release();

        isDisposing = false;
    }

    @Override
    public void updatePhysics() {
        if (!isRunning) return;

        // A one-entity wave never uses the interval timer. Its only entity is spawned by
        // startWave, or by updateSpawning after a start delay, and it then just waits to finish.
        if (entities.size() == 1 && spawnedCount > 0) {
            checkFinishWave();
        } else {
            updateSpawning();
        }

    }

    public final void updateSpawning() {

        // remainingCount is 0 before the first spawn as well as after the last; the delay-timer
        // check keeps a delayed wave from finishing before it has spawned anything.
        if (remainingCount <= 0) {
            if (startDelayTimer == null || !startDelayTimer.isRunning()) {
                tryFinishWave();
                return;
            }
        }

        if (startDelayTimer != null) {
            // When the delay expires, the timer is reset so that neither this branch nor the
            // running check below fires again, and the first entity spawns.
            if (startDelayTimer.isFinished()) {
                startDelayTimer.reset();
                advanceRandomSpawn();
                return;
            }
            if (startDelayTimer.isRunning()) return;
        }

        // While at the limit the interval timer is not updated, so it pauses instead of counting
        // down.
        if (hasSpawnLimit) {
            if (limitCounter >= spawnLimit) {
                return;
            }
        }

        // Each expiry spawns exactly one more entity; spawnEntity then replaces intervalTimer with
        // a new one.
        if (intervalTimer != null && intervalTimer.update(deltaTime)) {
            intervalTimer.reset();
            advanceSequenceSpawn();
        }
    }

    public final void tryFinishWave() {
        // Three outcomes: not looping with kills done removes the wave; looping with kills done
        // resets it for another round; looping as the manager's only active wave resets it even
        // with entities alive. Otherwise nothing happens and the check repeats next update.
        if (isAllSpawned() && !waveManager.isLooping && canProceed()) {
            setRemove(true);
            finishWave();
        } else if (isAllSpawned() && waveManager.isLooping && canProceed()) {
            reset();
            finishWave();
        } else if (isAllSpawned() && waveManager.isLooping && waveManager.activeWaves.size() == 1) {
            reset();
            finishWave();
        }
    }

    public final boolean canProceed() {
        // With waitForKills true, an activeEntityCount of 1 returns false and keeps the wave open.
        return !waitForKills || activeEntityCount <= 0;
    }

    public final void finishWave() {
        if (intervalTimer != null) intervalTimer.reset();
        if (this.showWaveNumber) {
            PlayerProfile.incrementGamesPlayed();
        }
        // Despite the name, this activates every wave-end switch.
        resetSwitches();
        waveManager.onWaveFinished();
    }

    public final void resetSwitches() {
        if (waveEndSwitches == null) return;
        Iterator<Switch_v2> iterator = waveEndSwitches.iterator();
        while (iterator.hasNext()) {
            iterator.next().activate();
        }
    }

    public final void checkFinishWave() {
        // Same three outcomes as tryFinishWave, keyed on remainingCount alone because the
        // one-entity wave has already spawned.
        if (remainingCount <= 0) {
            if (!waveManager.isLooping && canProceed()) {
                setRemove(true);
                finishWave();
            } else if (waveManager.isLooping && canProceed()) {
                reset();
                finishWave();
            } else if (waveManager.isLooping && waveManager.activeWaves.size() == 1) {
                reset();
                finishWave();
            }
        }
    }

    /**
     * Used for the first spawn of a start; it leaves sequenceIndex alone, so a sequence wave
     * begins at index 0. For example with totalCount 3 this gives spawnedCount 1 and
     * remainingCount 2.
     */
    public final void advanceRandomSpawn() {

        spawnedCount++;
        this.remainingCount = this.totalCount - this.spawnedCount;
        waveManager.tick(timeStep);
        spawnEntity();
    }

    public final void advanceSequenceSpawn() {
        // The index moves before spawning, so spawns after the first use indices 1, 2 and so on;
        // for example the third spawn has sequenceIndex 2, spawnedCount 3 and remainingCount 0.
        sequenceIndex++;

        spawnedCount++;
        remainingCount = totalCount - spawnedCount;
        spawnEntity();
    }

    public final void initOrderPool() {
        // The pool holds indices 0..n-1 that spawnEntity draws from with next().
        Integer[] indices = new Integer[entities.size()];
        for (int i = 0; i < indices.length; i++) indices[i] = i;
        spawnOrderPool = new NumberPool<>(indices);
    }

    public final void spawnEntity() {

        // Sequence branch: takes the entity at sequenceIndex from the list that sortByOrder
        // ordered.
        if (isSequence && sequenceIndex < entities.size()) {
            currentEntity = entities.get(sequenceIndex);
            // For example statValue 100, scaleFactor 2 and scalePercent 10 give 100 + 100*2*0.1 =
            // 120; scaling starts from the value already held, so an object spawned again is
            // scaled again.
            currentEntity.statValue = currentEntity.statValue + (currentEntity.statValue * waveManager.scaleFactor * (waveManager.scalePercent / 100f));
            currentEntity.initialStatValue = currentEntity.statValue;
            currentEntity.setRemove(false);
            currentEntity.wave = this;
            Enemy targetEnemy;
            if ((targetEnemy = currentEntity.enemy) != null) targetEnemy.isSpawnedByWave = true;

            // Event 606 goes to the entity just after its wave is set; Wave.onEvent counts 606 as
            // an active entity.
            currentEntity.onEvent(606, currentEntity);

            spawnPoint = findSpawnPoint();
            float spawnPointX = spawnPoint.position.x;
            float spawnPointY = spawnPoint.position.y;

            if (currentEntity.spawnAtPlayerX) {
                // spawnPoint is the manager's own spawn point object, not a copy. This assignment
                // moves that point only until the entity is placed, after which it is restored.
                spawnPoint.position.x = ViewGameplay.playerQuery.getPlayer().position.x;
            } else if (currentEntity.spawnAtPlayerY) {
                spawnPoint.position.y = ViewGameplay.playerQuery.getPlayer().position.y;
            }

            if (currentEntity.mapInfo.properties.get("spawnWithParachute") != null) {
                currentEntity.position.setFrom(spawnPoint.position);
                currentEntity.startFalling();

                if (targetEnemy != null) targetEnemy.offScreenTimer.setDuration(10f);

            } else if (currentEntity.type != 9992) {
                currentEntity.position.setFrom(spawnPoint.position);
            }
            spawnPoint.position.x = spawnPointX;
            spawnPoint.position.y = spawnPointY;

            if (targetEnemy != null) targetEnemy.faceTowardsPlayerIfAlive();

            currentEntity.onEvent(604, waveManager);
            PathWay path;
            if ((path = currentEntity.path) != null) {
                path.startFollowing(currentEntity, -1);
            }

            // For example an interval of "2-4" picks a duration between 2 and 4 for the next
            // spawn.
            intervalTimer = new Timer(PlatformService.randomRange(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1])));
            intervalTimer.start();
            handleSpawnedEntity();
        } else {
            // Random branch; spawnedCount was raised before this call, so on the last draw it
            // equals entities.size().
            if (spawnedCount <= entities.size()) {
                this.sequenceIndex = this.spawnOrderPool.next();
                currentEntity = entities.get(this.sequenceIndex);

                currentEntity.statValue = currentEntity.statValue + (currentEntity.statValue * waveManager.scaleFactor * (waveManager.scalePercent / 100f));
                currentEntity.initialStatValue = currentEntity.statValue;
                currentEntity.setRemove(false);

                currentEntity.wave = this;
                Enemy targetEnemy;
                if ((targetEnemy = currentEntity.enemy) != null) {
                    targetEnemy.isSpawnedByWave = true;
                    targetEnemy.faceTowardsPlayerIfAlive();
                }

                currentEntity.onEvent(606, currentEntity);

                try {
                    // If finding a point throws, spawnPoint keeps whatever it held from the
                    // previous spawn.
                    spawnPoint = findSpawnPoint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                float spawnPointX = spawnPoint.position.x;
                float spawnPointY = spawnPoint.position.y;


                if (currentEntity.spawnAtPlayerX) {
                    spawnPoint.position.x = ViewGameplay.playerQuery.getPlayer().position.x;
                } else if (currentEntity.spawnAtPlayerY) {
                    spawnPoint.position.y = ViewGameplay.playerQuery.getPlayer().position.y;
                }

                if (currentEntity.mapInfo.properties.get("spawnWithParachute") != null) {
                    currentEntity.position.setFrom(spawnPoint.position);
                    currentEntity.startFalling();

                    if (targetEnemy != null) targetEnemy.offScreenTimer.setDuration(10f);

                } else if (currentEntity.type != 9992) {
                    currentEntity.position.setFrom(spawnPoint.position);
                }
                spawnPoint.position.x = spawnPointX;
                spawnPoint.position.y = spawnPointY;

                currentEntity.onEvent(604, waveManager);
                PathWay path;
                if ((path = currentEntity.path) != null) {
                    path.startFollowing(currentEntity, -1);
                }

                intervalTimer = new Timer(PlatformService.randomRange(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1])));
                intervalTimer.start();
                handleSpawnedEntity();
            }

        }
    }

    public final void handleSpawnedEntity() {
        // type 9992 entries are not added to the map; they only move the wave on
        if (currentEntity.type == 9992) {
            if (remainingCount > 0) {
                intervalTimer.reset();
                advanceSequenceSpawn();
            } else if (remainingCount <= 0) {
                tryFinishWave();
            }
            return;
        }

        // Type 44 returns before the switch, so here it is neither given a VFX nor added to the
        // map list.
        if (currentEntity.type == 44) {
            return;
        }

        Entity vfxGameEntity = null;

        switch (currentEntity.type) {
            case 432:
                // A type 432 entity spawning at the player first gets a ray: vertical at its x or
                // horizontal at its y, centred on screen in the other axis. The entity is added
                // only when that VFX animation ends.
                if (currentEntity.spawnAtPlayer) {
                    if (currentEntity.spawnAtPlayerX) {
                        float spawnX = currentEntity.position.x;
                        float spawnY = Utility.worldToScreenY(GameManager.screenHeight / 2.0f);
                        vfxGameEntity = VFX.spawn(VFX.rayVerticalId, spawnX, spawnY, 120, 5.0f, this);
                    } else if (currentEntity.spawnAtPlayerY) {
                        float spawnX = Utility.worldToScreenX(GameManager.screenWidth / 2.0f);
                        float spawnY = currentEntity.position.y;
                        vfxGameEntity = VFX.spawn(VFX.rayHorizontalId, spawnX, spawnY, 120, 5.0f, this);
                    }
                }
                break;

            case 365: {
                ((Customer) currentEntity).setSpawnPoint(spawnPoint);

                break;
            }
        }

        // Entities waiting on a VFX go into pendingVfxEntities; all others are added to the map
        // list now.
        if (vfxGameEntity != null) {
            System.out.println("Adding TO list = " + vfxGameEntity.id + " currentGameEntity " + currentEntity);
            pendingVfxEntities.put(vfxGameEntity.id, currentEntity);
        } else {
            EntityCreatorAlphaGuns2.addToList(
                    PolygonMap.getInstance(),
                    currentEntity,
                    mapInfo.id,
                    mapInfo.properties
            );
        }
    }

    public GameObject findSpawnPoint() {
        ArrayList<WaveManagerSpawnPoint> suitableSpawns = new ArrayList<>();

        // A point named by two locations is added twice, which doubles its chance in the random
        // pick below.
        for (String location : currentEntity.spawnLocations) {
            for (int j = 0; j < waveManager.spawnPoints.size(); j++) {
                WaveManagerSpawnPoint spawnPoint = waveManager.spawnPoints.get(j);

                if (spawnPoint.isEnabled && spawnPoint.name.equalsIgnoreCase(location)) {
                    suitableSpawns.add(spawnPoint);
                }
            }
        }


        if (suitableSpawns.size() > 0) {

            // Only spawnAtPlayerX picks the nearest matched point; a spawnAtPlayerY entity gets a
            // random matched point here.
            if (currentEntity.spawnAtPlayerX) {
                float closestDistance = 9999f;
                int sortDex = -1;
                for (int p = 0; p < suitableSpawns.size(); p++) {
                    GameObject po = suitableSpawns.get(p);
                    float distance = Math.abs(ViewGameplay.playerQuery.getPlayer().position.x - po.position.x);
                    // Strict less-than keeps the first of equally near points; points 9999 or more
                    // away are never chosen, and the random pick is used instead.
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        sortDex = p;
                    }
                }
                if (sortDex >= 0) {
                    return suitableSpawns.get(sortDex);
                }
            }

            return suitableSpawns.get(PlatformService.randomIndex(suitableSpawns.size()));
        }


        // With no matched point, the choice falls back to every enabled spawn point of the
        // manager.
        if (waveManager.spawnPoints.size() > 0 && waveManager.spawnPoints.get(0) != null) {
            ArrayList<WaveManagerSpawnPoint> enabledSpawns = new ArrayList<>();
            for (int p = 0; p < waveManager.spawnPoints.size(); p++) {
                if (waveManager.spawnPoints.get(p).isEnabled) {
                    enabledSpawns.add(waveManager.spawnPoints.get(p));
                }
            }

            if (currentEntity.spawnAtPlayerX) {
                float closestDistance = 9999f;
                int sortDex = -1;
                for (int p = 0; p < enabledSpawns.size(); p++) {
                    GameObject po = enabledSpawns.get(p);
                    float distance = Math.abs(ViewGameplay.playerQuery.getPlayer().position.x - po.position.x);
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        sortDex = p;
                    }
                }
                if (sortDex >= 0) {
                    return enabledSpawns.get(sortDex);
                }
            } else if (currentEntity.spawnAtPlayerY) {
                float closestDistance = 9999f;
                int sortDex = -1;
                for (int p = 0; p < enabledSpawns.size(); p++) {
                    GameObject po = enabledSpawns.get(p);
                    float distance = Math.abs(ViewGameplay.playerQuery.getPlayer().position.y - po.position.y);
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        sortDex = p;
                    }
                }
                if (sortDex >= 0) {
                    return enabledSpawns.get(sortDex);
                }
            }


            if (enabledSpawns.size() > 0) {
                return enabledSpawns.get(PlatformService.randomIndex(enabledSpawns.size()));
            }
        }

        // With no enabled point, the wave manager's own object serves as the spawn point.
        return waveManager;
    }

    @Override
    public void onEvent(int eventId, Entity entity) {
        super.onEvent(eventId, entity);
        // 606 and 607 move both counters together, so the spawn limit tracks the same live count
        // that canProceed waits on.
        if (eventId == 606) {
            activeEntityCount++;
            limitCounter++;
        } else if (eventId == 607) {
            activeEntityCount--;
            limitCounter--;
        }
    }

    @Override
    public void onAnimationEnd(VFX vfx, int animId) {

        System.out.println("VFX oomplete = " + vfx.id + " anim " + PlatformService.animationName(animId));
        super.onAnimationEnd(vfx, animId);

        // Finds the entity stored under this VFX id by handleSpawnedEntity; VFX with no stored
        // entity add nothing.
        Entity gameEntity = pendingVfxEntities.get(vfx.id);
        if (gameEntity != null) {
            EntityCreatorAlphaGuns2.addToList(
                    PolygonMap.getInstance(),
                    gameEntity,
                    mapInfo.id,
                    mapInfo.properties
            );
        }
    }

    @Override
    public void onMessage(int messageID, float messageData, String messageString) {

    }

    @Override
    public void onSwitchMessageFloat(Switch_v2 switchV2, String messageString, float messageData) {
        // Turns the cap on or changes it at runtime; for example 2.7 gives a limit of 2, since the
        // cast truncates.
        if (messageString.equals("limitSpawnedEnemies")) {
            hasSpawnLimit = true;
            spawnLimit = (int) messageData;
        }
    }

    /**
     * Replaces each respawnable entity with a fresh one built from its original map info, in the
     * same slot and under the same name in entityMap.
     */
    public void relinkEntities() {
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            if (Constants.isExcludedFromRespawn(entity.type) || entity.type == 9992) continue;

            EntityMapInfo mapInfo = entity.originalMapInfo;
            entities.removeAt(i);
            entity = waveManager.creator.getGameObject(PolygonMap.getInstance(), mapInfo);
            entities.insert(i, entity);
            PolygonMap.entityMap.put(entity.name, entity);
        }

        // This second pass runs after every replacement exists, so relinking sees only the new
        // objects; config, order and paths are applied again to the fresh objects.
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            if (Constants.isExcludedFromRespawn(entity.type) || entity.type == 9992) continue;

            ChildParentManager.relink(entity);

            entity.onCreatedAllObjects();
            applyEntityConfig(entity);
            applyOrderInWave(entity);
        }


        PathWay.assignPaths(PolygonMap.getInstance().paths, entities);
    }

    public final void sortByOrder() {
        // Each entity goes to slot orderInWave; for example orders 2, 0, 1 give the list back in
        // order 0, 1, 2.
        Entity[] sortedEntities = new Entity[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            try {
                // A slot that is already taken throws, and that exception is not caught here
                // because only out-of-range indices are.
                if (sortedEntities[entity.orderInWave] != null) {
                    throw new RuntimeException("Order In Wave slot is not empty: " + entity + ", " +
                            name + ", order:" + entity.orderInWave);
                }
                sortedEntities[entity.orderInWave] = entity;
            } catch (ArrayIndexOutOfBoundsException e) {
                // An order outside 0..n-1 is reported and the entity is left out of the sorted
                // list.
                GameError.showError(name + ": invalid order_in_wave: " + entity.orderInWave + ", " + entity.name);
            }
        }
        entities.clear();
        for (Entity sortedEntity : sortedEntities) {
            // Empty slots left by dropped entities are skipped, so the list is compacted.
            if (sortedEntity != null) entities.add(sortedEntity);
        }
    }

}
