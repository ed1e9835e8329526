/*
 * Turns map records into game entities and registers them with a PolygonMap through the
 * PolygonMapEntityCreator callbacks. A record passed to createGameObject is parsed into an
 * EntityMapInfo. getGameObject then picks what to build by case-insensitive substring tests on the
 * entity name, and the first test that matches wins. The private createGameObject files the result
 * into the map. createCustomObject handles graphs, camera nodes, switches, sound and music nodes,
 * and cinematics, while onEntityCreatedEvent swaps decoration polygons marked as moving for
 * animated copies. Every path writes into the static PolygonMap registries (entityMap,
 * gameObjectMap, waveMap, namedGameObjects, graphs) as well as the map's own entity, collision and
 * enemy lists.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GlobalObject;
import com.taltavik.gamemanager.HelpText;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.gamemanager.SlowMoDrawOrder;
import com.taltavik.gamemanager.StaticLight;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraAutoScroll;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.gamemanager.sound.SoundNode;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.cooking.CustomContainer;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.idle.FoodContainer;
import com.taltavik.newgameproject.idle.IdleButton;
import com.taltavik.newgameproject.idle.IdleDeliveryPerson;
import com.taltavik.newgameproject.idle.IdleWaiter;
import com.taltavik.newgameproject.idle.Lift;
import com.taltavik.newgameproject.idle.LiftGuy;
import com.taltavik.newgameproject.idle.Manager;
import com.taltavik.newgameproject.idle.ManagerSlot;
import com.taltavik.newgameproject.menu.DailyPackDisplay;
import com.taltavik.newgameproject.player.ExplosiveObject;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.tests.RIGraph;

/**
 * The static helpers below are the registration primitives: list membership makes an entity part
 * of the map, and the entityMap entry makes it findable by name.
 */
public class EntityCreatorAlphaGuns2 implements PolygonMapEntityCreator {
    public int randomno = 0;

    /**
     * Adds to the map's collision list only; the object is neither named nor put in the entity
     * list.
     */
    public static void addElementCollisionList(PolygonMap polygonMap, GameObject gameObject) {
        polygonMap.gameObjectList.add(gameObject);
    }

    /**
     * The entity is always listed, but it is only put in the shared name map when name is
     * non-null. A duplicate name replaces the earlier name entry, while the earlier entity stays
     * in the list.
     */
    public static void addElementEntityList(PolygonMap polygonMap, Entity entity, String name) {
        polygonMap.entityList.add(entity);
        if (name != null) {
            PolygonMap.entityMap.put(name, entity);
        }
    }

    /**
     * Enemy bullets go to the manager passed in, unlike player bullets, which go to the singleton;
     * the name entry is optional, as in addElementEntityList.
     */
    public static void addElementToCustomBulletList(CustomBulletManager customBulletManager, CustomBullet customBullet, String name) {
        customBulletManager.getEnemyBullets().add(customBullet);
        if (name != null) {
            PolygonMap.entityMap.put(name, customBullet);
        }
    }

    /**
     * Unlike addElementEntityList, this names the entity without a null check. It also puts the
     * entity's gameObject in the collision list when it has one, so an entity without a gameObject
     * is listed but cannot collide. The attributes argument is not read here.
     */
    public static void addToList(PolygonMap polygonMap, Entity entity, String name, DictionaryKeyValue<String, String> attributes) {
        PolygonMap.entityMap.put(name, entity);
        polygonMap.entityList.add(entity);

        if (entity.gameObject != null) {
            polygonMap.gameObjectList.add(entity.gameObject);
        }
    }

    public static void addToPlayerCustomBulletList(PolygonMap polygonMap, CustomBullet customBullet, String name) {
        // Player bullets go to the singleton manager, not to the given map. They are named only
        // when name is non-null.
        CustomBulletManager.getInstance().getPlayerBullets().add(customBullet);
        if (name != null) {
            PolygonMap.entityMap.put(name, customBullet);
        }
    }

