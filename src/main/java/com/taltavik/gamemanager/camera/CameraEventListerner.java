package com.taltavik.gamemanager.camera;

/**
 * Told after each camera update, so that objects pinned to the view can follow it.
 */
public interface CameraEventListerner {

    void updateCameraFollow();
}
