/*
 * An order panel skeleton shown and hidden through animations: it is built hidden on its idle
 * pose, enter shows it and plays the entry, the entry's completion switches to idle, and exit
 * plays the exit animation whose completion hides it again. isIdle is true only when the idle
 * animation is set and the panel is shown, and draw skips hidden panels.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodOrderPanel extends GameObject {
    public static int entryAnim, idleAnim,exitAnim;
    /**
     * Bones looked up once by name in the constructor for use by other code.
     */
    public Bone topBone, bottomBone, barBone;

    static {
        entryAnim = PlatformService.stringToId("panelEntry");
        idleAnim = PlatformService.stringToId("panelIdle");
        exitAnim = PlatformService.stringToId("panelExit");
    }

    public FoodOrderPanel() {
        super(-1);
        animation = new SkeletonAnimation(this, PolygonMap.getInstance().loadSkeletonResources("orderPanel", PolygonMap.getInstance().mapPaths[0]));
        topBone = animation.spineSkeleton.skeleton.findBone("top");
        bottomBone = animation.spineSkeleton.skeleton.findBone("bottom");
        barBone = animation.spineSkeleton.skeleton.findBone("barBone");

        animation.setAnimation(idleAnim, false, -1);
        animation.update();
        animation.update();
        isHidden = true;
    }
    public void exit(){
        animation.setAnimation(exitAnim,false,1);
    }
    public void enter(){
        isHidden = false;
        // isHidden is cleared before the entry plays, so the panel is drawn from the entry's first
        // frame.
        animation.setAnimation(entryAnim,true,1);
    }

    public boolean isIdle() {
        return animation.currentAnimation == idleAnim && !isHidden;
    }

    @Override
    public void resetState() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onAnimationEvent(int aniId, float alpha, String event) {

    }

    @Override
    public void onAnimationComplete(int aniId) {
        if (aniId == entryAnim) {
            animation.setAnimation(idleAnim, false, -1);
        }else if (aniId == exitAnim){
            // The panel stays visible through the exit animation and is hidden only when it
            // completes.
            isHidden = true;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (isHidden) return;
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton,point);
    }

    @Override
    public void updatePhysics() {
        animation.update();
    }

    @Override
    public void initHPBar() {
        // Bounds form a 200 by 200 box centred on the position, e.g. position (50, 80) gives x
        // from -50 to 150 and y from -20 to 180.
        minX = position.x -100;
        maxX = position.x +100;

        minY = position.y-100;
        maxY = position.y+100;
    }

}