    /**
     * Casts the entity to GameObject for the collision list, so it is only for entities that are
     * themselves GameObjects, such as Player.
     */
    public static void addtoEntityAndCollisionList(PolygonMap polygonMap, Entity entity, String name) {
        addElementEntityList(polygonMap, entity, name);
        addElementCollisionList(polygonMap, (GameObject) entity);
    }

    public static void addtoEntityAndCollisionListForWave(PolygonMap polygonMap, Entity entity, String name) {
        addElementEntityList(polygonMap, entity, name);
        addElementCollisionList(polygonMap, (GameObject) entity);
    }

    /**
     * Only names containing "enemyCustomAnim" produce an enemy, built from the resource path. Any
     * other name containing "Enemy" yields null, which getGameObject passes on as "nothing to
     * register". A created enemy is initialized, added to the map's enemy list, and then also
     * registered by the caller.
     */
    private Entity createEnemyObject(PolygonMap polygonMap, EntityMapInfo entityMapInfo) {
        Entity enemy = null;
        if (entityMapInfo.name.toUpperCase().contains("enemyCustomAnim".toUpperCase())) {
            enemy = PolygonMap.getInstance().createEnemyCustomAnimation(entityMapInfo.resourcePath);
        }

        if (enemy != null) {
            enemy.initialize();
            // Cast is required because enemyList holds Enemy, so createEnemyCustomAnimation must
            // return an Enemy subtype here.
            polygonMap.enemyList.add((Enemy) enemy);
            return enemy;
        }
        return null;
    }

    /**
     * Both branches list and name the switch the same way. A switch carrying a parentWave
     * attribute is also put in gameObjectMap under its name, so it can be looked up by name there.
     */
    private Entity createSwitch(PolygonMap polygonMap, EntityMapInfo entityMapInfo) {
        Switch_v2 switchObject = new Switch_v2(entityMapInfo);
        if (switchObject.entityMapInfo.attributes.containsKey("parentWave")) {
            addToList(polygonMap, switchObject, entityMapInfo.name, entityMapInfo.attributes);
            PolygonMap.gameObjectMap.put(switchObject.entityMapInfo.name, switchObject.gameObject);
        } else {
            addToList(polygonMap, switchObject, entityMapInfo.name, entityMapInfo.attributes);
        }
        // State is reset only after registration, so the switch already sits in the lists and maps
        // when resetState runs.
        switchObject.resetState();
        return switchObject;
    }

