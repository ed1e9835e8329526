/*
 * Runs a map-placed camera zone that, while in manual control, takes the camera away from gameplay
 * and eases it toward this object's bounds, with letterbox bars sliding in and out. A switch
 * message or cinematic command calls beginManualControl, which freezes the player, saves the
 * current camera rect and registers this object as ViewGameplay.cameraObject. Each update, the
 * camera edges are eased toward minX/maxX/maxY/minY and the letterbox grows. After
 * endManualControl restores the saved rect, updates retract the letterbox, and the global
 * registration is cleared once every bar has almost vanished. The bounds can follow a named Spine
 * bone of the parent instead of the map rectangle.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class CameraObject extends GameObject {
    public boolean disposing=false;
    public Rect cameraRect;
    public boolean manualControl;  //TRUE = pause gameplay, manual camera control. FALSE = updating gameobjects normally, automatic gameplay camera control.
    /**
     * Camera rect read from CameraController at beginManualControl; endManualControl writes it
     * back.
     */
    public Rect savedRect;
    /**
     * The cover values are the bar sizes drawn now, as fractions of screen width or height; the
     * letterBox values are the targets they are eased toward, read from map properties.
     */
    public float coverLeft, coverRight, coverTop, coverBottom, letterBoxLeft, letterBoxRight, letterBoxTop, letterBoxBottom;
    public float letterBoxLerpSpeed;
    /**
     * Copy of the last rect pushed to CameraController during manual control.
     */
    public Rect lastRect;
    public float fadeAlpha;
    /**
     * Rect pushed to the camera each manual-control update, reused to avoid allocating.
     */
    public Rect boundsRect;
    /**
     * Easing factor for the camera edges; cinematics and switches can change it, and "default"
     * restores defaultLerpSpeed.
     */
    public float lerpSpeed;
    public float defaultLerpSpeed;

    public CameraObject(EntityMapInfo info) {
        super(9000, info);
        cameraRect = new Rect();
        savedRect = new Rect();
        lastRect = new Rect();
        fadeAlpha = 0f;
        this.lerpSpeed = 0.1f;
        defaultLerpSpeed = lerpSpeed;

        setScale(1, 1);
        updateBounds(mapInfo);
        // Height is minY minus maxY because updateBounds stores the top edge in maxY and the
        // bottom edge in minY, the same pairing updatePhysics uses for top and bottom.
        boundsRect = new Rect(minX, maxY, maxX - minX, minY - maxY);

        // Missing properties fall back to no side bars, top and bottom bars of 0.07 of screen
        // height, and a bar easing factor of 0.05; a value that is not a number throws
        // NumberFormatException here.
        letterBoxLeft = Float.parseFloat(mapInfo.properties.getOrDefault("letterBoxLeft", "0.00"));
        letterBoxRight = Float.parseFloat(mapInfo.properties.getOrDefault("letterBoxRight", "0.00"));
        letterBoxTop = Float.parseFloat(mapInfo.properties.getOrDefault("letterBoxTop", "0.07"));
        letterBoxBottom = Float.parseFloat(mapInfo.properties.getOrDefault("letterBoxBottom", "0.07"));
        letterBoxLerpSpeed = Float.parseFloat(mapInfo.properties.getOrDefault("letterBoxLerpSpeed", "0.05"));
    }

    @Override
    public void onLoaded() {
        setScale(1, 1);
        updateBounds(mapInfo);
    }

    @Override
    public void setBounds(float x, float y, float w, float h, float rot) {
        // When following a bone, the map position is discarded, because updatePhysics takes the
        // position from the bone's world coordinates.
        if(parentBone!=null){
            x=0;
            y=0;
        }
        super.setBounds(x, y, w, h, rot);
    }

    @Override
    public void onSwitchMessageFloat(Switch_v2 s, String message, float value) {
        if (message.contains("manualControlOn")) {
            beginManualControl();
        } else if (message.contains("manualControlOff")) {
            endManualControl();
        } else if (message.contains("lerp")) {
            this.lerpSpeed = value;
        }
    }

    @Override
    public void onCinematicCommand(String command, String[] args, Cinematic c) {
        if (command.contains("manualControlOn")) {
            beginManualControl();
        } else if (command.contains("manualControlOff")) {
            endManualControl();
        } else if (command.contains("lerp")) {
            // args must have at least two entries; args[1] is either "default" or a number that
            // Float.parseFloat must accept.
            if (args[1].equalsIgnoreCase("default"))
                lerpSpeed = defaultLerpSpeed;
            else
                this.lerpSpeed = Float.parseFloat(args[1]);
        }
    }

    @Override
    public void onSwitchMessageString(Switch_v2 sw, String message, String value) {
        if (message.contains("manualControlOn")) {
            beginManualControl();
        } else if (message.contains("manualControlOff")) {
            endManualControl();
        } else if (message.contains("lerp")) {
            if (value.equalsIgnoreCase("default"))
                lerpSpeed = defaultLerpSpeed;
            else
                this.lerpSpeed = Float.parseFloat(value);
        }else if(message.equals("setParentBone")){
            this.parentBone = parent.animation.spineSkeleton.skeleton.findBone(value);
        }
    }

    @Override
    public void onCinematicEnd(Cinematic c) {
    }

    @Override
    public void onTimeLineStart() {
    }

    @Override
    public void onUpdateEnd() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public boolean isBlocking(Rect rect) {
        // The camera that currently owns manual control always reports blocking, whatever rect is
        // asked about.
        if (ViewGameplay.cameraObject != null && ViewGameplay.cameraObject.uniqueId == uniqueId)
            return true;
        return super.isBlocking(rect);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * Called on each update outside manual control. Each bar eases toward zero, and
     * ViewGameplay.cameraObject is cleared only once all four are at or below 0.01 and it still
     * points at this object, so another camera that took over is left alone.
     */
    public final void hideLetterBox() {
        coverLeft = Utility.lerp(coverLeft, 0f, letterBoxLerpSpeed);
        coverRight = Utility.lerp(coverRight, 0f, letterBoxLerpSpeed);
        coverBottom = Utility.lerp(coverBottom, 0f, letterBoxLerpSpeed);
        coverTop = Utility.lerp(coverTop, 0f, letterBoxLerpSpeed);
        fadeAlpha = Utility.lerp(fadeAlpha, 0f, letterBoxLerpSpeed * 1.5f);

        if (coverLeft <= 0.01f && coverRight <= 0.01f && coverTop <= 0.01f && coverBottom <= 0.01f) {
            if (ViewGameplay.cameraObject != null && ViewGameplay.cameraObject.getUniqueId() == uniqueId)
                ViewGameplay.cameraObject = null;
        }
    }

    public final void showLetterBox() {
        coverLeft = Utility.lerp(coverLeft, letterBoxLeft, letterBoxLerpSpeed);
        coverRight = Utility.lerp(coverRight, letterBoxRight, letterBoxLerpSpeed);
        coverBottom = Utility.lerp(coverBottom, letterBoxBottom, letterBoxLerpSpeed);
        coverTop = Utility.lerp(coverTop, letterBoxTop, letterBoxLerpSpeed);
        fadeAlpha = Utility.lerp(fadeAlpha, 255, letterBoxLerpSpeed * 1.5f);
    }

    public final void pauseGameplay() {
        ViewGameplay.playerQuery.freeze();

    }

    /**
     * Undoes beginManualControl in reverse order: the saved rect goes back before manual mode is
     * switched off. ViewGameplay.cameraObject is left set here and cleared later by hideLetterBox.
     */
    public final void endManualControl() {
        manualControl = false;
        CameraController.setCameraRect(savedRect);
        CameraController.setManualControl(false);
        GameManager.resumeGameplay();
        ViewGameplay.playerQuery.unfreeze();
    }

    /**
     * The camera rect must be saved before manual mode is switched on, so savedRect holds the
     * gameplay framing that endManualControl restores.
     */
    public final void beginManualControl() {
        pauseGameplay();
        CameraController.getCameraRect(savedRect);
        CameraController.setManualControl(true);
        ViewGameplay.cameraObject = this;
        manualControl = true;
    }

    @Override
    public void updatePhysics() {
        // While paused, nothing runs, including letterbox easing.
        if (isPaused)
            return;
        if(parentBone!=null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            setScale(parentBone.getScaleX(), parentBone.getScaleY());
            rotation = parentBone.getRotation();
        }
        updateBounds(mapInfo);
        // Both the global controller and this object must be in manual mode, so a second
        // CameraObject does not move the camera while another one owns control.
        if (CameraController.isManualControl() && manualControl) {
            GameManager.camera.rotate(-rotation);
            CameraController.getCameraRect(cameraRect);
            // Each edge moves a fraction lerpSpeed of the way from the current camera edge toward
            // this object's bounds per update, so the camera glides in rather than snapping.
            float left = Utility.lerp(cameraRect.left , minX, lerpSpeed);
            float right = Utility.lerp(cameraRect.right , maxX, lerpSpeed);
            float top = Utility.lerp(cameraRect.top , maxY, lerpSpeed);
            float bot = Utility.lerp(cameraRect.bottom , minY, lerpSpeed);

            boundsRect.setX(left);
            boundsRect.setY(top);
            boundsRect.setWidth(right - left);
            boundsRect.setHeight(bot - top);
            CameraController.setCameraRect(boundsRect);
            lastRect.copyFrom(boundsRect);
            showLetterBox();

        } else {
            hideLetterBox();
        }
    }

    // Same camera update as updatePhysics, without following the parent bone
    @Override
    public void updateCamera() {
        updateBounds(mapInfo);
        if (CameraController.isManualControl() && manualControl) {
            GameManager.camera.rotate(-rotation);
            CameraController.getCameraRect(cameraRect);
            float left = Utility.lerp(cameraRect.left , minX, lerpSpeed);
            float right = Utility.lerp(cameraRect.right , maxX, lerpSpeed);
            float top = Utility.lerp(cameraRect.top , maxY, lerpSpeed);
            float bot = Utility.lerp(cameraRect.bottom , minY, lerpSpeed);

            boundsRect.setX(left);
            boundsRect.setY(top);
            boundsRect.setWidth(right - left);
            boundsRect.setHeight(bot - top);
            CameraController.setCameraRect(boundsRect);
            lastRect.copyFrom(boundsRect);
            showLetterBox();

        } else {
            hideLetterBox();
        }
    }

    /**
     * With a parent bone, the bounds are one screen, scaled, centred on the bone: with screenWidth
     * 1280 and scale 1, minX is x minus 640 and maxX is x plus 640. Otherwise mapInfo.bounds holds
     * left, top, right and bottom offsets from position.
     */
    public final void updateBounds(EntityMapInfo mapInfo) {
        float sx = getScaleX(), sy = getScaleY();
        if (parentBone != null) {
            minX = position.x - GameManager.screenWidth / 2 * sx;
            maxX = position.x + GameManager.screenWidth / 2 * sx;
            maxY = position.y - GameManager.screenHeight / 2 * sy;
            minY = position.y + GameManager.screenHeight / 2 * sy;
        } else {
            minX = position.x + mapInfo.bounds[0] * sx;
            maxX = position.x + mapInfo.bounds[2] * sx;
            maxY = position.y + mapInfo.bounds[1] * sy;
            minY = position.y + mapInfo.bounds[3] * sy;
        }
    }

    @Override
    public void onAnimationEvent(int event) {

    }

    @Override
    public void onMessage(int messageID, float value, String stringValue) {
    }

    @Override
    public void initHPBar() {
        updateBounds(mapInfo);
    }

    @Override
    public void renderLetterBox(PolygonSpriteBatch polyBatch){
        // The bars are always drawn at alpha 255; only their sizes animate.
        fadeAlpha = 255;

        // Each bar extends 100 pixels beyond the screen edge so no gap shows. For example, with
        // screenHeight 720 and coverTop 0.07, the top bar starts at y -100 with height 150.4,
        // leaving 50.4 pixels visible.
        Bitmap.fillRect(polyBatch, -100, -100, GameManager.screenWidth * coverLeft + 100, GameManager.screenHeight + 100, 0, 0, 0, (int) fadeAlpha);
        float coverX = coverRight * GameManager.screenWidth;
        Bitmap.fillRect(polyBatch, GameManager.screenWidth - coverX, -100, coverX + 100, GameManager.screenHeight + 200, 0, 0, 0, (int) fadeAlpha);
        Bitmap.fillRect(polyBatch, -100, -100, GameManager.screenWidth + 200, GameManager.screenHeight * coverTop + 100, 0, 0, 0, (int) fadeAlpha);

        float coverY = coverBottom * GameManager.screenHeight;
        Bitmap.fillRect(polyBatch, -100, GameManager.screenHeight - coverY, GameManager.screenWidth + 200, coverY + 100, 0, 0, 0, (int) fadeAlpha);

        Bitmap.drawText(polyBatch,  "SKIP (6)", GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.9f);
    }

    @Override
    public void render(PolygonSpriteBatch polyBatch, Point cameraPoint) {
	}

    @Override
    public void unlinkParentBone() {
        super.unlinkParentBone();
        parentBone=null;
    }

    @Override
    public void renderDebug(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        int r = 255, g = 255, b = 0, a = 255;
        // Outlines the bounds in yellow, offset by the camera point into screen space.
        Bitmap.drawLine(polyBatch, minX - cameraPoint.x, maxY - cameraPoint.y, minX - cameraPoint.x, minY - cameraPoint.y, 3, r, g, b, a);     //left
        Bitmap.drawLine(polyBatch, minX - cameraPoint.x, maxY - cameraPoint.y, maxX - cameraPoint.x, maxY - cameraPoint.y, 3, r, g, b, a);     //top
        Bitmap.drawLine(polyBatch, minX - cameraPoint.x, minY - cameraPoint.y, maxX - cameraPoint.x, minY - cameraPoint.y, 3, r, g, b, a);     //bot
        Bitmap.drawLine(polyBatch, maxX - cameraPoint.x, minY - cameraPoint.y, maxX - cameraPoint.x, maxY - cameraPoint.y, 3, r, g, b, a);     //right
        boundsRect.renderLabel(polyBatch, "CameraObject ", cameraPoint, 255, 0, 0,255, 6f);
    }

    @Override
    public void release() {
        // The disposing flag stops a nested release call made during super.release from running
        // this again; it is reset afterward so a later release still works.
        if(disposing) return;
        disposing = true;
        if(boundsRect!=null) boundsRect.dispose();
        boundsRect = null;
        super.release();
        disposing = false;
    }

    /**
     * When true, updatePhysics returns at once.
     */
    public boolean isPaused;
}
