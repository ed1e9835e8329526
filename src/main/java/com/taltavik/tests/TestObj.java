/*
 * Test game object that shows a skeleton animation from "tests/new" at scale 0.3 together with the
 * HUD. The constructor loads the skeleton, looks up the "weakSpot" slot, starts
 * "hpRegerationPart2Loop" and loads the HUD resources. onAnimationComplete picks the next
 * animation whenever one finishes. updatePhysics refreshes the HUD, changes the weak-spot slot at
 * random and advances the animation. paint draws the skeleton, debug text, two lines and a touch
 * cross.
 */
package com.taltavik.tests;

import b.b.a.s.b_2;
import b.c.a.u;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class TestObj extends GameObject {
    public Point offset = new Point();
    public float touchX,touchY;
    /**
     * Found once in the constructor; updatePhysics uses it on every frame while the object is not
     * hidden.
     */
    public final u weakSpotSlot;
    public float spotX;
    public float spotY;


    /**
     * Both lines start at the x and y of scale, which paint passes as offset. The two calls differ
     * only in spotY versus spotX and in their last three values.
     */
    public final void drawSpots(PolygonSpriteBatch polygonSpriteBatch, Point point, Point scale) {

        float x = scale.x;
        float y = scale.y;
        float width = GameManager.screenWidth;
        Bitmap.drawLine(polygonSpriteBatch, x, y, spotY, width, point, 255, 255, 0);
        Bitmap.drawLine(polygonSpriteBatch, x, y, spotX, width, point, 255, 0, 255);
    }
    public boolean hidden = false;
    public TestObj(float startX, float startY)
    {
        super(-1);
        position = new Point(startX, startY);
        velocity = new Point();

        SkeletonResources r = new SkeletonResources("tests/new",0.3f);
        animation = new SkeletonAnimation(this,r);
        animation.spineSkeleton.skeleton.findBone("fireBone");
        animation.spineSkeleton.skeleton.findBone("shoot");
        weakSpotSlot=animation.spineSkeleton.skeleton.findSlot("weakSpot");

        animation.setAnimation(PlatformService.stringToId("hpRegerationPart2Loop"),false,1);
        spotY=0;
        animation.spineSkeleton.skeleton.setFlipX(true);
        HUDManager.loadResources();

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) 
    {
        // The skeleton is drawn at Point.ZERO, while the debug text and lines use the point passed
        // in.
        SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, Point.ZERO);
        drawDebugText(polygonSpriteBatch, "anim " + PlatformService.idToString(animation.currentAnimation), -100, point);
        drawSpots(polygonSpriteBatch, point, offset);
        Bitmap.drawCross(polygonSpriteBatch,touchX,touchY);
        HUDManager.drawHud(polygonSpriteBatch);
    }
    public boolean disposing=false;
    @Override
    public void disposeFields()
    {

        // Guards against re-entry: a call made while disposal is already running returns at once.
        // The flag is cleared at the end so a later disposal can run again.
        if(disposing)
            return;

        disposing=true;

        if(offset != null)
            offset.dispose();
        offset = null;


        super.disposeFields();

        disposing=false;
    }
    @Override
    public void onAnimationComplete(int animId) {

        // Drives the sequence parachute_shoot_multi_1 → _2 → _3 → hpRegerationPart2Loop, one step
        // per completion. When hpRegerationPart2Loop finishes, it is started again with true as
        // its second argument.
        if(animId==PlatformService.stringToId("hpRegerationPart2Loop")){
            animation.setAnimation(PlatformService.stringToId("hpRegerationPart2Loop"),true,1);
        }
        else if(animId==PlatformService.stringToId("parachute_shoot_multi_1")){
            animation.setAnimation(PlatformService.stringToId("parachute_shoot_multi_2"),false,4);
        }
        else if(animId==PlatformService.stringToId("parachute_shoot_multi_2")){
            animation.setAnimation(PlatformService.stringToId("parachute_shoot_multi_3"),false,1);
        }
        else if(animId==PlatformService.stringToId("parachute_shoot_multi_3")){
            animation.setAnimation(PlatformService.stringToId("hpRegerationPart2Loop"),false,1);
        }
    }

    @Override
    public void onAnimationEvent(int eventValue, float time, String name) {

    }

    @Override
    public void updatePhysics() {
        // The HUD is refreshed even while the object is hidden; only the slot change and the
        // animation update are skipped.
        HUDManager.refreshHud();
        if(hidden)
            return;

        int randomValue = PlatformService.randomInt();
        // Even random values pass b_2.u_2 to the slot call and all others pass four 1s. A negative
        // odd value gives -1 here and also takes the second branch.
        if(randomValue%2==0){
            weakSpotSlot.d().b(b_2.u_2);

        }else{
            weakSpotSlot.d().b(1,1,1,1);

        }
        animation.update();
    }

    @Override
    public void reset() {

    }

    @Override
    public void spawnAtPlayerX() {

    }

    /**
     * Moves the cross drawn by paint and unhides the object so updatePhysics goes back to changing
     * the slot and advancing the animation.
     */
    public void setTouch(int x, int y) {
        touchX=x;
        touchY=y;
        hidden=false;
    }

    @Override
    public void deallocate() {

    }
}
