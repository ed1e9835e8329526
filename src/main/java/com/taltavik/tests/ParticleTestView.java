/*
 * Interactive test screen for two lists of particle effects paired by index: effects holds managed
 * arm effects and smokeEffects holds smoke effects. A tap on the left half of the screen restarts
 * the arm effects and stops the smoke. A tap on the right half plays the smoke and stops the arm
 * effects. Touches and drags move all pairs. Two key codes remove or append a pair, and update and
 * paint go through the pairs each frame.
 */
package com.taltavik.tests;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectEventListener;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class ParticleTestView extends GameView implements ParticleEffectEventListener
{
    public ParticleTestView()
    {
        String[] elements = new String[]{
                "vfx/arms/inAir_big/"
        };
        int effectIndex = 0;
        // Builds effectCount pairs. Field initialisers run before this body, so the count and both
        // lists are ready here.
        while(effectIndex < effectCount) {
            // The effect is loaded through the manager before each createEffect call that uses the
            // same path.
            ParticleEffectManager.getInstance().loadEffect("vfx/arms/inAir_big/");
            effects.add(ParticleEffectManager.getInstance().createEffect("vfx/arms/inAir_big/", "inAir_big/inAir_big", 200, 200, 0, -1, 1, 1, null, false, this));
            smokeEffects.add(new ParticleEffect("vfx/smokeNfire/tank5_denseSmoke", 5000));
            effectIndex++;
        }
        effectIndex = 0;
        // A second pass sets the listeners, the 45-degree angle and an AABB collision on each
        // smoke effect.
        while(effectIndex < effects.size()) {
            effects.get(effectIndex).setListener(this);
            smokeEffects.get(effectIndex).setListener(this);
            smokeEffects.get(effectIndex).angle = 45;

            smokeEffects.get(effectIndex).collision = new CollisionAABB(null);
            effectIndex++;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float deltaTime)
    {
        Bitmap.clearScreen();
        Bitmap.drawString(spriteBatch, "Particle effect test", 100, 110);
        // Both lists are indexed up to effects.size(), so they must stay the same length.
        for(int i = 0; i < effects.size(); i++) {
            effects.get(i).paint(spriteBatch, Point.ZERO);
            smokeEffects.get(i).paint(spriteBatch, new Point(0,0));
        }
    }

    @Override
    public void paintShapes(ShapeRenderer renderer) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch spriteBatch) {

    }

    public int effectCount = 1;
    public ArrayList<ParticleEffect> effects = new ArrayList<ParticleEffect>();
    public ArrayList<ParticleEffect> smokeEffects = new ArrayList<ParticleEffect>();

    @Override
    public void keyRepeated(int i, int i2) {

    }

    @Override
    public void pointerPressed(int pointer, int clickX, int clickY) {
        // Worked example: on an 800-pixel-wide screen, a tap at x = 300 is left of 400 and
        // restarts the arm effects, while a tap at x = 500 plays the smoke instead.
        if(clickX < GameManager.screenWidth / 2) {
            for(int i=0;i<effects.size();i++) {
                effects.get(i).restart();
                smokeEffects.get(i).stop();
            }
        } else {
            for(int i = 0; i < effects.size(); i++) {
                smokeEffects.get(i).play("tank5_denseSmoke/tank5_denseSmoke");
                effects.get(i).stop();
            }
        }
        // The tap point becomes the anchor that update moves every pair to.
        lastX = clickX;
        lastY = clickY;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void keyReleased(int keyCode, int value) {
        // Key 153 removes the first pair only when both lists are non-empty. Each removed effect
        // is deallocated before it leaves its list.
        if(keyCode == 153 && effects.size() > 0 && smokeEffects.size() > 0) {
            smokeEffects.get(0).deallocate();
            smokeEffects.removeAt(0);
            effects.get(0).deallocate();
            effects.removeAt(0);
        } else if(keyCode == 155) {
            // Key 155 appends one pair, which keeps the lists the same length.
            effects.add(ParticleEffectManager.getInstance().createEffect("vfx/arms/inAir_big/", "inAir_big/inAir_big", 200, 200, 0, -1, 1, 1, null, false, this));
            smokeEffects.add(new ParticleEffect("smoke/data.xml", 5000));
        }

        // Listeners are set again on every pair after any key release, including releases that
        // changed nothing.
        for(int i = 0; i < effects.size(); i++) {
            effects.get(i).setListener(this);
            smokeEffects.get(i).setListener(this);
        }
    }

    @Override
    public void keyPressed(int keyCode, int value) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    public int lastX;
    public int lastY;
    @Override
    public void update() {
        for(int i = 0; i < effects.size(); i++) {
            // Pairs are spread 100 pixels apart to the right of the anchor. With lastX = 50 and
            // three pairs, they sit at x = 50, 150 and 250, all at lastY.
            effects.get(i).setPosition(lastX + 100 * i, lastY);
            effects.get(i).update();
            smokeEffects.get(i).setPosition(lastX + 100 * i, lastY);
            // Rotation is reset to 0 on every frame before the smoke updates.
            smokeEffects.get(i).setRotation(0.0f);
            smokeEffects.get(i).update();
        }
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        // Dragging moves the anchor without starting or stopping any effect.
        lastX = x;
        lastY = y;
    }

    @Override
    public void onInputResult(int i, int i2, String[] strArr) {

    }

    @Override
    public void onMessage(int i, String id) {
    }

    @Override
    public void pauseView() {

    }

    @Override
    public void resumeView() {

    }

    @Override
    public void onBack() {

    }
}
