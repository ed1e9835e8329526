package com.taltavik.gamemanager;

/**
 * Whether a shake started by a map switch (CameraController.startSpineShake) is running.
 */
public class CamShakeSpine {

    public static boolean isShaking;
}