    /**
     * Builds a DecorationPolygonMoving from a static decoration polygon's transform and attributes
     * and puts it in the static polygon's place. Missing attributes fall back to defaults: start
     * 0, destination 360, angular velocity 0, speed 0, path "loop", stop timer 0, one stop
     * division. Boolean flags count as set only when the value is exactly "true".
     */
    private void loadMovingDecoPoly(PolygonMap polygonMap, DecorationPolygon decorationPolygon) {
        String startAngle = decorationPolygon.entityMapInfo.attributes.getOrDefault("startAngle", "0");
        String destinationAngle = decorationPolygon.entityMapInfo.attributes.getOrDefault("destinationAngle", "360");
        String angularVelocity = decorationPolygon.entityMapInfo.attributes.getOrDefault("angularVelocity", "0");
        String rotationType = decorationPolygon.entityMapInfo.attributes.get("rotationType");
        String speed = decorationPolygon.entityMapInfo.attributes.getOrDefault("speed", "0");
        String pathType = decorationPolygon.entityMapInfo.attributes.getOrDefault("pathType", "loop");
        String stopTimer = decorationPolygon.entityMapInfo.attributes.getOrDefault("stopTimer", "0");
        String stopDivisions = decorationPolygon.entityMapInfo.attributes.getOrDefault("stopDivisions", "1");
        DecorationPolygonMoving decorationPolygonMoving = new DecorationPolygonMoving(decorationPolygon.entityMapInfo);
        decorationPolygonMoving.name = decorationPolygon.name;
        // The position Point is shared by reference with the static polygon, while initialPosition
        // gets its own copy of the x and y values, so later movement does not change the recorded
        // start.
        decorationPolygonMoving.position = decorationPolygon.position;
        Point initialPosition = decorationPolygonMoving.initialPosition;
        Point position = decorationPolygonMoving.position;
        initialPosition.x = position.x;
        initialPosition.y = position.y;
        decorationPolygonMoving.setPosition(position.x, position.y);
        decorationPolygonMoving.rotation = decorationPolygon.rotation;
        decorationPolygonMoving.scaleX = decorationPolygon.scaleX;
        decorationPolygonMoving.scaleY = decorationPolygon.scaleY;
        decorationPolygonMoving.drawOrder = decorationPolygon.drawOrder;

        decorationPolygonMoving.lockX = decorationPolygon.entityMapInfo.attributes.getOrDefault("lockX", "false").equals("true");
        // This flag depends only on whether the key is present; any value, even "false", turns it
        // on.
        if (decorationPolygon.entityMapInfo.attributes.containsKey("dontRotateWithParent")) {
            decorationPolygonMoving.dontRotateWithParent = true;
        }
        decorationPolygonMoving.lockY = decorationPolygon.entityMapInfo.attributes.getOrDefault("lockY", "false").equals("true");
        decorationPolygonMoving.staticX = decorationPolygon.entityMapInfo.attributes.getOrDefault("staticX", "false").equals("true");
        decorationPolygonMoving.staticY = decorationPolygon.entityMapInfo.attributes.getOrDefault("staticY", "false").equals("true");
        // The bounds are copied so the moving copy starts with the same extent as the static
        // polygon.
        decorationPolygonMoving.left = decorationPolygon.left;
        decorationPolygonMoving.right = decorationPolygon.right;
        decorationPolygonMoving.top = decorationPolygon.top;
        decorationPolygonMoving.bottom = decorationPolygon.bottom;
        // the moving polygon replaces the static one in the entity list
        polygonMap.entityList.remove(decorationPolygon);
        polygonMap.entityList.add(decorationPolygonMoving);
        // The name now points at the moving copy, so lookups by name never return the removed
        // static polygon.
        PolygonMap.entityMap.put(decorationPolygonMoving.name, decorationPolygonMoving);
        decorationPolygonMoving.setAttributes(decorationPolygon.entityMapInfo.attributes);
        // angularVelocity defaults to "0" when absent, so parsing succeeds and the fallback below
        // can be reached.
        decorationPolygonMoving.setRotationValues(Float.parseFloat(startAngle), Float.parseFloat(destinationAngle), Float.parseFloat(angularVelocity));
        // Stop timer and stop divisions are parsed as integers, so a value such as "1.5" throws
        // NumberFormatException here.
        decorationPolygonMoving.setStopTimer(Integer.parseInt(stopTimer));
        int divisionCount = Integer.parseInt(stopDivisions);
        // Reads the angles after setRotationValues has run, so this line must stay after that
        // call. For example, if the angles read here are 0 and 360 and stopDivisions is 4, the
        // step is 90.
        decorationPolygonMoving.angleStep = Math.abs(decorationPolygonMoving.targetAngle - decorationPolygonMoving.initialAngle) / divisionCount;
        decorationPolygonMoving.setSpeed(Float.parseFloat(speed));
        // pingPong maps to 1 and once maps to 2. Any other value, including the default "loop",
        // makes no call and leaves the path type as DecorationPolygonMoving sets it.
        if (pathType.equalsIgnoreCase("pingPong")) {
            decorationPolygonMoving.setPathType(1);
        } else if (pathType.equalsIgnoreCase("once")) {
            decorationPolygonMoving.setPathType(2);
        }
        // The rotation codes are pingPong 1, once 2, loop 3 and path 4, and an unrecognized value
        // makes no call.
        if (rotationType != null) {
            if (rotationType.equalsIgnoreCase("once")) {
                decorationPolygonMoving.setRotationType(2);
            } else if (rotationType.equalsIgnoreCase("pingPong")) {
                decorationPolygonMoving.setRotationType(1);
            } else if (rotationType.equalsIgnoreCase("loop")) {
                decorationPolygonMoving.setRotationType(3);
            } else if (rotationType.equalsIgnoreCase("path")) {
                decorationPolygonMoving.setRotationType(4);
            }
        } else {
            // Without a rotationType attribute, the rotation is zeroed even if angles or angular
            // velocity were given. angleStep has already been computed from the earlier values.
            decorationPolygonMoving.setRotationValues(0.0f, 0.0f, 0.0f);
        }
        PolygonMap.entityMap.put(decorationPolygonMoving.name, decorationPolygonMoving);
        // Initialization comes last, after every value has been applied.
        decorationPolygonMoving.initialize();
    }

