/*
 * Vibrates the device when certain keys are typed. Every other GameView callback, including
 * keyPressed and keyReleased, does nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.PlatformService;

public class ViewVibrateTest extends GameView
{
    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void keyPressed(int key, int flags) {

    }

    @Override
    public void keyReleased(int key, int flags) {

    }

    @Override
    public void keyTyped(int id, int flags) {
        // Key 109 requests a vibration with 0.2 for the first two arguments and 5000 for the
        // third. Key 108 uses 0.9, 0.9 and 200. Any other key does nothing.
        if(id == 109) PlatformService.vibrate(0.2f,0.2f,5000);
        else if (id == 108) PlatformService.vibrate(0.9f,0.9f,200);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void render(ShapeRenderer renderer) {

    }

    @Override
    public void onStringResult(int id, String result) {

    }

    @Override
    public void onArrayResult(int id, int code, String[] results) {

    }

    @Override
    public void pointerPressed(int x, int y, int pointerId) {

    }

    @Override
    public void pointerDragged(int x, int y, int pointerId) {

    }

    @Override
    public void pointerReleased(int x, int y, int pointerId) {

    }

    @Override
    public void update() {

    }
}
