package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The game camera. It holds the visible world rectangle (y down), moves it toward its target as
 * the current node's setting says, keeps it inside the level's limits and shakes it; the map and
 * the objects read the view from it. The nodes, camera rects and target belong to the map that is
 * loaded: a new map starts them afresh.
 */
public class CameraController {

    public static class Movement {
        /**
         * 0 while the view moves, 1 once it has come to rest.
         */
        public int state;
    }

    public static CameraController instance;
    /**
     * The visible world rectangle, without shake.
     */
    public static Rect camera = new Rect();
    public static PolygonMap polygonMap;
    public static float debugTint = 0.3f;

    public static Entity target;
    public static Rect bounds;
    public static boolean manualControl;
    public static boolean paused;
    public static boolean frozen;
    public static boolean dragging;
    public static boolean freeCameraMode;
    public static boolean moving;

    public static DictionaryKeyValue<String, CamNode> nodes = new DictionaryKeyValue<>();
    public static CamNode currentNode;
    public static ArrayList<CameraEventListerner> listeners = new ArrayList<>();

    public static float shakeX, shakeY;
    public static float shakeTime, shakeDuration, shakeFade, shakeIntensity;
    private static final java.util.Random random = new java.util.Random();

    public Movement movement = new Movement();

    public static CameraController getInstance() {
        bindMap();
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null && polygonMap != null;
    }

    public static boolean isReady() {
        return isInitialized() && camera.right > camera.left;
    }

    /**
     * Attaches the camera to the current map. When the map has changed since the last call, the
     * nodes, rects, target and listeners of the old one are dropped and the view starts at the
     * top left of the new map.
     */
    public static void bindMap() {
        PolygonMap map = PolygonMap.getInstance();
        if (instance == null) {
            instance = new CameraController();
        } else if (map == polygonMap) {
            return;
        }
        polygonMap = map;
        nodes = new DictionaryKeyValue<>();
        listeners = new ArrayList<>();
        currentNode = null;
        target = null;
        manualControl = false;
        bounds = null;
        camera = new Rect(0, 0, viewWidth(), viewHeight());
        stopShake();
    }

    private static float viewWidth() {
        return GameManager.screenWidth / GameManager.zoom.getValue();
    }

    private static float viewHeight() {
        return GameManager.screenHeight / GameManager.zoom.getValue();
    }

    public static void addNode(float[] position, DictionaryKeyValue<String, String> record) {
        addNode(position, record, "node");
    }

    public static void addTeleportNode(float[] position, DictionaryKeyValue<String, String> record) {
        addNode(position, record, "teleport");
    }

    public static void addLevelSelectNode(float[] position, DictionaryKeyValue<String, String> record) {
        addNode(position, record, "levelSelect");
    }

    private static void addNode(float[] position, DictionaryKeyValue<String, String> record, String type) {
        bindMap();
        CamNode node = new CamNode(record.get("name"), type, position, attributesOf(record));
        nodes.put(node.name, node);
        if (currentNode == null && type.equals("node")) {
            currentNode = node;
        }
    }

    /**
     * A camera rect limits where the view may go. Its bounds (min x, min y, max x, max y) are
     * relative to its position; the last one added is in force.
     */
    public static void addCameraRect(float[] position, DictionaryKeyValue<String, String> record) {
        bindMap();
        float[] b = Utility.parseFloats(record.get("bounds"));
        bounds = new Rect();
        bounds.set(position[0] + b[0], position[1] + b[1], position[0] + b[2], position[1] + b[3]);
    }

    private static DictionaryKeyValue<String, String> attributesOf(DictionaryKeyValue<String, String> record) {
        String attributes = record.get("attributes");
        if (attributes == null) return new DictionaryKeyValue<>();
        return Utility.splitKeyValuePairs(Utility.splitByDelimiter(attributes, ";"), "=");
    }

    public static CamNode getNode(String name) {
        return nodes.get(name);
    }

    public static CamNode getCurrentNode() {
        return currentNode;
    }

    public static void setCurrentNode(CamNode node) {
        currentNode = node;
    }

    public static void addListener(CameraEventListerner listener) {
        bindMap();
        listeners.add(listener);
    }

    /**
     * A first target puts the view on it at once; later ones are eased to.
     */
    public static void setTarget(Entity entity) {
        bindMap();
        boolean first = target == null;
        target = entity;
        if (first && entity != null && entity.position != null) {
            setView(entity.position.x, entity.position.y, getWidth(), getHeight());
        }
    }