    @Override // com.taltavik.gamemanager.PolygonMapEntityCreator
    public void createCustomObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> record, String type) {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initialize(polygonMap, record);
        String upperCase = entityMapInfo.name.toUpperCase();
        String name = entityMapInfo.name;
        if (type.equals("GRAPH")) {
            // Vertex rows are split on "),(", so the record holds a list like "(x1,y1),(x2,y2)".
            // Graph attributes are "key=value" pairs separated by ";".
            float[][] parseFloatRows = Utility.parseFloatRows(Utility.splitByDelimiter(record.get("vertices"), "),("));
            float[] parseFloats = Utility.parseFloats(record.get("bounds"));
            RIGraph rIGraph = new RIGraph(entityMapInfo.name, parseFloatRows, parseFloats, Utility.splitKeyValuePairs(Utility.splitByDelimiter(record.get("attributes"), ";"), "="));
            // The graph is kept only in the static graphs registry under the entity name and is
            // not added to the entity list.
            PolygonMap.graphs.put(name, rIGraph);
        } else if (upperCase.contains("cameraBound".toUpperCase())) {
            return;
        } else {
            if (upperCase.contains("testConvex".toUpperCase())) {
                float[][] parseFloatRows2 = Utility.parseFloatRows(Utility.splitByDelimiter(record.get("vertices"), "),("));
                Utility.polygonOrientation(Utility.convexHull(parseFloatRows2, Utility.parseFloatRows(Utility.splitByDelimiter(record.get("edges"), "),("))));
            } else if (upperCase.contains("levelAnimation".toUpperCase())) {
                Utility.parseFloats(record.get("scale"));
            } else if (entityMapInfo.objectType.equalsIgnoreCase("CAMNODE")) {
                if (upperCase.contains("TeleportNode".toUpperCase())) {
                    CameraController.addTeleportNode(entityMapInfo.position, record);
                } else if (upperCase.contains("LevelSelectNode".toUpperCase())) {
                    CameraController.addLevelSelectNode(entityMapInfo.position, record);
                } else {
                    CameraController.addNode(entityMapInfo.position, record);
                }
            } else if (entityMapInfo.objectType.equalsIgnoreCase("CAMRECT")) {
                CameraController.addCameraRect(entityMapInfo.position, record);
            } else if (upperCase.contains("Switch".toUpperCase())) {
                createSwitch(polygonMap, entityMapInfo);
            } else if (Utility.equalsIgnoreCase2(type, "soundNode")) {
                addElementEntityList(polygonMap, new SoundNode(entityMapInfo), name);
            } else if (Utility.equalsIgnoreCase2(type, "musicNode")) {
                addElementEntityList(polygonMap, new MusicNode(entityMapInfo), name);
            } else if (type.equalsIgnoreCase("cinematicNode") || upperCase.contains("Animation_Node".toUpperCase()) || upperCase.contains("Cinematic_Node".toUpperCase())) {
                Cinematic cinematic = new Cinematic(name, entityMapInfo.position, entityMapInfo.bounds, entityMapInfo.attributes, polygonMap, entityMapInfo);
                CinematicManager.addCinematic(cinematic);
                PolygonMap.entityMap.put(name, cinematic);
            }
        }
    }

    @Override // com.taltavik.gamemanager.PolygonMapEntityCreator
    public void createGUIEntity(PolygonMap polygonMap, DictionaryKeyValue<String, String> record, String type) {
    }

    @Override // com.taltavik.gamemanager.PolygonMapEntityCreator
    public void createGameObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> record) {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initialize(polygonMap, record);
        if (entityMapInfo.skipCreation) {
            return;
        }
        createGameObject(polygonMap, entityMapInfo);
    }

    /**
     * Creates an entity during play by building the key/value record a map file would give and
     * feeding it through the normal createGameObject path, so the same name dispatch and
     * registration apply.
     */
    public void createGameObjectOnRuntime(PolygonMap polygonMap, String name, float x, float y) {
        // Builds the same key/value entry a map file would supply, with z fixed at 15. With x =
        // 10.5 and y = -3, the position becomes "(10.5,-3.0,15)".
        String position = x + "," + y + ",15";
        DictionaryKeyValue record = new DictionaryKeyValue();
        record.put("name", name);
        record.put("rotation", "(0,0,0");
        record.put("bounds", "(-30,-30,30,30)");
        record.put("scale", "(1,1,1");
        String attributes = "";
        // For a .csv name, every key/value pair from the loaded CSV becomes "key=value;" and the
        // last separator is trimmed. For example, pairs a=1 and b=2 give "a=1;b=2". Any other name
        // gets empty attributes.
        if (name.endsWith(".csv")) {
            DictionaryKeyValue csvAttributes = LoadResources.loadCsv(name);
            Iterator iterator = csvAttributes.keyIterator();
            while (iterator.moveNext()) {
                attributes = attributes + ((String) iterator.current()) + "=" + ((String) csvAttributes.get(iterator.current())) + ";";
            }
            record.put("attributes", attributes.substring(0, attributes.length() - 1));
        } else {
            record.put("attributes", "");
        }
        record.put("position", "(" + position + ")");
        record.put("type", "gameObject");
        createGameObject(polygonMap, record);
    }

    /**
     * Picks the entity type by testing whether the upper-cased name contains each upper-cased
     * keyword, so matching is case-insensitive. Tests run in order and the first hit decides. A
     * null result means either that nothing should be created or that the branch has already
     * registered the object itself, as Wave_Manager, player, wave, non-player SpawnPoint, Switch,
     * parachute and ObjectSpawner do.
     */
    public Entity getGameObject(PolygonMap polygonMap, EntityMapInfo entityMapInfo) {
        if (entityMapInfo.name.toUpperCase().contains("EmptyObject".toUpperCase())) {
            return new EmptyObject(entityMapInfo);
        }
        if (entityMapInfo.name.toUpperCase().contains("BulletSpawner".toUpperCase())) {
            return null;
        }
        // The wave manager registers itself in the entity and collision lists and returns null, so
        // createGameObject does not list it a second time. Because this test comes before the
        // "Manager" test, names like "Wave_Manager" never become idle Managers.
        if (entityMapInfo.name.toUpperCase().contains("Wave_Manager".toUpperCase())) {
            Entity waveManager = new WaveManager(entityMapInfo);
            waveManager.initialize();
            addElementEntityList(polygonMap, waveManager, entityMapInfo.name);
            ((ArrayList) polygonMap.gameObjectList).add((Object) waveManager);
            return null;
        }
        if (entityMapInfo.name.toUpperCase().contains("checkPoint".toUpperCase())) {
            return new Checkpoint(entityMapInfo);
        }
        if (entityMapInfo.name.toUpperCase().contains("dailyPackDisplay".toUpperCase())) {
            return new DailyPackDisplay(entityMapInfo);
        }
        if (entityMapInfo.name.toUpperCase().contains("smallHealthBar".toUpperCase())) {
            return new SmallHealthBar(entityMapInfo);
        }
        if (entityMapInfo.name.toUpperCase().contains("SpawnPointPlayer".toUpperCase())) {
            return null;
        }
        // Each of these skeleton-based types loads a second EntityMapInfo from the entity's
        // resource path. Its skeleton is passed to the constructor together with the original map
        // info.
        if (entityMapInfo.name.toUpperCase().contains("FoodContainer".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new FoodContainer(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }
        if (entityMapInfo.name.toUpperCase().contains("CustomContainer".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new CustomContainer(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }
        // Only the delivery person is initialized here; the other skeleton-based types are
        // returned without an initialize call.
        if (entityMapInfo.name.toUpperCase().contains("IdleDeliveryPerson".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            IdleDeliveryPerson deliveryPerson = new IdleDeliveryPerson(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
            deliveryPerson.initialize();
            return deliveryPerson;
        }
        if (entityMapInfo.name.toUpperCase().contains("IdleWaiter".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new IdleWaiter(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }
        // Any name containing "Button" reaches this branch if no earlier test matched, so later
        // keywords containing "Button" can never be reached.
        if (entityMapInfo.name.toUpperCase().contains("Button".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new IdleButton(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }

        // LiftGuy and ManagerSlot are tested before Lift and Manager, because their names contain
        // those shorter keywords and would otherwise be caught by the broader tests.
        if (entityMapInfo.name.toUpperCase().contains("LiftGuy".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new LiftGuy(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }

        if (entityMapInfo.name.toUpperCase().contains("ManagerSlot".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new ManagerSlot(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }

        // AdditiveObjectManager is excluded here so that it reaches its own branch further down.
        if (entityMapInfo.name.toUpperCase().contains("Manager".toUpperCase()) && !entityMapInfo.name.toUpperCase().contains("AdditiveObjectManager".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new Manager(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }

        if (entityMapInfo.name.toUpperCase().contains("Lift".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new Lift(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }

        if (entityMapInfo.name.toUpperCase().contains("Floor".toUpperCase())) {
            EntityMapInfo skeletonInfo = new EntityMapInfo();
            skeletonInfo.initializeFromPath(PolygonMap.getInstance(), entityMapInfo.resourcePath);
            return new Floor(PolygonMap.getInstance().createSkeletonFromInfo(skeletonInfo), entityMapInfo);
        }

        if (entityMapInfo.name.toUpperCase().contains("CustomVFX".toUpperCase())) {
            return new CustomVFX(entityMapInfo);
        }

        if (entityMapInfo.name.toUpperCase().contains("CustomVFX".toUpperCase())) {
            return new CustomVFX(entityMapInfo);
        }

        // Because this test comes before the "Enemy" test, a name containing both DamagingObject
        // and Enemy becomes an EnemyDamagingObject.
        if (entityMapInfo.name.toUpperCase().contains("DamagingObject".toUpperCase())) {
            return new EnemyDamagingObject(entityMapInfo);
        }

        // CustomContainer and CustomVFX are tested earlier, so only other names containing
        // "Customer" reach this branch.
        if (entityMapInfo.name.toUpperCase().contains("Customer".toUpperCase())) {
            return PolygonMap.getInstance().createCustomer(entityMapInfo.resourcePath);
        }

        if (entityMapInfo.name.toUpperCase().contains("Enemy".toUpperCase())) {
            return createEnemyObject(polygonMap, entityMapInfo);
        }

        // Player names are matched unless they also contain spawnPoint. No player is created when
        // the first map path contains "playerGuns".
        if (entityMapInfo.name.toUpperCase().contains("player".toUpperCase()) && !entityMapInfo.name.toUpperCase().contains("spawnPoint".toUpperCase())) {
            Debug.log("player found");
            if (polygonMap.mapPaths[0].contains("playerGuns")) {
                return null;
            }
            // The player is set up in order (initialize, setUp, applyMapInfo, finishSetUp) and
            // given controller id i + 1, which is 1 here. It is then registered with the player
            // query, the entity and collision lists, and ControllerManager. It returns null
            // because it is already registered.
            for (int i = 0; i < 1; i++) {
                Player player = new Player(entityMapInfo);
                player.initialize();
                player.setUp();
                player.applyMapInfo(entityMapInfo, true);
                player.finishSetUp();
                player.setControllerId(i + 1);
                ViewGameplay.playerQuery.addPlayer(player);
                addtoEntityAndCollisionList(polygonMap, player, entityMapInfo.name);
                ControllerManager.register(player, player.controllerId);
                ViewGameplay.playerQuery.getPlayer().counter.increment();
                ViewGameplay.playerQuery.getPlayer().counter.increment();
                ViewGameplay.playerQuery.getPlayer().counter.increment();
                ViewGameplay.playerQuery.getPlayer().counter.increment();
            }
            return null;
        }

        if (entityMapInfo.name.toUpperCase().contains("AdditiveObjectManager".toUpperCase())) {
            return new AdditiveObjectManager(entityMapInfo);
        }
        // Formation attacks are skipped entirely while Game.disableFormationAttacks is set.
        if (entityMapInfo.name.toUpperCase().contains("FormationAttack".toUpperCase())) {
            if (Game.disableFormationAttacks) {
                return null;
            }
            return new FormationAttack(entityMapInfo);
        } else if (entityMapInfo.name.toUpperCase().contains("GlobalObject".toUpperCase())) {
            return GlobalObject.create(entityMapInfo);
        } else if (entityMapInfo.name.toUpperCase().contains("directionPointer".toUpperCase())) {
            return new DirectionPointer(entityMapInfo);
        } else {
            if (entityMapInfo.name.toUpperCase().contains("bombSite".toUpperCase())) {
                return new BombSite(entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("slowMoDrawOrder".toUpperCase())) {
                return new SlowMoDrawOrder(entityMapInfo);
            }
            // "waveCounter" must be tested before "wave", because it contains that keyword and
            // would otherwise be built as a Wave.
            if (entityMapInfo.name.toUpperCase().contains("waveCounter".toUpperCase())) {
                return null;
            }
            // Waves are kept only in waveMap, not in the entity list.
            if (entityMapInfo.name.toUpperCase().contains("wave".toUpperCase())) {
                Wave wave = new Wave(entityMapInfo);
                PolygonMap.waveMap.put(entityMapInfo.name, wave);
                return null;
            }
            // Spawn points are listed and named, and also stored in namedGameObjects, but they are
            // not added to the collision list.
            if (entityMapInfo.name.toUpperCase().contains("SpawnPoint".toUpperCase()) && !entityMapInfo.name.toUpperCase().contains("player".toUpperCase())) {
                WaveManagerSpawnPoint waveManagerSpawnPoint = new WaveManagerSpawnPoint(entityMapInfo);
                addElementEntityList(polygonMap, waveManagerSpawnPoint, entityMapInfo.name);
                PolygonMap.namedGameObjects.put(entityMapInfo.name, waveManagerSpawnPoint);
                return null;
            }
            // PowerUps.isPowerUpVariant runs before the PowerUpGoldenEgg test, so any name it
            // accepts becomes a PowerUps.
            if (PowerUps.isPowerUpVariant(entityMapInfo.name)) {
                return new PowerUps(entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("PowerUpGoldenEgg".toUpperCase())) {
                return new PowerUpGoldenEgg(entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("SimpleObject".toUpperCase())) {
                return new SimpleObject(entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("TutorialMessage".toUpperCase())) {
                return new TutorialMessage(entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("CameraObject".toUpperCase())) {
                return new CameraObject(entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("HoverBoard".toUpperCase())) {
                return null;
            }
            if (entityMapInfo.name.toUpperCase().contains("HelpText".toUpperCase())) {
                return new HelpText(entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("RewardBasket".toUpperCase())) {
                return new RewardBasket(113, entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("ExplosiveObject".toUpperCase())) {
                return new ExplosiveObject(421, entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("DecorationTruck".toUpperCase())) {
                return new DecorationTruck(entityMapInfo);
            }
            // Switch names that reach this point go through createSwitch, which registers them, so
            // null is returned.
            if (entityMapInfo.name.toUpperCase().contains("Switch".toUpperCase())) {
                createSwitch(polygonMap, entityMapInfo);
                return null;
            }
            if (entityMapInfo.name.toUpperCase().contains("CameraAutoScroll".toUpperCase())) {
                return new CameraAutoScroll(entityMapInfo);
            }
            if (entityMapInfo.name.toUpperCase().contains("BubbleGenerator".toUpperCase())) {
                return new BubbleGenerator(entityMapInfo);
            }
            // The parachute is listed, named and put in the collision list here. Control then
            // reaches the final return null, so it is not registered again.
            if (entityMapInfo.name.toUpperCase().contains("parachute".toUpperCase())) {
                Parachute parachute = new Parachute(entityMapInfo);
                addElementEntityList(polygonMap, parachute, entityMapInfo.name);
                polygonMap.gameObjectList.add(parachute);
            } else if (entityMapInfo.name.toUpperCase().contains("ObjectSpawner".toUpperCase())) {
                // The ObjectSpawner is listed and added to the collision list but not named, so it
                // cannot be looked up in entityMap.
                ObjectSpawner objectSpawner = new ObjectSpawner(entityMapInfo);
                polygonMap.entityList.add(objectSpawner);
                polygonMap.gameObjectList.add(objectSpawner);
                return null;
            } else if (entityMapInfo.name.toUpperCase().contains("TutorialPanel".toUpperCase())) {
                return new TutorialPanel(entityMapInfo);
            }
        }

        return null;
    }

    @Override
    public void onColliderCreatedEvent(CollisionPoly collisionPoly, DictionaryKeyValue<String, String> record) {
    }

    @Override
    public void onEntityCreatedEvent(PolygonMap polygonMap, Entity entity) {
        boolean isStaticLight = entity instanceof StaticLight;
        if ((entity instanceof DecorationPolygon)) {
            DecorationPolygon decorationPolygon = (DecorationPolygon) entity;
            String subType = decorationPolygon.entityMapInfo.attributes.get("subType");
            if (subType != null && subType.equalsIgnoreCase("moving")) {
                loadMovingDecoPoly(polygonMap, decorationPolygon);
            }
        }
    }

    /**
     * Registers what getGameObject returned. Null means nothing to do. An entity with a parentWave
     * attribute is only named in entityMap and gameObjectMap and kept out of the map's lists. All
     * others are listed, named and added to collision through addToList.
     */
    private void createGameObject(PolygonMap polygonMap, EntityMapInfo entityMapInfo) {
        Entity gameObject = getGameObject(polygonMap, entityMapInfo);
        if (gameObject == null) {
            return;
        }
        if (gameObject.entityMapInfo.attributes.containsKey("parentWave")) {
            PolygonMap.entityMap.put(gameObject.entityMapInfo.name, gameObject);
            PolygonMap.gameObjectMap.put(gameObject.entityMapInfo.name, gameObject.gameObject);
            return;
        }
        addToList(polygonMap, gameObject, entityMapInfo.name, entityMapInfo.attributes);
    }
}
