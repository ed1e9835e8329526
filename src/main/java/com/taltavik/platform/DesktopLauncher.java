/*
 * Opens a window at GameGDX's fixed screen size, capped at 60 frames per second while in front,
 * and runs GameGDX in it.
 */
package com.taltavik.platform;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(GameGDX.SCREEN_WIDTH, GameGDX.SCREEN_HEIGHT);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameGDX(), config);
    }
}