    public static boolean isFollowing() {
        return target != null && !manualControl;
    }

    public static void setManualControl(boolean manual) {
        manualControl = manual;
    }

    public static boolean isManualControl() {
        return manualControl;
    }

    /**
     * Once a frame: the view eases toward the target (plus the node's offset) on every axis that
     * is not locked, stays inside the bounds, keeps a trapped target inside itself, then the shake
     * is added and the listeners are told.
     */
    public static void update() {
        bindMap();
        float oldLeft = camera.left, oldTop = camera.top;
        if (!paused && !frozen) {
            float width = camera.right - camera.left;
            float height = camera.bottom - camera.top;
            if (!manualControl) {
                width = viewWidth();
                height = viewHeight();
            }
            float cx = (camera.left + camera.right) / 2f;
            float cy = (camera.top + camera.bottom) / 2f;
            if (isFollowing() && target.position != null) {
                CamNode.Config config = currentNode != null ? currentNode.config : null;
                float goalX = target.position.x + (config != null ? config.offsetX : 0);
                float goalY = target.position.y + (config != null ? config.offsetY : 0);
                float lerp = config == null ? 0.1f : config.scrollFunction == CamNode.SCROLL_INSTANT ? 1f : config.lerp;
                if (config == null || config.lockScrollX != 1) cx += (goalX - cx) * lerp;
                if (config == null || config.lockScrollY != 1) cy += (goalY - cy) * lerp;
            }
            setView(cx, cy, width, height);
            if (isFollowing() && currentNode != null) {
                trapTarget(currentNode.config);
            }
        }
        moving = camera.left != oldLeft || camera.top != oldTop;
        instance.movement.state = moving ? 0 : 1;
        updateShake();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).updateCameraFollow();
        }
    }

    /**
     * The area the view must stay in: the map's last camera rect, else the map's own bounds.
     */
    public static Rect getLimits() {
        if (bounds != null) return bounds;
        return polygonMap != null ? polygonMap.mapBounds : null;
    }

    /**
     * Puts the view at the given centre and size, kept inside the limits. Limits smaller than the
     * view centre the view on them.
     */
    public static void setView(float cx, float cy, float width, float height) {
        float left = cx - width / 2f;
        float top = cy - height / 2f;
        Rect bounds = getLimits();
        if (bounds != null) {
            if (bounds.right - bounds.left <= width) {
                left = (bounds.left + bounds.right - width) / 2f;
            } else {
                left = Math.max(bounds.left, Math.min(left, bounds.right - width));
            }
            if (bounds.bottom - bounds.top <= height) {
                top = (bounds.top + bounds.bottom - height) / 2f;
            } else {
                top = Math.max(bounds.top, Math.min(top, bounds.bottom - height));
            }
        }
        camera.left = left;
        camera.top = top;
        camera.right = left + width;
        camera.bottom = top + height;
    }

    private static void trapTarget(CamNode.Config config) {
        if (config.isTrapPlayerX) {
            target.position.x = Math.max(camera.left, Math.min(target.position.x, camera.right));
        }
        if (config.isTrapPlayerY) {
            target.position.y = Math.max(camera.top, Math.min(target.position.y, camera.bottom));
        }
    }

    public static float getLeft() {
        return camera.left + shakeX;
    }

    public static float getRight() {
        return camera.right + shakeX;
    }

    public static float getTop() {
        return camera.top + shakeY;
    }

    public static float getBottom() {
        return camera.bottom + shakeY;
    }

    public static float getWidth() {
        return camera.right - camera.left;
    }

    public static float getHeight() {
        return camera.bottom - camera.top;
    }

    public static float getLeftEdge() {
        return getLeft();
    }

    public static float getRightEdge() {
        return getRight();
    }

    public static float getTopEdge() {
        return getTop();
    }

    public static float getBottomEdge() {
        return getBottom();
    }

    /**
     * The centre of the view.
     */
    public static float getX() {
        return (getLeft() + getRight()) / 2f;
    }

    public static float getY() {
        return (getTop() + getBottom()) / 2f;
    }

    public static float getPosX() {
        return getX();
    }

    public static float getPosY() {
        return getY();
    }

    public static float getPositionX() {
        return getX();
    }

    public static float getPositionY() {
        return getY();
    }

    public static float getCameraX() {
        return getX();
    }

    public static float getCameraY() {
        return getY();
    }

    public static float getCenterX() {
        return getX();
    }

    public static float getCenterY() {
        return getY();
    }

    /**
     * Writes the view, without shake, into the rect.
     */
    public static void captureRect(Rect rect) {
        rect.set(camera.left, camera.top, camera.right, camera.bottom);
    }

    /**
     * Moves a captured rect by the current shake.
     */
    public static void applyOffset(Rect rect) {
        rect.translate(shakeX, shakeY);
    }

    public static void getVisibleRect(Rect rect) {
        rect.set(getLeft(), getTop(), getRight(), getBottom());
    }

    public static void getCameraRect(Rect rect) {
        captureRect(rect);
    }

    public static void getBounds(Rect rect) {
        getVisibleRect(rect);
    }

    /**
     * Sets the view directly (used while a scripted camera has manual control).
     */
    public static void setCameraRect(Rect rect) {
        camera.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Shakes by up to intensity units for duration milliseconds, fading out over the last fade
     * milliseconds.
     */
    public static void shake(int durationMs, float intensity, int fadeMs) {
        shakeDuration = shakeTime = durationMs;
        shakeIntensity = intensity;
        shakeFade = fadeMs;
    }

    /**
     * A shake measured in frames (at 60 a second) of the given amount; the type picks nothing
     * more than whether to shake.
     */
    public static void shake(int type, int frames, int amount, boolean fade) {
        int durationMs = frames * 1000 / 60;
        shake(durationMs, amount, fade ? durationMs : 0);
    }

    public static final float[][] SHAKE_PRESETS = {
            {200, 6, 100},
            {300, 10, 150},
            {500, 16, 250},
    };

    public static void shakeFromPreset(int presetId, String debugText) {
        float[] preset = SHAKE_PRESETS[Math.floorMod(presetId, SHAKE_PRESETS.length)];
        shake((int) preset[0], preset[1], (int) preset[2]);
    }

    public static void addShake(int presetId, int times, String debugText) {
        float[] preset = SHAKE_PRESETS[Math.floorMod(presetId, SHAKE_PRESETS.length)];
        shake((int) preset[0] * Math.max(1, times), preset[1], (int) preset[2]);
    }

    public static void startShake() {
        shakeFromPreset(0, null);
    }

    /**
     * A shake named in the map (the id of its name) that repeats duration times.
     */
    public static void startSpineShake(int id, int duration, String debugText) {
        addShake(id, duration, debugText);
        CamShakeSpine.isShaking = true;
    }

    public static boolean isShaking() {
        return shakeTime > 0;
    }

    public static void stopShake() {
        shakeTime = 0;
        shakeX = shakeY = 0;
        CamShakeSpine.isShaking = false;
    }

    private static void updateShake() {
        if (shakeTime <= 0) {
            stopShake();
            return;
        }
        float dt = Gdx.graphics != null ? Gdx.graphics.getDeltaTime() * 1000f : 1000f / 60f;
        shakeTime -= dt;
        float strength = shakeIntensity;
        if (shakeFade > 0 && shakeTime < shakeFade) {
            strength *= Math.max(0, shakeTime) / shakeFade;
        }
        shakeX = (random.nextFloat() * 2 - 1) * strength;
        shakeY = (random.nextFloat() * 2 - 1) * strength;
    }

    public static boolean isMoving() {
        return moving;
    }

    public static boolean isDragging() {
        return dragging;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isFrozen() {
        return frozen;
    }

    public static boolean isFreeCameraMode() {
        return freeCameraMode;
    }

    public static void paintDebug(PolygonSpriteBatch g) {
        Rect bounds = getLimits();
        if (bounds == null || !com.taltavik.debug.Debug.debugMode) return;
        float ox = -getLeft(), oy = -getTop();
        Bitmap.drawLine(g, bounds.left + ox, bounds.top + oy, bounds.right + ox, bounds.top + oy, 2, 0, 255, 255, 255);
        Bitmap.drawLine(g, bounds.right + ox, bounds.top + oy, bounds.right + ox, bounds.bottom + oy, 2, 0, 255, 255, 255);
        Bitmap.drawLine(g, bounds.right + ox, bounds.bottom + oy, bounds.left + ox, bounds.bottom + oy, 2, 0, 255, 255, 255);
        Bitmap.drawLine(g, bounds.left + ox, bounds.bottom + oy, bounds.left + ox, bounds.top + oy, 2, 0, 255, 255, 255);
    }
}
