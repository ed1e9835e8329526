package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

/**
 * Runs a group of waves one after another, in the order of their "waveOrder" property (then by
 * name). A wave belongs to the manager its "waveManager" property names, or to the first manager
 * of the map. When the last wave finishes, a looping manager starts again from the first. Waves
 * are not in the map's entity lists, so the manager updates the running one. Spawned stats grow
 * by scaleFactor × scalePercent / 100; each spawn ticks scaleFactor by the wave's time step.
 */
public class WaveManager extends GameObject {
    public ArrayList<Wave> waves = new ArrayList<>();
    public ArrayList<Wave> activeWaves = new ArrayList<>();
    public ArrayList<WaveManagerSpawnPoint> spawnPoints = new ArrayList<>();
    public EntityCreatorAlphaGuns2 creator = new EntityCreatorAlphaGuns2();
    public boolean isLooping;
    public boolean isVisible = true;
    public float scaleFactor;
    public float scalePercent;
    public int currentIndex = -1;
    public boolean isReleasing;

    public WaveManager(EntityMapInfo mapInfo) {
        super(386, mapInfo);
        isLooping = Boolean.parseBoolean(mapInfo.properties.getOrDefault("isLooping", "false"));
        scalePercent = Float.parseFloat(mapInfo.properties.getOrDefault("scalePercent", "0"));
    }

    public static void initWaves(DictionaryKeyValue<String, Wave> waveMap) {
        if (waveMap == null) return;
        Iterator<String> iterator = waveMap.keyIterator();
        while (iterator.hasNext()) {
            Wave wave = waveMap.get(iterator.next());
            WaveManager manager = findManager(wave.mapInfo.properties.get("waveManager"));
            if (manager == null) continue;
            wave.waveManager = manager;
            manager.insertWave(wave);
        }
    }

    /**
     * Spawn points join the manager their "waveManager" property names, or every manager.
     */
    public static void initNamedWaves(DictionaryKeyValue<String, GameObject> namedGameObjects) {
        if (namedGameObjects == null) return;
        Iterator<String> iterator = namedGameObjects.keyIterator();
        while (iterator.hasNext()) {
            GameObject object = namedGameObjects.get(iterator.next());
            if (!(object instanceof WaveManagerSpawnPoint)) continue;
            String managerName = object.mapInfo.properties.get("waveManager");
            if (managerName != null) {
                WaveManager manager = findManager(managerName);
                if (manager != null) manager.spawnPoints.add((WaveManagerSpawnPoint) object);
            } else {
                Object[] keys = PolygonMap.entityMap.keysArray();
                for (int i = 0; i < keys.length; i++) {
                    Entity entity = PolygonMap.entityMap.get((String) keys[i]);
                    if (entity instanceof WaveManager) ((WaveManager) entity).spawnPoints.add((WaveManagerSpawnPoint) object);
                }
            }
        }
    }

    /**
     * The manager of that name, or with no name the first manager of the map in name order.
     */
    public static WaveManager findManager(String name) {
        if (PolygonMap.entityMap == null) return null;
        if (name != null) {
            Entity entity = PolygonMap.entityMap.get(name);
            return entity instanceof WaveManager ? (WaveManager) entity : null;
        }
        WaveManager first = null;
        Object[] keys = PolygonMap.entityMap.keysArray();
        for (int i = 0; i < keys.length; i++) {
            Entity entity = PolygonMap.entityMap.get((String) keys[i]);
            if (entity instanceof WaveManager && (first == null || entity.name.compareTo(first.name) < 0)) {
                first = (WaveManager) entity;
            }
        }
        return first;
    }

    public final void insertWave(Wave wave) {
        int i = 0;
        while (i < waves.size() && !comesBefore(wave, waves.get(i))) i++;
        waves.insert(i, wave);
    }

    public static boolean comesBefore(Wave a, Wave b) {
        int orderA = Integer.parseInt(a.mapInfo.properties.getOrDefault("waveOrder", "0"));
        int orderB = Integer.parseInt(b.mapInfo.properties.getOrDefault("waveOrder", "0"));
        if (orderA != orderB) return orderA < orderB;
        return a.name.compareTo(b.name) < 0;
    }

    public final void startWave(int index) {
        currentIndex = index;
        Wave wave = waves.get(index);
        activeWaves.add(wave);
        wave.startWave();
    }

    /**
     * The running wave has ended: the next one starts, or after the last the first again when
     * looping.
     */
    public void onWaveFinished() {
        if (currentIndex < 0 || currentIndex >= waves.size()) return;
        activeWaves.remove(waves.get(currentIndex));
        int next = currentIndex + 1;
        if (next >= waves.size()) {
            if (!isLooping) {
                currentIndex = waves.size();
                return;
            }
            next = 0;
        }
        startWave(next);
    }

    public void tick(float timeStep) {
        scaleFactor += timeStep;
    }

    @Override
    public void updatePhysics() {
        if (!isActive) return;
        if (currentIndex < 0 && waves.size() > 0) {
            startWave(0);
        }
        for (int i = 0; i < activeWaves.size(); i++) {
            activeWaves.get(i).updatePhysics();
        }
    }

    @Override
    public void release() {
        if (isReleasing) return;
        isReleasing = true;
        waves.clear();
        activeWaves.clear();
        spawnPoints.clear();
        super.release();
        isReleasing = false;
    }
}
