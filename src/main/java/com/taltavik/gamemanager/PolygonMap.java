/*
 * Loads a level from map definition files, turns each definition block into entities, colliders,
 * paths and waves, and places them in a spatial grid sized to the map's bounds. Loading runs in a
 * fixed order: load strips and splits the paths and calls initLists, then loadEntityList, then
 * createEntities, which calls createEntitiesFromList and finally buildGrid; initialize is meant to
 * run after that. Each frame, paintMap updates the entities near the camera and builds the sorted
 * visible list, tickUpdatables runs the HUD-style entities, and draw or renderAll paints
 * everything relative to boundsMin. The class also answers collision lookups and nearest-target
 * queries from the grid cells. Static maps, the camera-derived rects and the cell-index arrays are
 * shared through static fields, and createInstance holds the current map in instance.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugScreenDisplay;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.DecorationAnimationMoving;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.gamemanager.decorations.DecorationTimelineFX;
import com.taltavik.gamemanager.decorations.DecorationTimelineFXMoving;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.CustomVFX;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.WaveManagerSpawnPoint;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.cooking.OrderTracker;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.BinaryFileReader;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.FileReader;
import com.taltavik.platform.HashSet;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.platform.StringFileReader;
import com.taltavik.tests.RIGraph;

import java.util.Collections;

public class PolygonMap {
    /**
     * Name-to-entity registry shared through a static field, filled by the decoration, text and
     * static light creators so other code can look an entity up by its map name.
     */
    public static DictionaryKeyValue<String, Entity> entityMap;
    public static DictionaryKeyValue<String, RIGraph> graphs;
    public static DictionaryKeyValue<String, BulletSpawner> bulletSpawners;
    /**
     * Waves by name; initialize calls onCreatedAllObjects on each value, and buildGrid hands the
     * map to WaveManager.initWaves.
     */
    public static DictionaryKeyValue<String, Wave> waveMap;
    /**
     * Game objects kept by key, passed to ChildParentManager.link and Wave.addEntitiesToWaves in
     * buildGrid; initialize calls onLoaded on every value.
     */
    public static DictionaryKeyValue<String, GameObject> gameObjectMap;
    public static DictionaryKeyValue<String, GameObject> namedGameObjects;
    /**
     * The rects below are rebuilt from the camera on every paintMap: updateRect is scaled by 1.8,
     * soundRect by 1.01, objectRemoveRect by 1.2, bulletRemoveRect by 0.97 through scaleBy, and
     * paintRect by 1.1 without the camera offset applied.
     */
    public static Rect updateRect;
    public static Rect soundRect;
    public static Rect objectRemoveRect;
    public static Rect bulletRemoveRect;
    public static Rect paintRect;
    /**
     * The camera rect with its offset, unscaled; unlike the other rects it is created at class
     * load rather than in initLists.
     */
    public static Rect cameraRect = new Rect();

    /**
     * Grid cell indices chosen in paintMap; they stay null until the first paintMap, and
     * getVisibleGameObjects, getGameObjectsInRange and findNearestEnemy read visibleCellIndices
     * without a null check.
     */
    public static int[] visibleCellIndices;
    public static int[] updateCellIndices;
    public static int[] paintCellIndices;
    public static Point originPoint;
    /**
     * Per-frame "already listed" markers indexed by entity id modulo the array length;
     * addVisibleEntity and queuePaint store the id, paintMap frees slots with -1. Ids that differ
     * by a multiple of the length, such as 7 and 10007, share one slot.
     */
    public int[] updateStamps;
    public int[] paintStamps;
    /**
     * Spatial grid built by buildGrid from mapBounds; each cell keeps dictionaries of paintables,
     * update entities, colliders, enemies and game objects.
     */
    public Grid grid;
    /**
     * Cleared at the start of every paintMap and disposed with its contents in dispose2.
     */
    public ArrayList<Entity> allEntities;
    public DictionaryKeyValue<String, Bitmap> bitmaps;
    public DictionaryKeyValue<String, GameFont> fonts;
    public DictionaryKeyValue<String, SkeletonResources> skeletonResources;
    /**
     * Main entity list walked by paintMap through an iterator while locked; entities removed
     * during that walk leave it through the iterator.
     */
    public LinkedList<Entity> entities;
    /**
     * Entities that buildGrid places in grid cells when their paint area lies inside mapBounds;
     * they are reached each frame through the cells rather than the main loop.
     */
    public ArrayList<Entity> foregroundEntities;
    public ArrayList<CollisionPoly> colliders;
    public ArrayList<StaticLight> staticLights;
    public ArrayList<GameObject> gameObjects;
    public ArrayList<Enemy> enemies;
    /**
     * entityList, gameObjectList and enemyList are assigned in initLists to the very same list
     * objects as entities, gameObjects and enemies, so changes through one name show through the
     * other.
     */
    public LinkedList<Entity> entityList;
    public ArrayList<GameObject> gameObjectList;
    public ArrayList<Enemy> enemyList;
    /**
     * visibleEntities is sorted by baseZ and drawn first, paintedEntities (entities that use the
     * paint queue) is drawn next unsorted, and overlayEntities is drawn last through
     * renderOverlay.
     */
    public ArrayList<Entity> visibleEntities;
    public ArrayList<Entity> paintedEntities;
    public ArrayList<Entity> overlayEntities;
    /**
     * Entities that draw HUD and overlay content; paintMap clears it, and for maps whose mapType
     * is not 101 removeDeadUpdatables refills it with visible entities marked pendingRemoval.
     */
    public ArrayList<Entity> updatableEntities;
    public DictionaryKeyValue<String, PathWay> paths;
    /**
     * loadMapInfo sets boundsMin to the lower corner of mapBounds; it is the offset handed to
     * every render call.
     */
    public Point boundsMin;
    public Point boundsMax;
    /**
     * Starts as a huge rect from initLists and is replaced by the MAPINFO block; buildGrid sizes
     * the grid to it.
     */
    public Rect mapBounds;
    /**
     * Reset to false at the start of load; createDecorationImage drops images with z of 18 or more
     * while it is set.
     */
    public boolean skipDistantDecorations;
    public DictionaryKeyValue<String, String> mapAttributes = new DictionaryKeyValue<>();
    /**
     * Ids already updated in the grid update pass of the current paintMap; cleared right after
     * that pass.
     */
    public DictionaryKeyValue<Integer, Integer> paintedIds = new DictionaryKeyValue<>();
    /**
     * Holds the collider dictionary of the cell last searched by a findCollisionPoly variant, so
     * each query replaces it.
     */
    public DictionaryKeyValue<Integer, CollisionPoly> collidersAtPoint;
    /**
     * Set while dispose2 runs so a nested call returns at once.
     */
    public boolean disposed = false;
    public static PolygonMap instance;
    /**
     * Set by load; the values 101 and 102 switch list placement, additive managers, grid removal
     * and package loading in several methods.
     */
    public int mapType;
    /**
     * The bitmap extension without dots, for example ".jpg" becomes "jpg"; loadBitmap appends it
     * when no .png exists.
     */
    public String fileExtension;
    public String dataFolderName;
    public MessageQueue messageQueue;
    /**
     * visibleCount is zeroed each paintMap; updatedCount is zeroed before the entity loop and
     * raised by updateStampsForEntity once per cell for deactivated or removed paint-queue
     * entities.
     */
    public int visibleCount, updatedCount = 0;
    /**
     * Each map path with the part from the first "|" onward removed, filled by load.
     */
    public String[] mapPaths;

    /**
     * Tears down all static state: every static map has its non-null values disposed (graphs are
     * cleared instead), then is cleared and set to null, the rects are disposed and dropped, the
     * cell-index arrays are dropped, and the current instance releases its own resources last.
     */
    public static void releaseStatics() {
        Bitmap.releaseAll();
        if (entityMap != null) {
            Iterator<String> itr = entityMap.keyIterator();
            while (itr.moveNext()) {
                if (entityMap.get(itr.current()) != null)
                    entityMap.get(itr.current()).dispose();
            }
            entityMap.clear();
        }
        entityMap = null;

        if (graphs != null) {
            Iterator<String> itr = graphs.keyIterator();
            while (itr.moveNext()) {
                if (graphs.get(itr.current()) != null)
                    graphs.get(itr.current()).clear();
            }
            graphs.clear();
        }
        graphs = null;

        if (waveMap != null) {
            Iterator<String> itr = waveMap.keyIterator();
            while (itr.moveNext()) {
                if (waveMap.get(itr.current()) != null)
                    waveMap.get(itr.current()).dispose();
            }
            waveMap.clear();
        }
        waveMap = null;

        if (gameObjectMap != null) {
            Iterator<String> itr = gameObjectMap.keyIterator();
            while (itr.moveNext()) {
                if (gameObjectMap.get(itr.current()) != null)
                    gameObjectMap.get(itr.current()).dispose();
            }
            gameObjectMap.clear();
        }
        gameObjectMap = null;

        if (namedGameObjects != null) {
            Iterator<String> itr = namedGameObjects.keyIterator();
            while (itr.moveNext()) {
                if (namedGameObjects.get(itr.current()) != null)
                    namedGameObjects.get(itr.current()).dispose();
            }
            namedGameObjects.clear();
        }
        namedGameObjects = null;

        if (updateRect != null)
            updateRect.dispose();
        updateRect = null;

        if (soundRect != null)
            soundRect.dispose();
        soundRect = null;

        if (objectRemoveRect != null)
            objectRemoveRect.dispose();
        objectRemoveRect = null;

        if (bulletRemoveRect != null)
            bulletRemoveRect.dispose();
        bulletRemoveRect = null;

        if (paintRect != null)
            paintRect.dispose();
        paintRect = null;

        visibleCellIndices = null;
        updateCellIndices = null;
        paintCellIndices = null;

        // dispose2 only touches instance fields, so running it after the statics are gone is fine
        // for this class.
        if (instance != null)
            instance.dispose2();
        instance = null;
    }

    /**
     * Drops the static references without disposing anything, unlike releaseStatics, and puts
     * originPoint back to its fixed starting point.
     */
    public static void resetStatics() {
        entityMap = null;
        waveMap = null;
        gameObjectMap = null;
        namedGameObjects = null;
        updateRect = null;
        soundRect = null;
        objectRemoveRect = null;
        bulletRemoveRect = null;
        paintRect = null;
        visibleCellIndices = null;
        updateCellIndices = null;
        paintCellIndices = null;
        originPoint = new Point(-2713, -737, 0);
        instance = null;
    }

    /**
     * Replaces the static instance with a fresh map; the previous one is not disposed here.
     */
    public static PolygonMap createInstance() {
        instance = new PolygonMap();
        return instance;
    }

    public static PolygonMap getInstance() {
        return instance;
    }

    /**
     * Draws each updatable entity's updatable layer and then empties the list, so a second call in
     * the same frame draws nothing; it returns early before initLists has created the list.
     */
    public void renderEntities(PolygonSpriteBatch polygonSpriteBatch, Point entitiesOffset) {
        if(updatableEntities == null){
            return;
        }
        for (int i = 0; i < updatableEntities.size(); i++) {
            updatableEntities.get(i).renderUpdatable(polygonSpriteBatch, entitiesOffset);
        }
        clearUpdatables();
    }

    /**
     * Linear contains check keeps an entity from being added twice in one frame.
     */
    public void addUpdatable(Entity entity) {
        if (!updatableEntities.contains(entity)) {
            updatableEntities.add(entity);

        }
    }


    /**
     * Runs after load and createEntities so every entity sees the complete map; exceptions from
     * main-list entities are swallowed and printed only in debug, while foreground entities and
     * waves are called without a guard.
     */
    public void initialize() {
        for (int i = 0; i < entities.size(); i++) {
            try {
                if (entities.get(i) != null) {
                    entities.get(i).onCreatedAllObjects();
                }
            } catch (Exception e) {
                if (Debug.enabled) {
                    e.printStackTrace();
                }
            }
        }
        for (int i = 0; i < foregroundEntities.size(); i++) {
            foregroundEntities.get(i).onCreatedAllObjects();
        }

        Iterator<String> itr = waveMap.keyIterator();
        while (itr.moveNext()) {
            String key = itr.current();
            waveMap.get(key).onCreatedAllObjects();
        }

        DecorationPolygon.resetStatics();

        // The additive managers are added only for mapType 101, only when the map produced
        // entities, and only if none exist yet, so calling initialize again does not add a second
        // pair.
        if (entities.size() != 0 && mapType == 101 && AdditiveObjectManager.instances.size()==0) {
            addAdditiveManagers();
        }
        Customer.markLiveEventCustomers();
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObjects.get(i).onMapLoaded();
        }
        // Objects that waves hold are in no list until they spawn, but they load with the map.
        Iterator<String> held = gameObjectMap.keyIterator();
        while (held.moveNext()) {
            gameObjectMap.get(held.current()).onLoaded();
        }
    }

    public void clearUpdatables() {
        updatableEntities.clear();
    }

    /**
     * Adds two AdditiveObjectManager entities at the player's x and y, one with z one below the
     * player's and one with z one above. Both receive the same mapInfo object; only its position
     * array is replaced between the two constructions.
     */
    public final void addAdditiveManagers() {
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.paintLayer = new float[3];
        mapInfo.scale = new float[]{1f, 1f, 1f};
        mapInfo.color = new float[]{255f, 255f, 255f, 255f};
        mapInfo.properties = new DictionaryKeyValue<>();
        mapInfo.position = new float[]{ViewGameplay.getPlayer().getPosition().x, ViewGameplay.getPlayer().getPosition().y, ViewGameplay.getPlayer().getZ() - 1};
        AdditiveObjectManager objectManager = new AdditiveObjectManager(mapInfo);
        // Goes through getInstance() rather than this, so the managers join the static instance's
        // list.
        getInstance().entities.add(objectManager);

        mapInfo.position = new float[]{ViewGameplay.getPlayer().getPosition().x, ViewGameplay.getPlayer().getPosition().y, ViewGameplay.getPlayer().getZ() + 1};
        objectManager = new AdditiveObjectManager(mapInfo);
        getInstance().entities.add(objectManager);
    }

    /**
     * For mapType 101 the text goes to foregroundEntities and so reaches the grid in buildGrid;
     * otherwise it joins the main list that paintMap updates every frame. Either way it is
     * registered by name.
     */
    public final DecorationText createDecorationText(DictionaryKeyValue<String, String> info) {
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.loadBasic(this, info);
        String name = mapInfo.name;
        DecorationText text = new DecorationText(mapInfo);
        if (this.mapType != 101)
            entities.add(text);
        else
            foregroundEntities.add(text);
        entityMap.put(name, text);
        return text;
    }

    /**
     * Loads or reuses the skeleton, lets createEnemyCustomAnim build the entity for the "data"
     * values it knows, and otherwise builds a plain EnemyCustomAnim. The result is not added to
     * any list here; the caller places it.
     */
    public Entity createEnemyCustomAnimation(DictionaryKeyValue<String, String> info) {

        String nameOfObject = info.get("name");
        Debug.print("createEnemyCustomAnimation: " + nameOfObject);
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.loadWithSkeleton(this, info);

        SkeletonResources skeletonResources = loadSkeletonResources(mapInfo.skeletonName, mapInfo.sourcePath);
        EnemyCustomAnim enemy = createEnemyCustomAnim(skeletonResources, mapInfo);
        String subType = mapInfo.properties.getOrDefault("subType", "---").toLowerCase();

        if (enemy == null)
            enemy = new EnemyCustomAnim(skeletonResources, mapInfo);
        return enemy;
    }


    /**
     * Reads the MAPINFO block: the map bounds are the axis-aligned box around the vertices moved
     * by position. Example: position (100, 50) and vertices (0,0),(400,0),(400,300) give minX 0,
     * maxX 400, minY 0, maxY 300, so mapBounds is at (100, 50) with size 400 by 300 and boundsMin
     * becomes (100, 50).
     */
    public final void loadMapInfo(DictionaryKeyValue<String, String> info) {
        String mapName = info.get("name");

        float[] position = Utility.parseFloats(info.get("position"));
        // Vertices are stored as "x,y),(x,y" runs, so splitting on "),(" gives one row per vertex;
        // at least one vertex is needed since vertex[0] is read.
        String[] vertexArrayStr = Utility.splitByDelimiter(info.get("vertices"), "),(");
        float[][] vertex = Utility.parseFloatRows(vertexArrayStr);

        String[] attributesArrayStr = Utility.splitByDelimiter(info.get("attributes"), ";");
        DictionaryKeyValue<String, String> localMapAttributes = Utility.splitKeyValuePairs(attributesArrayStr, "=");
        float minX = vertex[0][0];
        float maxX = vertex[0][0];
        for (int i = 1; i < vertex.length; i++) {
            if (vertex[i][0] < minX)
                minX = vertex[i][0];
            if (vertex[i][0] > maxX)
                maxX = vertex[i][0];
        }
        float minY = vertex[0][1];
        float maxY = vertex[0][1];
        for (int i = 1; i < vertex.length; i++) {
            if (vertex[i][1] < minY)
                minY = vertex[i][1];
            if (vertex[i][1] > maxY)
                maxY = vertex[i][1];
        }

        this.mapBounds = new Rect(position[0] + minX, position[1] + minY, maxX - minX, maxY - minY);
        this.boundsMin.x = mapBounds.getX();
        this.boundsMin.y = mapBounds.getY();
        // The attribute map is replaced, not merged; createEntitiesFromList reads levelType and
        // the multipliers from it.
        this.mapAttributes = localMapAttributes;
    }

    /**
     * The light goes into foregroundEntities, so buildGrid places it in the grid, and it is
     * registered by name.
     */
    public final StaticLight createStaticLight(DictionaryKeyValue<String, String> info) {
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.loadFull(this, info);
        StaticLight staticLight = new StaticLight(mapInfo);
        this.foregroundEntities.add(staticLight);
        entityMap.put(mapInfo.name, staticLight);
        return staticLight;
    }

    /**
     * Gives the map fresh lists and static maps before any entity is created; load calls it after
     * the packages are loaded and before loadEntityList, and every create method depends on these
     * containers.
     */
    public final void initLists() {
        HashSet<String> resourcesLoaded = new HashSet<>();
        this.allEntities = new ArrayList<>();
        this.bitmaps = new DictionaryKeyValue<>();
        this.fonts = new DictionaryKeyValue<>();
        this.skeletonResources = new DictionaryKeyValue<>();
        this.entities = new LinkedList<>();
        this.foregroundEntities = new ArrayList<>();
        this.colliders = new ArrayList<>();
        this.staticLights = new ArrayList<>();
        this.gameObjects = new ArrayList<>();
        this.visibleEntities = new ArrayList<>();
        this.paintedEntities = new ArrayList<>();
        this.overlayEntities = new ArrayList<>();
        this.updatableEntities = new ArrayList<>();
        new java.util.HashSet<>();
        this.enemies = new ArrayList<>();
        entityList = entities;
        gameObjectList = gameObjects;
        enemyList = enemies;
        entityMap = new DictionaryKeyValue<>();
        graphs = new DictionaryKeyValue<>();
        gameObjectMap = new DictionaryKeyValue<>();
        waveMap = new DictionaryKeyValue<>();
        namedGameObjects = new DictionaryKeyValue<>();
        paths = new DictionaryKeyValue<>();
        new HashSet<>();
        CinematicManager.initState();
        this.boundsMin = new Point(0, 0);
        this.boundsMax = new Point(0, 0);
        // Until MAPINFO is read the bounds span from -9999999 with width and height 9999999, so
        // bounds checks before then accept almost anything.
        this.mapBounds = new Rect(-9999999, -9999999, 9999999, 9999999);
        updateRect = new Rect();
        soundRect = new Rect();
        objectRemoveRect = new Rect();
        bulletRemoveRect = new Rect();
        paintRect = new Rect();

        // paintRect is given a padding of 1001 here, once per load.
        paintRect.setPadding(1001);

        new DictionaryKeyValue<>();
        new ArrayList<>();

        if (Game.debugEnabled) {
            String[] emitterFolders = {
                    "Images/GameObjects/particleEffects/blood/",
                    "Images/GameObjects/particleEffects/decoSmokeAndSpark/",
                    "Images/GameObjects/particleEffects/explosions/",
                    "Images/GameObjects/particleEffects/fire/",
                    "Images/GameObjects/particleEffects/trail/",
            };
        } else{
            String[] emitterFolders = {
                    "Images/GameObjects/particleEffects/test/",
            };
        }
    }


    /**
     * Must run after every entity definition is created: it links parents and children, resolves
     * paths, sets up waves, then builds the grid from mapBounds and fills it with foreground
     * entities, colliders and game objects.
     */
    public final void buildGrid() {
        ChildParentManager.link(entities, entityMap, foregroundEntities, gameObjectMap);

        PathWay.resolveAll(paths);
        CollisionPoly.releaseAll(colliders);
        CinematicManager.resetState();
        WaveManager.initWaves(waveMap);
        WaveManager.initNamedWaves(namedGameObjects);
        Wave.addEntitiesToWaves(gameObjectMap);

        // The grid takes the bounds' x, y, width and height, so a map without a MAPINFO block gets
        // a grid over the default huge rect.
        grid = new Grid(mapBounds.getX(), mapBounds.getY(), mapBounds.getWidth(), mapBounds.getHeight());

        for (int i = 0; i < foregroundEntities.size(); i++) {
            // Foreground entities whose paint area is outside mapBounds stay out of the grid and
            // are only reported in the debug log.
            if (foregroundEntities.get(i).isInPaintRect(mapBounds)) {
                grid.add(foregroundEntities.get(i));
            } else {
                Debug.printColored(" Ignoring  " + foregroundEntities.get(i).debugName, (short) 1, "\u001b[30m", "\u001b[46m");
            }
        }

        for (int i = 0; i < grid.cells.length; i++) {
            grid.cells[i].clear();
        }
        for (int i = 0; i < colliders.size(); i++) {
            grid.addCollider(colliders.get(i));
        }
        // Each game object gets its HP bar set up, points gameObject at itself so paintMap and
        // updateGridPosition treat it as gridded, and is placed in the cells it covers.
        for (int i = 0; i < gameObjects.size(); i++) {
            if (gameObjects.get(i).typeId == 9991) {
                Debug.print("This is Wrong");
            }
            gameObjects.get(i).initHPBar();
            gameObjects.get(i).gameObject = gameObjects.get(i);
            grid.moveEntity(gameObjects.get(i));
        }

        // Stamp slots are indexed by entity id modulo length; -1 marks a free slot
        this.updateStamps = new int[10000];
        for (int i = 0; i < updateStamps.length; ++i) {
            updateStamps[i] = -1;
        }
        new java.util.HashSet<>();
        this.paintStamps = new int[10000];

        for (int i = 0; i < paintStamps.length; ++i) {
            paintStamps[i] = -1;
        }
    }
    /**
     * quickSort reads indices 0 and size-1, so an empty list is skipped here.
     */
    public final void sortVisibleEntities() {
        if (visibleEntities.size() > 0) {
            quickSort(0, visibleEntities.size() - 1, visibleEntities);
        }
    }

    /**
     * The per-frame map pass: it derives the camera rects and cell sets, updates every entity in
     * the main list that is in the update rect, removes entities flagged for removal, updates and
     * collects grid entities near the camera, and sorts the visible list for drawing. It must run
     * before renderAll, which only draws what this pass collected.
     */
    public void paintMap() {
        if (Debug.enabled) {
            DebugScreenDisplay.entityCount = 0;
            DebugScreenDisplay.entityLines.clear();
            DebugScreenDisplay.entityRows.clear();
        }
        // The frame's lists are emptied first, so if the camera check below returns, nothing is
        // drawn this frame.
        visibleEntities.clear();
        paintedEntities.clear();
        overlayEntities.clear();
        allEntities.clear();
        visibleCount = 0;
        clearUpdatables();
        if (CameraController.instance == null) {
            PlatformService.logError("CamNull ", new NullPointerException());
            return;
        }
        // Each rect starts from the same camera capture and gets its own scale, so updating
        // reaches well past the screen (1.8) while bullets are removed just inside it (0.97).
        CameraController.captureRect(updateRect);
        CameraController.applyOffset(updateRect);
        updateRect.scale(1.8f, 1.8f);

        CameraController.captureRect(soundRect);
        CameraController.applyOffset(soundRect);
        soundRect.scale(1.01f, 1.01f);

        CameraController.captureRect(objectRemoveRect);
        CameraController.applyOffset(objectRemoveRect);
        objectRemoveRect.scale(1.2f, 1.2f);

        CameraController.captureRect(bulletRemoveRect);
        CameraController.applyOffset(bulletRemoveRect);
        bulletRemoveRect.scaleBy(0.97f);

        CameraController.captureRect(cameraRect);
        CameraController.applyOffset(cameraRect);

        // paintRect is taken without applyOffset, unlike the rects above.
        CameraController.captureRect(paintRect);
        paintRect.scale(1.1f, 1.1f);

        visibleCellIndices = grid.getVisibleCellIndices();
        // Update and paint cells are the cells around each rect's center, so an entity only
        // reaches the grid passes if it sits in one of those cells.
        updateCellIndices = grid.getCellIndicesAround(updateRect.getCenterX(), updateRect.getCenterY());
        paintCellIndices = grid.getCellIndicesAround(paintRect.getCenterX(), paintRect.getCenterY());

        // In the editor both rects are reset to the exact world area shown on screen, and the cell
        // sets are taken from those four edges rather than around a center.
        if (DebugEntityEditor.editing) {
            float left = Utility.worldToScreenX(0);
            float right = Utility.worldToScreenX(GameManager.screenWidth);
            float bottom = Utility.worldToScreenY(0);
            float top = Utility.worldToScreenY(GameManager.screenHeight);
            float width = right - left;
            updateRect.scaleBy(width / updateRect.getWidth());
            paintRect.scaleBy(width / paintRect.getWidth());
            updateRect.left = left;
            updateRect.right = right;
            updateRect.bottom = bottom;
            updateRect.top = top;
            paintRect.left = left;
            paintRect.right = right;
            paintRect.bottom = bottom;
            paintRect.top = top;
            updateCellIndices = grid.getCellIndices(left, right, bottom, top);
            paintCellIndices = grid.getCellIndices(left, right, bottom, top);
        }

        WaveManagerSpawnPoint.resetAll();

        // The list is locked for the whole walk and unlocked after the sort, and the iterator's
        // remove is used so entries can leave the list mid-walk.
        Iterator itr = new Iterator<Entity>(entities.getElements());
        entities.lock();
        updatedCount = 0;
        while (itr.moveNext()) {
            Entity entity = (Entity) itr.current();
            if (entity != null) {
                try {
                    // The entity's stamp slot is freed before the visibility test so
                    // addVisibleEntity or queuePaint can list it again this frame; each kind of
                    // entity frees only the array it uses.
                    if (!entity.usesPaintQueue) {
                        updateStamps[entity.id % updateStamps.length] = -1;
                    } else {
                        paintStamps[entity.id % paintStamps.length] = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (entity.isInUpdateRect(updateRect) && !entity.inactive) {
                    if (!entity.isRemoved())
                        entity.showHPBar();

                    updateStampsForEntity(entity);
                    // With ads enabled the update runs without the exception guard and nothing is
                    // updated while editing; otherwise an exception is logged and the walk goes
                    // on.
                    if (Game.adsEnabled) {
                        if (!DebugEntityEditor.editing) {
                            entity.updateEntity();
                        }
                    } else {
                        try {
                            if (!DebugEntityEditor.editing) {
                                entity.updateEntity();
                            } else {
                                // in the editor only visual effects keep updating
                                if (entity instanceof CustomVFX) {
                                    entity.updateEntity();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PlatformService.logError("EntityException",e);
                        }
                    }
                    if (Debug.enabled) {
                        DebugScreenDisplay.entityCount++;
                        DebugScreenDisplay.trackEntity(entity);
                    }

                    // A removed entity is told, taken off the list, and its game object is
                    // detached and dropped from gameObjects; continue skips painting and grid
                    // moves for it.
                    if (entity.isRemovedForSteam()) {
                        entity.onRemove();
                        itr.remove();
                        Entity parent = entity.gameObject;
                        if (parent != null) {
                            parent.detachFromParent();
                            ((ArrayList) gameObjects).remove(parent);
                        }
                        continue;
                    }
                    //queue objects which can be painted
                    if (entity.isInPaintRect(paintRect)) {
                        if (!entity.usesPaintQueue)
                            addVisibleEntity(entity);
                        else
                            queuePaint(entity);
                    }
                    entity.initHPBar();
                    //update the position of this entity on the grid
                    if (entity.gameObject != null) {
                        grid.moveEntity(entity);
                    }
                } else {
                    // Entities outside the update rect, or inactive, only get lateUpdate; if
                    // removed they also leave their grid cells through updateStampsForEntity, and
                    // a pending removed flag is cleared.
                    entity.lateUpdate();
                    if (entity.isRemovedForSteam()) {
                        entity.onRemove();
                        itr.remove();
                        Entity parent = entity.gameObject;
                        if (parent != null) {
                            parent.detachFromParent();
                            ((ArrayList) gameObjects).remove(parent);
                        }
                        updateStampsForEntity(entity);
                        continue;
                    }
                    if (entity.isRemoved()) {
                        entity.resetRemoved();
                    }
                    entity.initHPBar();
                }
            }
        }

        // Bullets update after all entities, so they see this frame's entity positions.
        CustomBulletManager.getInstance().update();

        if (!DebugEntityEditor.editing) {
            CinematicManager.updateState();
        }

        // Cell indices can fall outside the grid near the map edge and are skipped. An entity
        // spanning several cells, say cells 4 and 5, is found twice, but paintedIds lets it update
        // only once.
        for (int cellIndex : updateCellIndices) {
            if (cellIndex >= 0 && cellIndex <= grid.cells.length - 1) {
                GridCell cell = grid.getCell(cellIndex);
                for (int pIndex = 0; pIndex < cell.getUpdateCount(); pIndex++) {
                    Entity entity = cell.getUpdateEntity(pIndex);
                    entity.initHPBar();
                    if (entity.isInPaintRect(updateRect) && paintedIds.get(entity.getUniqueId()) == null) {
                        paintedIds.put(entity.getUniqueId(), 1);
                        entity.updateEntity();
                    }
                }
            }
        }
        paintedIds.clear();

        // Foreground entities get their slots freed so the paint pass below can add them to the
        // visible list.
        for (int i = 0; i < foregroundEntities.size(); i++) {
            Entity entity = foregroundEntities.get(i);
            updateStamps[entity.id % updateStamps.length] = -1;
        }
        for (int cellIndex : paintCellIndices) {
            if (cellIndex >= 0 && cellIndex <= grid.cells.length - 1) {
                GridCell cell = grid.getCell(cellIndex);
                for (int pIndex = 0; pIndex < cell.getPaintCount(); pIndex++) {
                    Entity entity = cell.getPaintEntity(pIndex);
                    if (entity.isInPaintRect(paintRect)) {
                        addVisibleEntity(entity);
                    }
                }
            }
        }

        // renderAll draws visibleEntities in list order, so after this ascending sort the entity
        // with the higher baseZ is drawn later, on top.
        sortVisibleEntities();
        this.entities.unlock();
        visibleEntities.size();

        // For mapType 101 particles update here; otherwise the visible entities marked
        // pendingRemoval move to updatableEntities.
        if(mapType != 101) {
            removeDeadUpdatables();
        } else{
            ParticleEffectManager.update();
        }
    }

    /**
     * Runs after paintMap: the message queue advances, then each updatable entity updates. A
     * removed entity leaves the list (i is stepped back so the next one is not skipped) and is
     * taken off the keyed dictionary of each of its cells.
     */
    public void tickUpdatables() {
        messageQueue.update();
        for (int i = 0; i < updatableEntities.size(); i++) {
            Entity entity = updatableEntities.get(i);
            entity.updateEntity();
            if (entity.isRemovedForSteam()) {
                updatableEntities.removeAt(i);
                i--;
                if (entity.cellIndices != null) {
                    for (int j = 0; j < entity.cellIndices.length; j++) {
                        GridCell cell = grid.getCell(entity.cellIndices[j]);
                        cell.getKeyed().remove(entity.gridKey);
                    }
                }
            }
        }
    }

    /**
     * The same HP bar setup and grid move paintMap gives each updated entity, for callers that
     * move an entity outside that pass.
     */
    public void updateGridPosition(Entity entity) {
        entity.initHPBar();
        if (entity.gameObject != null) {
            grid.moveEntity(entity);
        }
    }

    /**
     * Rebuilds updatableEntities from scratch: every visible entity marked pendingRemoval moves
     * from the visible list to it, and i is stepped back so the element shifted into the slot is
     * still checked.
     */
    public void removeDeadUpdatables() {
        updatableEntities.clear();
        for (int i = 0; i < visibleEntities.size(); i++) {
            Entity entity = visibleEntities.get(i);
            if (entity.pendingRemoval) {
                updatableEntities.add(entity);
                visibleEntities.remove(entity);
                i--;
            }
        }
    }

    /**
     * Builds the .png path as the map file's folder, then dataFolderName, then the name:
     * "maps/level1.map", folder "data" and name "tree" give "maps/data/tree.png", replaced by its
     * alias in Bitmap.pathAliases if one exists. The result is cached by the bare name; on an
     * exception the error is printed and whatever bmp held is returned.
     */
    public Bitmap loadBitmap(String fileName, String mapFilePath) {
        String originalPath = "";
        if (mapFilePath != null) {
            if (Bitmap.pathAliases.containsKey(mapFilePath.substring(0, mapFilePath.lastIndexOf('/')) + "/" + dataFolderName + "/" + fileName + ".png"))
                originalPath = Bitmap.pathAliases.get(mapFilePath.substring(0, mapFilePath.lastIndexOf('/')) + "/" + dataFolderName + "/" + fileName + ".png");
            else
                originalPath = mapFilePath.substring(0, mapFilePath.lastIndexOf('/')) + "/" + dataFolderName + "/" + fileName + ".png";
        }

        Bitmap bmp = null;
        try {
            bmp = bitmaps.get(fileName);
            if (bmp == null) {
                boolean isHighDef = false;

                // If a .png exists, it is loaded from that path (the alias, if any) at scale 2.
                // Otherwise the name gets fileExtension appended, e.g. "tree.jpg", and the image is
                // loaded at scale 1.
                if(Bitmap.hasFile(originalPath) || LoadResources.exists(originalPath)){
                    isHighDef = false;
                }else{
                    fileName += ("." + fileExtension);
                    isHighDef = true;
                }
                bmp = new Bitmap(isHighDef ? mapFilePath.substring(0, mapFilePath.lastIndexOf('/')) + "/" + dataFolderName + "/" + fileName : originalPath);

                if (isHighDef) {
                    bmp.setScale(1, 1);
                } else {
                    bmp.setScale(2, 2);
                }
                // The appended extension is stripped from the cache key, so "tree.jpg" is stored
                // as "tree" and the next call for "tree" hits the cache.
                bitmaps.put(fileName.replace("." + fileExtension, ""), bmp);
                return bmp;
            }
        } catch (Exception e) {
            Debug.print("================= exception message: " + e.getMessage());
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Swaps in the list's backing items, which quickSort relies on for in-place sorting.
     */
    public final void swapEntities(int a, int b, ArrayList<Entity> entitiesToSort) {
        Collections.swap(entitiesToSort.items, a, b);
    }

    /**
     * Draws every updatable entity's HUD, then the message queue; the list is left as it is, so
     * renderEntities can still use it afterwards.
     */
    public void renderUpdatableEntities(PolygonSpriteBatch spriteBatch) {
        for (int j = 0; j < updatableEntities.size(); j++)
            updatableEntities.get(j).renderHud(spriteBatch);
        messageQueue.render(spriteBatch);
    }

    /**
     * Releases the map's own resources: for each container, non-null values are disposed, the
     * container is cleared and the field set to null. The main entity list and visibleEntities are
     * dropped without disposing their entries, and staticLights is only cleared; static maps are
     * left to releaseStatics.
     */
    public void dispose2() {
        if (this.disposed)
            return;

        this.disposed = true;

        if (bitmaps != null) {
            Iterator<String> itr = this.bitmaps.keyIterator();
            while (itr.moveNext()) {
                if (this.bitmaps.get(itr.current()) != null)
                    this.bitmaps.get(itr.current()).dispose();
            }
            this.bitmaps.clear();
        }
        bitmaps = null;

        if (this.fonts != null) {
            Iterator<String> itr = this.fonts.keyIterator();
            while (itr.moveNext()) {
                if (this.fonts.get(itr.current()) != null)
                    this.fonts.get(itr.current()).dispose();
            }
            this.fonts.clear();
        }
        fonts = null;

        if (skeletonResources != null) {
            Iterator<String> itr = skeletonResources.keyIterator();
            while (itr.moveNext()) {
                if (skeletonResources.get(itr.current()) != null)
                    skeletonResources.get(itr.current()).dispose();
            }
            skeletonResources.clear();
        }
        skeletonResources = null;

        entities = null;

        if (this.colliders != null) {
            for (int i = 0; i < this.colliders.size(); i++) {
                if (this.colliders.get(i) != null)
                    this.colliders.get(i).dispose();
            }
            this.colliders.clear();
        }
        colliders = null;

        if (this.staticLights != null) {

            this.staticLights.clear();
        }
        staticLights = null;

        if (this.gameObjects != null) {
            for (int i = 0; i < this.gameObjects.size(); i++) {
                if (this.gameObjects.get(i) != null)
                    this.gameObjects.get(i).dispose();
            }
            this.gameObjects.clear();
        }
        this.gameObjects = null;

        if (this.updatableEntities != null) {
            for (int i = 0; i < this.updatableEntities.size(); i++) {
                if (this.updatableEntities.get(i) != null)
                    this.updatableEntities.get(i).dispose();
            }
            this.updatableEntities.clear();
        }
        this.updatableEntities = null;

        if (enemies != null) {
            for (int i = 0; i < this.enemies.size(); i++) {
                if (this.enemies.get(i) != null)
                    this.enemies.get(i).dispose();
            }
            this.enemies.clear();
        }
        this.enemies = null;

        if (this.foregroundEntities != null) {
            for (int i = 0; i < this.foregroundEntities.size(); i++) {
                if (this.foregroundEntities.get(i) != null)
                    this.foregroundEntities.get(i).dispose();
            }
            this.foregroundEntities.clear();
        }
        this.foregroundEntities = null;

        this.visibleEntities = null;

        if (this.paths != null) {
            Iterator<String> itr = this.paths.keyIterator();
            while (itr.moveNext()) {
                if (this.paths.get(itr.current()) != null)
                    this.paths.get(itr.current()).dispose();
            }
            this.paths.clear();
        }
        this.paths = null;

        if (this.boundsMin != null)
            this.boundsMin.dispose();
        this.boundsMin = null;

        if (this.boundsMax != null)
            this.boundsMax.dispose();
        this.boundsMax = null;

        if (this.mapBounds != null)
            this.mapBounds.dispose();
        this.mapBounds = null;
        this.mapAttributes = null;
        if (this.grid != null) {
            this.grid.dispose();
        }
        this.grid = null;
        if (messageQueue != null) {
            messageQueue.dispose();
        }
        messageQueue = null;

        if (this.collidersAtPoint != null) {
            Iterator<Integer> itr = this.collidersAtPoint.keyIterator();
            while (itr.moveNext()) {
                if (this.collidersAtPoint.get(itr.current()) != null)
                    this.collidersAtPoint.get(itr.current()).dispose();
            }
            this.collidersAtPoint.clear();
        }
        this.collidersAtPoint = null;

        if (allEntities != null) {
            for (int i = 0; i < allEntities.size(); i++) {
                if (allEntities.get(i) != null)
                    allEntities.get(i).dispose();
            }
            allEntities.clear();
        }
        allEntities = null;
        this.disposed = false;
    }

    /**
     * Collects live EnemyCustomAnim objects from the visible cells whose left or right edge lies
     * between the camera's left and right; list.contains drops enemies found in several cells.
     * Example: camera from 0 to 800 and an enemy from -50 to 30 pass through the right edge; an
     * enemy from -100 to 900 has neither edge inside and is left out.
     */
    public ArrayList<GameObject> getVisibleGameObjects() {
        ArrayList<GameObject> list = new ArrayList<GameObject>();

        for (int i = 0; i < visibleCellIndices.length; i++) {
            GridCell cell = grid.getCell(visibleCellIndices[i]);
            DictionaryKeyValue<Integer, GameObject> dict = cell.getEnemies();

            Iterator<Integer> itr = dict.keyIterator();
            while (itr.moveNext()) {
                int key = itr.current();
                GameObject e = dict.get(key);

                if (e instanceof EnemyCustomAnim && !list.contains(e) && (e.minX >= CameraController.getLeft() && e.minX <= CameraController.getRight() || (e.maxX >= CameraController.getLeft() && e.maxX <= CameraController.getRight()))) {
                    if (e.health > 0) {
                        list.add(dict.get(key));
                    }
                }
            }
        }

        return list;
    }


    /**
     * Draws every collider, offset by boundsMin; renderAll calls this last.
     */
    public void renderColliders(PolygonSpriteBatch polygonSpriteBatch) {
        for (int i = 0, len = colliders.size(); i < len; i++) {
            colliders.get(i).render(polygonSpriteBatch, boundsMin);
        }
    }

    public ArrayList<CustomBullet> getCustomBullets() {
        return CustomBulletManager.getInstance().getBullets();
    }

    /**
     * Only acts for deactivated or removed entities: it takes them out of the typed (typeId 309),
     * paintable, keyed and enemy dictionaries of each cell they occupy. A cell index outside the
     * grid marks the entity removed (unless typeId is 100) and returns, so later cells are not
     * processed.
     */
    public void updateStampsForEntity(Entity entity) {
        if (entity.cellIndices != null)
            for (int i = 0; i < entity.cellIndices.length; i++) {

                if (entity.isDeactivated() || entity.isRemovedForSteam()) {
                    if (entity.usesPaintQueue) {
                        updatedCount++;
                    }
                    if (entity.cellIndices[i] < 0 || entity.cellIndices[i] > grid.cells.length - 1) {
                        if (entity.typeId != 100) {
                            entity.setRemoved(true);
                        }
                        return;
                    }

                    if (entity.typeId == 309)
                        grid.getCell(entity.cellIndices[i]).getTyped().remove(entity.gridKey);
                    if (entity.paintable)
                        grid.getCell(entity.cellIndices[i]).getPaintables().remove(entity);
                    if (entity.gameObject != null) {
                        grid.getCell(entity.cellIndices[i]).getKeyed().remove(entity.gridKey);
                        grid.getCell(entity.cellIndices[i]).getEnemies().remove(entity.gridKey);

                    }
                }
            }
    }

    /**
     * Fonts load from the map folder plus dataFolderName and are cached by name; on an exception
     * the message is printed and null (or the cached font) is returned.
     */
    public GameFont loadFont(String fontName, String mapFilePath) {
        GameFont gameFont = null;
        try {
            gameFont = fonts.get(fontName);
            if (gameFont == null) {
                gameFont = new GameFont(mapFilePath.substring(0, mapFilePath.lastIndexOf('/')) + "/" + dataFolderName + "/" + fontName);
                fonts.put(fontName, gameFont);
                return gameFont;
            }
        } catch (Exception e) {
            Debug.print("================= exception message: " + e.getMessage());
        }
        return gameFont;
    }

    public Rect getMapBounds() {
        return mapBounds;
    }

    /**
     * Collects game objects from the visible cells if any one of their four edges falls inside the
     * camera span on its axis; because the tests are joined by or, an object whose maxY lies
     * between the camera's top and bottom is taken whatever its x.
     */
    public ArrayList<GameObject> getGameObjectsInRange() {
        ArrayList<GameObject> list = new ArrayList<GameObject>();

        for (int i = 0; i < visibleCellIndices.length; i++) {
            GridCell cell = grid.getCell(visibleCellIndices[i]);
            DictionaryKeyValue<Integer, GameObject> dict = cell.getGameObjects();

            Iterator<Integer> itr = dict.keyIterator();
            while (itr.moveNext()) {
                int key = itr.current();
                GameObject e = dict.get(key);

                if (!list.contains(e) && (
                        e.minX >= CameraController.getLeft() && e.minX <= CameraController.getRight() ||
                                e.maxX >= CameraController.getLeft() && e.maxX <= CameraController.getRight() ||
                                e.maxY >= CameraController.getTop() && e.maxY <= CameraController.getBottom() ||
                                e.minY >= CameraController.getTop() && e.minY <= CameraController.getBottom())) {
                    list.add(dict.get(key));
                }
            }
        }

        return list;
    }

    /**
     * Adds a paint-queue entity once per frame, using its paintStamps slot as the marker.
     */
    public final void queuePaint(Entity entity) {
        if (paintStamps[entity.id % paintStamps.length] == -1) {
            paintedEntities.add(entity);
            paintStamps[entity.id % paintStamps.length] = entity.id;
            if (Debug.enabled)
                DebugScreenDisplay.addEntity(entity);
        }
    }

    /**
     * Returns null when the definition has no skeleton name; otherwise the cached or newly loaded
     * skeleton.
     */
    public SkeletonResources createSkeletonFromInfo(EntityMapInfo mapInfo) {
        SkeletonResources skeletonResources = null;
        if (mapInfo.skeletonName != null) {
            skeletonResources = loadSkeletonResources(mapInfo.skeletonName, mapInfo.sourcePath);
        }
        return skeletonResources;
    }

    /**
     * Skeletons are cached by the name as given; on a miss loadDecoSkeleton reads it from the
     * map's data folder, it is stored and given its base path. Any exception prints the cache and
     * returns null, so callers receive null for a skeleton that failed to load.
     */
    public SkeletonResources loadSkeletonResources(String skeletonName, String mapPath) {
        SkeletonResources skeletonResources = null;
        String tempName = skeletonName;
        if (tempName.startsWith("/")) {
            tempName = tempName.substring(1, tempName.length() - 1);
        }
        if (tempName.endsWith("/")) {
            tempName = tempName.substring(0, tempName.length() - 2);
        }
        try {
            Debug.print("readSkeletonResource : " + skeletonName);
            skeletonResources = this.skeletonResources.get(skeletonName);
            if (skeletonResources == null) {
                skeletonResources = loadDecoSkeleton(skeletonName, mapPath);
                this.skeletonResources.put(skeletonName, skeletonResources);
                skeletonResources.setBasePath(skeletonName);
                return skeletonResources;
            }
        } catch (Exception e) {
            Debug.print("skeletonResourcesList : " + this.skeletonResources);
            e.printStackTrace();
            return null;
        }
        return skeletonResources;
    }

    /**
     * For mapType 101 images use the default packing while the polygon is built, and packing is
     * reset on both exits. A "moving" polygon joins only the main list and is not registered by
     * name; any other goes to the registry and foregroundEntities.
     */
    public DecorationPolygon createDecorationPolygon(DictionaryKeyValue<String, String> info) {
        if (mapType == 101) {
            Bitmap.setPacking(Bitmap.Packing.DEFAULT);

        }
        String nameOfObject = info.get("name");
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.loadFull(this, info);
        DecorationPolygon decorationPolygon = new DecorationPolygon(mapInfo);
        if (mapInfo.properties != null) {
            String subType = mapInfo.properties.get("subType");
            if (subType != null && subType.equalsIgnoreCase("moving")) {
                entities.add(decorationPolygon);
                Bitmap.resetPacking();
                return decorationPolygon;
            }
        }
        entityMap.put(nameOfObject, decorationPolygon);
        foregroundEntities.add(decorationPolygon);
        Bitmap.resetPacking();

        return decorationPolygon;
    }

    /**
     * A customer gets a skeleton only if it has a skeleton name and either its name contains
     * "customer_boss" or the active live event uses customers from the map; otherwise it is built
     * with a null skeleton. It is not added to any list here.
     */
    public Entity createCustomer(DictionaryKeyValue<String, String> info) {
        String nameOfObject = info.get("name");
        Debug.print("createCustomer: " + nameOfObject);
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.loadWithSkeleton(this, info);
        boolean eventSkins = LiveEventManager.isEventActive() ? LiveEventManager.currentEvent.info.useCustomersFromMap : false;
        SkeletonResources skeletonResources = mapInfo.skeletonName != null && (nameOfObject.toLowerCase().contains("customer_boss") || eventSkins)
                ? loadSkeletonResources(mapInfo.skeletonName, mapInfo.sourcePath) : null;
        return new Customer(skeletonResources, mapInfo);
    }

    /**
     * Returns null, after resetting packing, when the image is skipped: clouds on the level select
     * screen with reduced content, distant images, a showWhen key missing from Storage, or a
     * hideWhen key present. Otherwise it is registered by name and placed in a list.
     */
    public DecorationImage createDecorationImage(DictionaryKeyValue<String, String> info) {
        if (mapType == 101) {
            Bitmap.setPacking(Bitmap.Packing.DEFAULT);
        }
        String bitmapName = info.get("name");
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.loadBasic(this, info);
        if(Game.reducedContent && mapInfo.sourcePath.contains("LevelSelectScreen") && bitmapName.contains("cloud")){
            Bitmap.resetPacking();
            return null;
        }
        // Distant images with z of 18 or more are not created when skipDistantDecorations is set,
        // unless flagged forceVisible. The caller stops on a null result.
        if (!mapInfo.forceVisible && (skipDistantDecorations && mapInfo.position[2] >= 18)) {
            Bitmap.resetPacking();
            return null;
        }

        if (mapInfo.properties.containsKey("showWhen")) {
            String backDrop = mapInfo.properties.get("showWhen");
            if (Storage.get(backDrop, null) == null) {
                Debug.print(bitmapName + " not initializing because storage doesn't have the key " + backDrop);
                Bitmap.resetPacking();
                return null;
            }
        }
        if (mapInfo.properties.containsKey("hideWhen")) {
            String backDrop = mapInfo.properties.get("hideWhen");
            if (Storage.get(backDrop, null) != null) {
                Debug.print(bitmapName + " not initializing because storage have the key " + backDrop);
                Bitmap.resetPacking();
                return null;
            }
        }

        DecorationImage decorationImage = new DecorationImage(mapInfo);
        entityMap.put(bitmapName, decorationImage);
        // Non-101 maps put images in the main list except on a level select screen, where only
        // names containing "panel" go there; for example "bg_sky" on a LevelSelectScreen map goes
        // to foregroundEntities and "panel_top" to the main list.
        if (mapType != 101 && (!mapInfo.sourcePath.contains("LevelSelectScreen") || bitmapName.contains("panel")))
            entities.add(decorationImage);
        else
            foregroundEntities.add(decorationImage);
        Bitmap.resetPacking();
        return decorationImage;
    }

    /**
     * Builds an EnemyCustomAnim only when the "data" property is "playerSkin", or
     * "victoryClipPose" without reduced content; any other value or no value gives null.
     */
    public EnemyCustomAnim createEnemyCustomAnim(SkeletonResources skeletonResources, EntityMapInfo mapInfo) {
        if (mapInfo.properties.get("data") == null) {
            return null;
        }
        if (mapInfo.properties.getOrDefault("data", "").equals("playerSkin")) {
            return new EnemyCustomAnim(skeletonResources, mapInfo);
        }
        if (mapInfo.properties.get("data").equals("victoryClipPose")) {
            if (Game.reducedContent) {
                return null;
            }
            return new EnemyCustomAnim(skeletonResources, mapInfo);
        }
        return null;
    }

    /**
     * Entry point for loading a map: each path loses a leading "/", and text after "|" marks it as
     * a GUI map, so "maps/a.map|gui" becomes "maps/a.map" with its GUI flag set. The caller's
     * array is changed in place for the leading slash. Unless type is 102, the asset package or
     * game data in each map's folder is loaded first.
     */
    public void load(int type, String[] mapPaths, Bitmap[] loadedBitmaps, String bitmapFileName, String mapDataFolderName, PolygonMapEntityCreator entityCreator) {
        skipDistantDecorations = false;
        mapType = type;


        this.mapPaths = new String[mapPaths.length];

        boolean[] GUIMap = new boolean [this.mapPaths.length];

        for (int i = 0; i < mapPaths.length; i++) {
            if (mapPaths[i].startsWith("/")) {
                mapPaths[i] = mapPaths[i].substring(1);
            }
            String[] mapPathArray = Utility.splitByString(mapPaths[i], "\\|");
            this.mapPaths[i] = mapPathArray[0];

            if(mapPathArray.length>1){
                GUIMap[i] = true;
            }

            if(type != 102){
                if (Bitmap.usePackedAssets)
                    Bitmap.loadPackage(this.mapPaths[i].substring(0, this.mapPaths[i].lastIndexOf("/")) + "/package");
                else
                    Bitmap.loadGameData(this.mapPaths[i].substring(0, this.mapPaths[i].lastIndexOf("/")) + "/gameData");
            }
        }

        initLists();
        ArrayList<DictionaryKeyValue<String, String>> entityList = loadEntityList(this.mapPaths,GUIMap);
        // With no definitions the load stops here, so createEntities does not run and the grid and
        // message queue stay unset.
        if (entityList.size() == 0) {
            return;
        }
        createEntities(entityList, loadedBitmaps, bitmapFileName, mapDataFolderName, entityCreator);

    }

    /**
     * Preloaded bitmaps go into the cache under their file name without folder or ".png", so
     * "ui/icons/coin.png" is cached as "coin". fileExtension and dataFolderName are set before any
     * entity is created because loadBitmap, loadFont and loadDecoSkeleton build paths from them;
     * the grid is built only after every entity exists.
     */
    public final void createEntities(ArrayList<DictionaryKeyValue<String, String>> entityList, Bitmap[] loadedBitmaps, String bitmapFileName, String mapDataFolderName, PolygonMapEntityCreator entityCreator) {
        if (loadedBitmaps != null) {
            for (int i = 0; i < loadedBitmaps.length; i++) {
                Bitmap bitmap = loadedBitmaps[i];
                String bitmapFilePath = bitmap.filePath;
                String bitmapName = bitmapFilePath.substring(bitmapFilePath.lastIndexOf("/") + 1).replace(".png", "");
                bitmaps.put(bitmapName, bitmap);
            }
        }
        fileExtension = bitmapFileName.replace(".", "");

        dataFolderName = mapDataFolderName;
        createEntitiesFromList(entityCreator, entityList);


        buildGrid();
        messageQueue = new MessageQueue();
    }

    /**
     * Reads the text .map file if it exists, otherwise the .bin file of the same name. Each block
     * between the start and end tags becomes a dictionary of "key:value" lines, tagged with its
     * map path and, for GUI maps, isGUIEntity.
     */
    public final ArrayList<DictionaryKeyValue<String, String>> loadEntityList(String[] mapPaths,boolean[] isGUIEntity) {
        FileReader reader = null;
        ArrayList<DictionaryKeyValue<String, String>> entitiesList = new ArrayList<DictionaryKeyValue<String, String>>();
        try {
            for (int i = 0; i < mapPaths.length; i++) {
                Debug.print("loadEntitiesToLoadList : " + mapPaths[i]);
                if (LoadResources.exists(mapPaths[i])) {
                    Debug.printLevel("Loading..." + mapPaths[i], (short) 64);
                    reader = new StringFileReader(mapPaths[i]);
                } else {
                    Debug.printLevel("Loading..." + mapPaths[i].replace(".map", ".bin"), (short) 64);
                    reader = new BinaryFileReader(mapPaths[i].replace(".map", ".bin"));
                }

                String line = "";
                line = reader.readLine();

                while (line != null) {
                    if (!line.trim().equals("")) {
                        String defStartTag = "=====###=====";
                        if (line.trim().equals(defStartTag)) {
                            String defEndTag = "=====***=====";
                            // A block holds at most 100 lines; a longer block, or a file ending
                            // before the end tag, throws, and the catch below closes the reader
                            // and returns the blocks read so far.
                            String[] defLines = new String[100];
                            int index = 0;
                            String lineString = "";
                            lineString = reader.readLine();
                            while (!lineString.trim().equals(defEndTag)) {
                                defLines[index] = lineString;
                                lineString = reader.readLine();
                                index++;
                            }

                            String[] defString = new String[index];
                            System.arraycopy(defLines, 0, defString, 0, index);
                            DictionaryKeyValue<String, String> defDict = Utility.splitKeyValuePairs(defString, ":");
                            defDict.put("mapPath",mapPaths[i]);
                            entitiesList.add(defDict);
                            if(isGUIEntity[i] == true){
                                defDict.put("isGUIEntity","true");
                            }
                        }
                    }
                    line = reader.readLine();
                }
                Debug.print("closing Reader");
                reader.close();
            }
        } catch (Exception e) {
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            Debug.print("EXCEPTION CAUGHT: " + e.getMessage());
            for (int i = 0; i < stackTraceElements.length; i++) {
                Debug.print("" + stackTraceElements[i]);
            }
            if (reader != null) {
                try {
                    Debug.print("closing Reader");
                    reader.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        Debug.print("loadEntitiesToLoadList size : " + entitiesList.size());
        return entitiesList;
    }

    /**
     * The MAPINFO block is created first so bounds and attributes are known before anything else;
     * it is removed from the list so the loop below does not create it again, and only the first
     * one is handled.
     */
    public final void createEntitiesFromList(PolygonMapEntityCreator entityCreator, ArrayList<DictionaryKeyValue<String, String>> entityList) {
        for (int i = 0; i < entityList.size(); i++) {
            //Set common MapInfo first of all
            String type = entityList.get(i).get("type").trim().toUpperCase();
            if (type.equals("MAPINFO")) {
                createEntity(entityCreator, entityList.get(i));
                entityList.removeAt(i);
                break;
            }
        }

        // levelType "air" gives mode 22, "water" gives 11, and any other value 33; without
        // levelType the mode is left unchanged.
        if(mapAttributes != null && mapAttributes.get("levelType") != null) {
            if (mapAttributes.get("levelType").equalsIgnoreCase("air"))
                LevelInfo.modeId = 22;
            else if (mapAttributes.get("levelType").equalsIgnoreCase("water"))
                LevelInfo.modeId = 11;
            else
                LevelInfo.modeId = 33;
        }

        // The multipliers default to 5 and 1 when the map does not set them; a value that is not a
        // number makes parseFloat throw.
        ComboManager.tickCombo(Float.parseFloat(mapAttributes.getOrDefault("cashMultiplier", "5")));
        ComboManager.onCombo(Float.parseFloat(mapAttributes.getOrDefault("xpMultiplier", "1")));

        for (int i = 0; i < entityList.size(); i++) {
            createEntity(entityCreator, entityList.get(i));
        }
    }

    /**
     * Creates one entity from its definition by type, matched in upper case so "decorationImage"
     * and "DECORATIONIMAGE" are the same. A definition with a lowEndDevice key is skipped whatever
     * its value. Types this class does not build itself go to entityCreator, and nothing is
     * created for them when entityCreator is null.
     */
    public final void createEntity(PolygonMapEntityCreator entityCreator, DictionaryKeyValue<String, String> entityInfo) {
        String type = entityInfo.get("type").trim().toUpperCase();
        Entity entity = null;
        Debug.print("createEntity:: type:"+type+", name:"+entityInfo.get("name"));
        if(entityInfo.containsKey("lowEndDevice")) {
            return;
        }
        switch (type) {
            case "DECORATIONPOLYGON":
                Utility.splitKeyValuePairs(Utility.splitByDelimiter(entityInfo.get("attributes"), ";"), "=");

                entity = createDecorationPolygon(entityInfo);
                // Polygons and images may come back null when skipped, and then neither onCreate
                // nor the creator event runs.
                if (entity == null)
                    return;
                entity.onCreate();
                if (entityCreator != null) {
                    entityCreator.onEntityCreatedEvent(this, entity);
                }
                break;
            case "STATICLIGHT":

                entity = createStaticLight(entityInfo);
                entity.onCreate();
                if (entityCreator != null) {
                    entityCreator.onEntityCreatedEvent(this, entity);
                }
                break;
            case "DECORATIONANIMATION":
                entity = createDecorationAnimation(entityInfo);
                entity.onCreate();
                if (entityCreator != null) {
                    entityCreator.onEntityCreatedEvent(this, entity);
                }
                break;
            case "DECORATIONIMAGE":

                entity = createDecorationImage(entityInfo);
                if (entity == null)
                    return;
                entity.onCreate();
                if (entityCreator != null) {
                    entityCreator.onEntityCreatedEvent(this, entity);
                }
                break;
            case "DECORATIONTEXT":

                entity = createDecorationText(entityInfo);
                entity.onCreate();

                if (entityCreator != null) {
                    entityCreator.onEntityCreatedEvent(this, entity);
                }
                break;
            case "COLLIDER":

                CollisionPoly collisionPoly = createCollider(entityInfo);

                if (entityCreator != null) {
                    entityCreator.onColliderCreatedEvent(collisionPoly, entityInfo);
                }
                break;
            case "MAPINFO":
                loadMapInfo(entityInfo);
                break;
            case "GAMEOBJECT":
            case "WAVE_MANAGER":
            case "WAVE":
            case "SPAWNPOINT":
            case "SPAWNPOINTPLAYER":
                if (entityCreator != null) {
                    entityCreator.createGameObject(this, entityInfo);
                }
                break;
            case "CAMNODE":
                if (entityCreator != null) {
                    entityCreator.createCustomObject(this, entityInfo, type);
                }
                break;
            case "CAMRECT":
                if (entityCreator != null) {
                    entityCreator.createCustomObject(this, entityInfo, type);
                }
                break;
            case "CINEMATICNODE":
                if (entityCreator != null) {
                    entityCreator.createCustomObject(this, entityInfo, type);
                }
                break;
            case "PATH":
                PathWay path = new PathWay(entityInfo);
                paths.put(path.name, path);
                break;

            default:
                // Any other type containing "GUI" is handed to createGUIEntity; the rest go to
                // createCustomObject with the type name.
                if (type.contains("GUI")) {
                    if (entityCreator != null) {
                        entityCreator.createGUIEntity(this, entityInfo, type);
                    }
                }else{
                    if (entityCreator != null) {
                        entityCreator.createCustomObject(this, entityInfo, type);
                    }
                }
                break;
        }
    }

    /**
     * Before buildGrid runs there is no grid, so the entity is only listed; buildGrid does not
     * place main-list entities later.
     */
    public void addEntity(Entity entity) {
        entities.add(entity);
        if (grid != null) {
            grid.moveEntity(entity);
        }
    }

    /**
     * A "moving" timeline effect joins both the main list and foregroundEntities; any other joins
     * one of them depending on mapType. Either way it is registered by name.
     */
    public Entity createTimelineFX(EntityMapInfo mapInfo) {
        String nameOfObject = mapInfo.name;
        Debug.print("createDecorationTimelineFX: " + nameOfObject);
        DecorationTimelineFX decorationTimelineFX;
        String subType = mapInfo.properties.getOrDefault("subType", "---").toLowerCase();
        if(subType.equals("moving")) {
            decorationTimelineFX = new DecorationTimelineFXMoving(mapInfo);
            entities.add(decorationTimelineFX);
            foregroundEntities.add(decorationTimelineFX);
        }else{
            decorationTimelineFX = new DecorationTimelineFX(mapInfo);
            if (mapType != 101)
                entities.add(decorationTimelineFX);
            else
                foregroundEntities.add(decorationTimelineFX);
        }
        entityMap.put(nameOfObject, decorationTimelineFX);
        return decorationTimelineFX;
    }

    public DecorationAnimation findDecorationAnimation(SkeletonResources skeletonResource, EntityMapInfo mapInfo) {
        if (mapInfo.properties.get("data") == null) {
        }
        return null;
    }


    /**
     * Any value of isTimelineFX, even an empty one, routes the definition to createTimelineFX
     * before a skeleton is loaded.
     */
    public Entity createDecorationAnimation(DictionaryKeyValue<String, String> info) {
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.loadWithSkeleton(this, info);
        if (mapInfo.properties.get("isTimelineFX") != null) {
            return createTimelineFX(mapInfo);
        }

        String nameOfObject = info.get("name");
        Debug.print("createDecorationAnimation: " + nameOfObject);

        SkeletonResources skeletonResources = loadSkeletonResources(mapInfo.skeletonName, mapInfo.sourcePath);

        DecorationAnimation decoAnimation = findDecorationAnimation(skeletonResources, mapInfo);

        if (decoAnimation == null) {
            String subType = mapInfo.properties.getOrDefault("subType", "---").toLowerCase();
            // Moving animations join both lists, so they are updated in the main loop and also
            // reached through the grid.
            if (subType.equals("moving")) {
                decoAnimation = new DecorationAnimationMoving(skeletonResources, mapInfo);
                entities.add(decoAnimation);
                foregroundEntities.add(decoAnimation);
            } else {
                decoAnimation = new DecorationAnimation(skeletonResources, mapInfo);
                if (mapType != 101)
                    entities.add(decoAnimation);
                else
                    foregroundEntities.add(decoAnimation);
            }
            entityMap.put(nameOfObject, decoAnimation);
        }
        return decoAnimation;
    }

    /**
     * Adds an entity to the visible list at most once per frame, using its updateStamps slot as
     * the marker.
     */
    public void addVisibleEntity(Entity entity) {
        if (updateStamps[entity.id % updateStamps.length] == -1) {
            visibleEntities.add(entity);
            updateStamps[entity.id % updateStamps.length] = entity.id;
            if (Debug.enabled)
                DebugScreenDisplay.addEntity(entity);
        }
    }

    /**
     * Draws in a fixed order: the sorted visible list, the paint-queue list, bullets, overlays,
     * then debug shapes, order connections, the optional grid, and colliders on top. Entities
     * flagged removed during the frame are skipped in each pass.
     */
    public void renderAll(PolygonSpriteBatch polygonSpriteBatch) {
        if (Debug.enabled) {
            DebugScreenDisplay.addLine("total entities", "" + entities.size());
            if (mapType == 101) {
                if(LevelInfo.getCurrentLevel() != null) {
                    DebugScreenDisplay.addText("map ", LevelInfo.getCurrentLevel().getMapName());
                }
            }
        }
        visibleEntities.size();
        paintedEntities.size();
        for (int i = 0; i < visibleEntities.size(); i++) {
            Entity entity = visibleEntities.get(i);
            if (entity.isRemovedForSteam()) {
                continue;
            }
            entity.render(polygonSpriteBatch, boundsMin);

            if (Debug.enabled && !DebugEntityEditor.editing) {
                entity.renderDebug(polygonSpriteBatch, boundsMin);
            }
            if (Debug.enabled && Debug.showLabels) {
                // Debug labels start 100 units below the entity and each further label goes 25
                // units lower.
                float dx = entity.position.x - boundsMin.x;
                float dy = entity.position.y - boundsMin.y - 100f;
                Iterator<String> labels = entity.debugTexts.iterator();
                while (labels.moveNext()) {
                    Bitmap.drawString(polygonSpriteBatch, labels.current(), dx, dy, 0.9f);
                    dy -= 25f;
                }
            }
            if (Debug.showNames) {
                String name = entity.debugName;
                if (name != null && entity.position != null) {
                    Bitmap.drawLabel(polygonSpriteBatch, name, entity.position.x - (entity.maxX - entity.minX) / 2, entity.position.y, boundsMin);
                }
            }

        }

        // Render paintedEntities
        for (int i = 0; i < paintedEntities.size(); i++) {
            Entity entity = paintedEntities.get(i);
            if (entity.isRemovedForSteam()) {
                continue;
            }
            entity.render(polygonSpriteBatch, boundsMin);

            if (Debug.enabled && !DebugEntityEditor.editing) {
                entity.renderDebug(polygonSpriteBatch, boundsMin);
            }
            if (Debug.enabled && Debug.showLabels){
                float dx = entity.position.x - boundsMin.x;
                float dy = entity.position.y - boundsMin.y - 100f;
                Iterator<String> labels = entity.debugTexts.iterator();
                while (labels.moveNext()) {
                    Bitmap.drawString(polygonSpriteBatch, labels.current(), dx, dy, 0.9f);
                    dy -= 25f;
                }
            }
            if (Debug.showNames) {
                String name = entity.debugName;
                if (name != null && entity.position != null) {
                    Bitmap.drawLabel(polygonSpriteBatch, name, entity.position.x, entity.position.y, boundsMin);
                }
            }
        }

        CustomBulletManager.getInstance().render(polygonSpriteBatch);

        for (int i = 0; i < overlayEntities.size(); i++) {
            Entity entity = overlayEntities.get(i);
            if (entity.isRemovedForSteam()) {
                continue;
            }
            overlayEntities.get(i).renderOverlay(polygonSpriteBatch, boundsMin);

            if (Debug.enabled && !DebugEntityEditor.editing) {
                entity.renderDebug(polygonSpriteBatch, boundsMin);
            }
        }
        if (Debug.enabled) {
            CinematicManager.render(polygonSpriteBatch, boundsMin);
            CinematicManager.renderOverlay(polygonSpriteBatch, boundsMin);
        }
        if (Debug.enabled && !DebugEntityEditor.editing) {
            updateRect.drawDebug(polygonSpriteBatch, "updateRect", boundsMin, 0, 255, 0, 255, CameraController.debugTint);
            soundRect.drawDebug(polygonSpriteBatch, "soundRect", boundsMin, 0, 255, 255, 255, CameraController.debugTint);
            paintRect.drawDebug(polygonSpriteBatch, "paintRect", boundsMin, 0, 255, 0, 255, CameraController.debugTint);
            objectRemoveRect.drawDebug(polygonSpriteBatch, "objectRemoveRect", boundsMin, 255, 0, 0, 255, CameraController.debugTint);
            bulletRemoveRect.drawDebug(polygonSpriteBatch, "bulletRemoveRect", boundsMin, 255, 0, 0, 255, CameraController.debugTint);
        }

        OrderTracker.drawConnections(polygonSpriteBatch, boundsMin);

        if (Debug.showGrid) {
            grid.render(polygonSpriteBatch, boundsMin);
        }

        renderColliders(polygonSpriteBatch);

    }

    /**
     * Finds the collider under a point, trying previous first so a point that stays inside the
     * same collider avoids the cell search. Among colliders in the point's cell that contain it,
     * the highest priority wins and an equal priority keeps the earlier one; every containing
     * collider gets hitX and hitY set. A point outside the grid gives null.
     */
    public CollisionPoly findCollisionPoly(float x, float y, CollisionPoly previous) {
        CollisionPoly hit = null;
        if (previous != null && previous.containsPoint(x, y)) {
            hit = previous;
            previous.hitX = x;
            previous.hitY = y;
            return previous;
        }

        int cellIndex = grid.getCellIndexAt(x, y);
        if (cellIndex >= 0 && cellIndex <= grid.cells.length - 1) {
            collidersAtPoint = grid.getCell(cellIndex).getColliders();

            Iterator<Integer> itr = collidersAtPoint.keyIterator();
            while (itr.moveNext()) {
                CollisionPoly poly = collidersAtPoint.get(itr.current());
                if (poly.containsPoint(x, y)) {
                    poly.hitX = x;
                    poly.hitY = y;
                    if (hit == null || (poly.getPriority() > hit.getPriority())) {
                        hit = poly;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Returns the cell's own collider dictionary, not a copy, or null for a point outside the
     * grid.
     */
    public DictionaryKeyValue<Integer, CollisionPoly> getCollidersAt(float x, float y) {
        int cellIndex = grid.getCellIndexAt(x, y);
        if (cellIndex >= 0 && cellIndex <= grid.cells.length - 1) {
            return grid.getCell(cellIndex).getColliders();
        }

        return null;
    }

    /**
     * Colliders sharing any bit with mask are skipped: with mask 4, a collider with mask 6 (4 and
     * 6 give 4) is skipped and one with mask 3 (giving 0) is tested.
     */
    public CollisionPoly findCollisionPolyByMask(float x, float y, int mask) {
        CollisionPoly hit = null;
        int cellIndex = grid.getCellIndexAt(x, y);
        if (cellIndex >= 0 && cellIndex <= grid.cells.length - 1) {
            collidersAtPoint = grid.getCell(cellIndex).getColliders();

            Iterator<Integer> itr = collidersAtPoint.keyIterator();
            while (itr.moveNext()) {
                CollisionPoly collisionPoly = collidersAtPoint.get(itr.current());
                if ((collisionPoly.mask & mask) != 0) {
                    continue;
                }
                if (collisionPoly.containsPoint(x, y)) {
                    collisionPoly.hitX = x;
                    collisionPoly.hitY = y;
                    if (hit == null || (collisionPoly.getPriority() > hit.getPriority())) {
                        hit = collisionPoly;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Like findCollisionPolyByMask with the previous-collider shortcut; previous is returned if it
     * still contains the point, without the mask test.
     */
    public CollisionPoly findCollisionPolyWithMask(float x, float y, int withMask, CollisionPoly previous) {
        CollisionPoly hit = null;
        if (previous != null && previous.containsPoint(x, y)) {
            hit = previous;
            previous.hitX = x;
            previous.hitY = y;
            return previous;
        }

        int cellIndex = grid.getCellIndexAt(x, y);
        if (cellIndex >= 0 && cellIndex <= grid.cells.length - 1) {
            collidersAtPoint = grid.getCell(cellIndex).getColliders();

            Iterator<Integer> itr = collidersAtPoint.keyIterator();
            while (itr.moveNext()) {
                CollisionPoly collisionPoly = collidersAtPoint.get(itr.current());
                if ((collisionPoly.mask & withMask) != 0) {
                    continue;
                }
                if (collisionPoly.containsPoint(x, y)) {
                    collisionPoly.hitX = x;
                    collisionPoly.hitY = y;
                    if (hit == null || (collisionPoly.getPriority() > hit.getPriority())) {
                        hit = collisionPoly;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * The atlas path is the source map's folder, then dataFolderName, then the name, loaded at
     * scale 1.
     */
    public final SkeletonResources loadDecoSkeleton(String name, String sourcePath) {
        Debug.print("loadDecoSkeleton : " + name);
        Debug.print("mapDataFolderName : " + dataFolderName);
        String atlasFile = sourcePath.substring(0, sourcePath.lastIndexOf('/')) + "/" + dataFolderName + "/" + name;
        Debug.print("creating skeletonResources1 : " + atlasFile);
        SkeletonResources skeletonResource = new SkeletonResources(atlasFile, 1.0f);
        return skeletonResource;
    }

    /**
     * Replaces the vertices with the convex hull of the vertices and edges, and turns bounds into
     * world extents: position (100, 200) with bounds (-10, -20, 30, 40) gives x from 90 to 130 and
     * y from 180 to 240. The collider is marked complexShape when the sample test with 15 fails,
     * and is added to colliders for buildGrid.
     */
    public final CollisionPoly createCollisionPoly(String nameOfObject, float[] position, float[] bounds, float[][] vertex, float[][] edge, DictionaryKeyValue<String, String> properties) {
        vertex = Utility.convexHull(vertex, edge);

        float tMinX = position[0] + bounds[0];
        float tMinY = position[1] + bounds[1];
        float tMaxX = position[0] + bounds[2];
        float tMaxY = position[1] + bounds[3];

        CollisionPoly collisionPoly = new CollisionPoly(nameOfObject, position, vertex, tMinX, tMaxX, tMinY, tMaxY, properties);
        if(!Utility.isPolygonSampleClear(collisionPoly, 15)){
            Debug.print("Collision poly "+nameOfObject + " may cause problems in collision detection due to it's complex shape");
        }
        collisionPoly.complexShape = !Utility.isPolygonSampleClear(collisionPoly, 15);

        this.colliders.add(collisionPoly);
        return collisionPoly;
    }

    /**
     * Parses a COLLIDER block: position and bounds as float lists, vertices and edges as "),("
     * separated rows, and attributes as "key=value" pairs split on ";".
     */
    public final CollisionPoly createCollider(DictionaryKeyValue<String, String> info) {

        // get the collider name
        String nameOfObject = info.get("name");

        // parse the position
        float[] position = Utility.parseFloats(info.get("position"));

        //parse bounds
        float[] bounds = Utility.parseFloats(info.get("bounds"));

        //parse vertex and edges
        String[] stringVertices = Utility.splitByDelimiter(info.get("vertices"), "),(");
        float[][] vertex = Utility.parseFloatRows(stringVertices);

        String[] stringEdges = Utility.splitByDelimiter(info.get("edges"), "),(");
        float[][] edge = Utility.parseFloatRows(stringEdges);

        String mAttributesStr = info.get("attributes");
        String[] mAttributes = Utility.splitByDelimiter(mAttributesStr, ";");
        DictionaryKeyValue<String, String> properties = Utility.splitKeyValuePairs(mAttributes, "=");

        return createCollisionPoly(nameOfObject, position, bounds, vertex, edge, properties);
    }

    /**
     * Sorts entitiesToSort in place by baseZ, with the pivot taken from the middle element.
     * Example: baseZ [5, 1, 3] picks pivot 1, swaps the first two to get [1, 5, 3], then sorts [5,
     * 3] with pivot 5 into [3, 5], ending with [1, 3, 5].
     */
    public void quickSort(int left, int right, ArrayList<Entity> entitiesToSort) {

        int i = left, j = right;
        float pivot = entitiesToSort.get(left + (right - left) / 2).baseZ;

        while (i <= j) {
            // This is a Hoare-style partition on baseZ in ascending order. It is not stable, so
            // entities with equal keys may change order between frames.
            while (entitiesToSort.get(i).baseZ < pivot) {
                i++;
            }

            while (entitiesToSort.get(j).baseZ > pivot) {
                j--;
            }

            if (i <= j) {
                swapEntities(i, j, entitiesToSort);
                i++;
                j--;
            }
        }

        if (left < j) {
            quickSort(left, j, entitiesToSort);
        }

        if (i < right) {
            quickSort(i, right, entitiesToSort);
        }
    }

    /**
     * Nearest live EnemyCustomAnim in the visible cells by straight-line distance, using the same
     * horizontal camera test as getVisibleGameObjects; the source object and anything in
     * ignoreThisList are skipped, and null is returned when nothing qualifies.
     */
    public GameObject findNearestEnemy(GameObject fromGameObject, ArrayList<GameObject> ignoreThisList) {
        ArrayList<GameObject> list = new ArrayList<GameObject>();
        GameObject desiredGameObject = null;
        float maxDistance = Float.MAX_VALUE;

        for (int i = 0; i < visibleCellIndices.length; i++) {
            GridCell cell = grid.getCell(visibleCellIndices[i]);
            DictionaryKeyValue<Integer, GameObject> dict = cell.getEnemies();

            Iterator<Integer> itr = dict.keyIterator();
            while (itr.moveNext()) {
                int key = itr.current();
                GameObject e = dict.get(key);

                if (e instanceof EnemyCustomAnim && !list.contains(e) && (e.minX >= CameraController.getLeft() && e.minX <= CameraController.getRight() || (e.maxX >= CameraController.getLeft() && e.maxX <= CameraController.getRight()))) {
                    if (e.health > 0) {
                        if (!e.equals(fromGameObject)) {
                            if (ignoreThisList == null || !ignoreThisList.contains(e)) {
                                float distance = Utility.distanceBetweenPoints(fromGameObject.position, e.position);
                                if (distance < maxDistance) {
                                    maxDistance = distance;
                                    desiredGameObject = e;
                                }
                            }
                        }
                    }
                }
            }
        }
        return desiredGameObject;
    }

    /**
     * Searches the enemy dictionaries of the update cells for the closest target within range that
     * can be targeted, overlaps paintRect, is not hidden and is paintable; ids in ignoreIds are
     * skipped by a linear search. Health is read from the entity's gameObject, and null is
     * returned when nothing qualifies.
     */
    public GameObject findNearestGameObject(Point fromPosition, float range, ArrayList<Integer> ignoreIds) {
        int[] cellIndices = updateCellIndices;
        GameObject desiredGameObject = null;
        float maxDistance = Float.MAX_VALUE;
        for (int i = 0; i < cellIndices.length; i++) {
            if (cellIndices[i] >= 0 && cellIndices[i] < grid.cells.length) {
                DictionaryKeyValue<Integer, GameObject> dict = grid.getCell(cellIndices[i]).getEnemies();

                Iterator<Integer> itr = dict.keyIterator();
                while (itr.moveNext()) {
                    GameObject e = dict.get(itr.current());

                    if (!e.canTarget || !e.overlapsRect(PolygonMap.paintRect) || e.hidden || !e.paintable) {
                        continue;
                    }

                    if (ignoreIds != null) {
                        int j = 0;
                        while (j < ignoreIds.size()) {
                            if (e.getUniqueId() == ignoreIds.get(j)) {
                                break;
                            }
                            j++;
                        }

                        if (j < ignoreIds.size()) {
                            continue;
                        }
                    }
                    // Squared distances avoid a square root. For example, a range of 300 accepts squaredDistance
                    // below 90000.
                    float squaredDistance = Utility.squaredDistanceBetweenPoints(fromPosition, e.position);
                    if (e.gameObject.health > 0 && squaredDistance < (range * range) && squaredDistance < maxDistance) {
                        maxDistance = squaredDistance;
                        desiredGameObject = e;
                    }
                }
            }
        }

        return desiredGameObject;
    }

    /**
     * Sends the event to every non-null entity in the main list; after dispose2 the list is null
     * and nothing happens.
     */
    public void applyToEntities(int event) {
        if (this.entities == null)
            return;
        Iterator<Entity> iterator = new Iterator<Entity>(this.entities.getElements());
        while (iterator.moveNext()) {
            Entity entity = iterator.current();
            if (entity != null) {
                entity.onEvent(event);
            }
        }
    }

    /**
     * Same as createInstance.
     */
    public static PolygonMap newInstance() {
        return createInstance();
    }

    /**
     * The frame's map work: entities update and the visible list is built.
     */
    public void preUpdate() {
        paintMap();
    }

    /**
     * Runs the updatable entities and the message queue after paintMap.
     */
    public void update() {
        tickUpdatables();
    }

    /**
     * Entities draw relative to boundsMin; the batch moves them by where the camera looks.
     */
    public void draw(PolygonSpriteBatch batch) {
        // The transform is copied before changing it so it can be restored after drawing. Example:
        // boundsMin (100, 50) with camera left 300 and top 20 translates by (-200, 30).
        Matrix4 saved = batch.getTransformMatrix().cpy();
        batch.setTransformMatrix(saved.cpy().translate(boundsMin.x - CameraController.camera.left, boundsMin.y - CameraController.camera.top, 0));
        renderAll(batch);
        batch.setTransformMatrix(saved);
    }

    /**
     * Same as draw.
     */
    public void paint(PolygonSpriteBatch batch) {
        draw(batch);
    }

    /**
     * Draws HUD content and messages without emptying the updatable list, so call it before
     * drawOverlay, which does empty it.
     */
    public void drawForeground(PolygonSpriteBatch batch) {
        renderUpdatableEntities(batch);
    }

    /**
     * Draws the updatable layer with the given offset and empties the updatable list.
     */
    public void drawOverlay(PolygonSpriteBatch batch, Point offset) {
        renderEntities(batch, offset);
    }

    /**
     * Returns the live list, so changes by the caller affect the map.
     */
    public ArrayList<GameObject> getGameObjects() {
        return gameObjects;
    }
}
