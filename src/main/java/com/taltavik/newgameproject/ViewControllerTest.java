/*
 * A test view that hosts a ScreenControllerConfig screen and forwards the frame and a few inputs
 * to it: update and render go to the screen's update and paint, and pause goes to its pause. A
 * touch down passes only its x to onExit, and a touch up passes only its x to onStateChanged,
 * while every other callback does nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screens.ScreenControllerConfig;

public class ViewControllerTest extends GameView {
    public Screen screen;

    /**
     * The screen is built and initialized here, so every forwarding callback can use it at once.
     */
    public ViewControllerTest() {
        screen = new ScreenControllerConfig(1, this);
        screen.initialize();
    }

    @Override
    public void onMessage(int fromID, String msg) {

    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onTouchDown(int _x, int _y) {
        screen.onExit(_x);
    }

    @Override
    public void onPointerMove(int ref, int _x, int _y) {

    }

    @Override
    public void onTouchUp(int _x, int _y) {
        screen.onStateChanged(_x);
    }

    @Override
    public void onTouchCancel(int _x, int y) {

    }

    @Override
    public void onPointerDrag(int p, int x, int y) {

    }

    @Override
    public void onPointerUp(int p, int x, int y) {

    }

    @Override
    public void onCommand(int from, int command, String[] data) {

    }

    @Override
    public void update(PolygonSpriteBatch g, float timeDiff) {
        screen.update();
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        screen.paint(g);
    }

    @Override
    public void onResourceLoaded(ShapeRenderer event) {

    }

    @Override
    public void onPause() {
        screen.pause();
    }
}
