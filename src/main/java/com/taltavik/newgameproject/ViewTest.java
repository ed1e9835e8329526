/*
 * Shows one Spine skeleton and moves one of its bones every frame. The constructor loads a font,
 * places the skeleton at three quarters of the screen width and half its height, finds the bone
 * named "shakeBone" and starts a looping stand animation. update then shifts that bone and
 * re-poses the skeleton, and paint draws it. Every other GameView callback is empty.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class ViewTest extends GameView
{

    /**
     * Spine
     */
    public SpineSkeleton skeleton;

    public final Bone shakeBone;
    public int frameCount = 0;

    public ViewTest()
    {
        try {
            // The font object is not kept; if loading throws IOException the trace is printed and
            // construction goes on.
            new GameFont("fonts/hudFont/font");

        } catch (IOException e) {
            e.printStackTrace();
        }


        skeleton = new SpineSkeleton(null, new SkeletonResources("Images/GameObjects/enemies/tank/t1/", 0.5f));
        skeleton.skeleton.setPosition(GameManager.screenWidth * 0.75f, GameManager.screenHeight / 2);
        shakeBone = skeleton.skeleton.findBone("shakeBone");
        int a_stand = PlatformService.stringToId("T1_stand");
        skeleton.setAnimation(a_stand, true);
        // Posing once here fills in the bones' world transforms, which the first update reads
        // through getWorldX and getWorldY.
        skeleton.update();
    }

    @Override
    public void update()
    {
        float currX = shakeBone.getX();
        float currY = shakeBone.getY();

        //Shake px
        float dx = shakeBone.getWorldX() - 20;
        float dy = shakeBone.getWorldY();
        offset.set(dx, dy);
        shakeBone.worldToLocal(offset);

        shakeBone.setPosition(currX + offset.x, currY + offset.y);

        frameCount++;
        // Re-posing here makes the next frame's world coordinates include this frame's move.
        skeleton.update();
    }
    /**
     * Reused by every update for the conversion instead of allocating a new vector.
     */
    public Vector2 offset = new Vector2();

    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch)
    {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float deltaTime)
    {
        SpineSkeleton.paint(polygonSpriteBatch, skeleton.skeleton);
    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void keyPressed(int key, int flags)
    {

    }

    @Override
    public void keyReleased(int key, int flags)
    {

    }

    @Override
    public void keyTyped(int key, int flags)
    {

    }

    @Override
    public void deallocate()
    {

    }

    @Override
    public void render(ShapeRenderer renderer)
    {

    }

    @Override
    public void onStringResult(int id, String result)
    {

    }

    @Override
    public void onArrayResult(int id, int code, String[] results)
    {

    }

    @Override
    public void pointerPressed(int x, int y, int pointerId)
    {

    }

    @Override
    public void pointerDragged(int x, int y, int pointerId)
    {

    }

    @Override
    public void pointerReleased(int x, int y, int pointerId)
    {

    }
}
