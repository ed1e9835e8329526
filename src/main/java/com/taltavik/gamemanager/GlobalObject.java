/*
 * Keeps one global entity that listens to switch messages. String messages retarget or reconfigure
 * the current camera node, start shakes and vibration, and toggle enemy auto-recovery; float
 * messages set the draw order and the camera offsets, lerp and scaleMax. It renders only the
 * particle effects. getOrCreate builds the single instance on first use, and dispose clears it so
 * that the next call builds a new one.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class GlobalObject extends Entity {
    public static GlobalObject instance = null;

    public static GlobalObject getOrCreate(EntityMapInfo e) {
        // Arguments are ignored once an instance exists. With no map info, a default one named
        // after the class is built and the new object is added to the map's list; when map info is
        // given, the object is built but not added here.
        if (instance == null) {
            if (e == null) {
                e = new EntityMapInfo();
                e.setDefaults();
                e.name = GlobalObject.class.getSimpleName();
                instance = new GlobalObject(e);
                PolygonMap map = PolygonMap.getInstance();
                Entity entity = instance;
                EntityCreatorAlphaGuns2.addToList(map, entity, entity.name, e.attributes);
            } else {
                instance = new GlobalObject(e);
            }

        }
        return instance;
    }

    public static GlobalObject create(EntityMapInfo e) {
        return getOrCreate(e);
    }

    /**
     * The global object also takes the camera's switch messages.
     */
    public static GlobalObject getCameraEntity(EntityMapInfo e) {
        return getOrCreate(e);
    }

    public GlobalObject(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }


    @Override
    public void onCreated() {
    }

    public final void applySpineShake(String value, CamNode camNode) {
        int id;

        // The value format is name*duration: the name becomes an id through PlatformService, and
        // the duration is 1 when there is no * part, so "X*3" gives duration 3.
        String[] split = value.split("\\*");
        id = PlatformService.getIdFromName(split[0]);

        int duration = 1;

        if (split.length != 1)
            duration = Integer.parseInt(split[1]);

        String showWarning = null;
        // The warning text is built only when debugging is on; otherwise null is passed.
        if(Debug.enabled)
            showWarning = camNode.name + " " + value;
        CameraController.startSpineShake(id, duration, showWarning);
    }

    @Override
    public void onSwitchMessageString(Switch_v2 switch_v2, String switchId, String value) {
        CamNode camNode = CameraController.getCurrentNode();
        // Camera switches are ignored when no node is current; most setters below write config and
        // initialConfig alike.
        if (camNode != null) {
            if (switchId.equalsIgnoreCase("setCamNode") || switchId.equalsIgnoreCase("set")) {
                CamNode nodeTobeSet = CameraController.getNode(value);
                if (nodeTobeSet != null) {
                    // An unknown node name leaves the camera as it is.
                    nodeTobeSet.transitionFrom(CameraController.getCurrentNode());
                }
            } else if (switchId.equalsIgnoreCase("setTargetObject")) {
                Entity targetObject = PolygonMap.entityMap.get(value);
                // The name Player is resolved through the player query instead of the map,
                // overriding any map entry with that name.
                if (value.equals("Player")) {
                    targetObject = ViewGameplay.playerQuery.getPlayer();
                }
                CameraController.setTarget(targetObject);
            } else if (switchId.equalsIgnoreCase("isTrapPlayerX")) {
                // Only "true", in any case, enables this; any other value disables it.
                camNode.config.isTrapPlayerX = camNode.initialConfig.isTrapPlayerX = value.equalsIgnoreCase("true") ? true : false;
            } else if (switchId.equalsIgnoreCase("isTrapPlayerY")) {
                camNode.config.isTrapPlayerY = camNode.initialConfig.isTrapPlayerY = value.equalsIgnoreCase("true") ? true : false;
            } else if (switchId.equalsIgnoreCase("lockScrollX")) {
                // Stored as 1 for "true" and -1 for anything else.
                camNode.config.lockScrollX = camNode.initialConfig.lockScrollX = (byte) (value.equalsIgnoreCase("true") ? 1 : -1);
            } else if (switchId.equalsIgnoreCase("lockScrollY")) {
                camNode.config.lockScrollY = camNode.initialConfig.lockScrollY = (byte) (value.equalsIgnoreCase("true") ? 1 : -1);
            } else if (switchId.equalsIgnoreCase("scrollFunction")) {
                // Stores the index of the first name that matches case-insensitively; an unknown
                // name leaves the old function in place.
                for (int i = 0; i < CamNode.scrollFunctions.length; i++) {
                    if (value.equalsIgnoreCase(CamNode.scrollFunctions[i])) {
                        camNode.config.scrollFunction = camNode.initialConfig.scrollFunction = i;
                        break;
                    }
                }
            } else if (switchId.equalsIgnoreCase("spineShake")) {
                applySpineShake(value, camNode);
            } else if (switchId.equalsIgnoreCase("shake")) {
                String values[] = Utility.splitByString(value, "-");
                // The format is a-b-c: a and c are multiplied by 1000 and truncated, and b is
                // passed as it is, so "0.5-8-0.2" gives shake(500, 8.0, 200).
                CameraController.shake((int) (Float.parseFloat(values[0]) * 1000), Float.parseFloat(values[1]), (int) (Float.parseFloat(values[2]) * 1000));
            } else if (switchId.equalsIgnoreCase("vibrate")) {
                // Format is "a-b" or "a-b-c": a is multiplied by 1000 into milliseconds, b and c are
                // the low and high strengths; without c the high strength is b.
                String values[] = Utility.splitByString(value, "-");
                PlatformService.vibrate(Float.parseFloat(values[1]), Float.parseFloat(values[values.length == 3 ? 2 : 1]), (int) (Float.parseFloat(values[0]) * 1000));
            }
        }

        // These checks run even without a current camera node; an id containing showWarning skips
        // them.
        if (!switchId.contains("showWarning")) {

            if (switchId.contains("enemyBlink")) {
                // parseBoolean gives true only for "true" in any case.
                boolean enableAutoRejuv = Boolean.parseBoolean(value);
                Enemy.setAutoRecoverEnabled(enableAutoRejuv);
            }
        }
    }

    @Override
    public void onSwitchMessageFloat(Switch_v2 send, String switchId, float value) {
        switch (switchId) {
            case "drawOrder":
                // drawOrder is applied before the camera checks, so it works without a current
                // node, and it keeps position.z in step.
                position.z = drawOrder = value;
                break;
        }

        CamNode camNode = CameraController.getCurrentNode();
        if (camNode != null) {

            if (switchId.equalsIgnoreCase("offsetX")) {
                camNode.config.offsetX = camNode.initialConfig.offsetX = value;
            } else if (switchId.equalsIgnoreCase("offsetY")) {
                camNode.config.offsetY = camNode.initialConfig.offsetY = value;
            } else if (switchId.equalsIgnoreCase("lerp")) {
                camNode.config.lerp = camNode.initialConfig.lerp = value;
            } else if (switchId.equalsIgnoreCase("scaleMax")) {
                camNode.config.scaleMax = camNode.initialConfig.scaleMax = value;
            }
        }
        if (switchId.contains("showWarning")) {

        }
    }

    @Override
    public void onSignal(int signal) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void updatePhysics() {

    }

    @Override
    public void onSignalValue(int signalId, float signalParam, String statusCode) {

    }

    @Override
    public void render(PolygonSpriteBatch pb, Point cameraPos) {
        // Draws the shared particle effects with the camera offset; the object itself has nothing
        // else to draw.
        ParticleEffectManager.render(pb, cameraPos);
    }

    @Override
    public void dispose() {
        // Clearing the static field first lets getOrCreate build a fresh instance later.
        instance = null;
        super.dispose();
    }
}
