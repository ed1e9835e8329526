/*
 * Watches the camera while it follows and is not paused, and shows a DirectionPointer once the
 * camera's x stays within 1000 units of a recorded point until the stop timer fires. Changes in
 * the camera's movement state start and stop that timer. The pointer is created once, added to the
 * map, and reused after that.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.views.ViewGameplay;

public class PlayerStoppingDetector {

    public boolean wasStopped = false;
    public Timer stopTimer = new Timer(10f) ;
    public float lastPosition;
    public DirectionPointer pointer;

    public void update() {
        if ( !CameraController.isPaused() && CameraController.isFollowing()) {
            updateStoppedState();
            checkStopThreshold();
        }
    }

    public final void updateStoppedState() {
        // Leaving movement state 1 records the current x and starts the timer; entering state 1
        // stops the timer and hides the pointer.
        boolean isStopped = CameraController.getInstance().movement.state == 1;
        if (wasStopped && !isStopped) {
            onStopBegin();
        } else if (!wasStopped && isStopped) {
            onStopEnd();
        }
        wasStopped = isStopped;
    }

    public final void checkStopThreshold() {

        // Moving 1000 or more only moves the reference point, while the timer advances by the game
        // time scale only when the camera stays within that distance.
        if (Math.abs(CameraController.getX() - lastPosition) < 1000) {
            if (stopTimer.update(ViewGameplay.getTimeScale())) {
                showDirectionPointer();
                recordPosition();
            }
        } else {
            recordPosition();
        }
    }

    public final void onStopEnd() {
        stopTimer.stop();
        if (pointer != null) {
            pointer.hide();
        }
    }


    public final void onStopBegin() {
        recordPosition();
        stopTimer.start();
    }

    public final void recordPosition() {
        lastPosition = CameraController.getX();
    }


    public final void showDirectionPointer() {
        if (pointer == null) {
            pointer = new DirectionPointer(CameraController.getX(), CameraController.getY(), ViewGameplay.playerQuery.getPlayer());
            PolygonMap.getInstance().addEntity(pointer);
        } else if (!pointer.isWithinRect(PolygonMap.cameraRect)){
            pointer.position.set(CameraController.getX(), CameraController.getY());
        }
        if (!pointer.isShown()) {
            pointer.show();
        }
    }

}
