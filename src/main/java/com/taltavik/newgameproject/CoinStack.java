/*
 * Shows a randomly chosen coin-stack animation and, after message 16, pays out its coins one per
 * 0.04-second timer tick until none remain, then deallocates itself. With the default 5 coins from
 * spawn, that takes about 0.2 seconds. An optional "x2" skeleton attachment marks a bonus. spawn
 * adds the stack straight into the map's entity list.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CoinStack extends GameObject {


    public static String[] stackAnimNames = {"coinStack1", "coinStack2", "coinStack3", "coinStack4"};
    public Timer dropTimer;
    public int remainingCoins;
    public CoinStack(float x, float y, int numberOfCoins, boolean includeBonusItem) {
        super(359);
        position.set(x, y);
        this.remainingCoins = numberOfCoins;
        dropTimer = new Timer(0.04f);
        animation = new SkeletonAnimation(this, BitmapCacher.powerUpSkeleton);
        Animation anim = animation;
        // Picks one of the four stack animation names at random and converts it to an animation
        // id.
        anim.setAnimation(PlatformService.stringToId(stackAnimNames[PlatformService.randomInt(stackAnimNames.length)]), false, 1);
        if (includeBonusItem) {
            animation.spineSkeleton.skeleton.setAttachment("x2", "x2");
        }
        DebugScreenDisplay.addText("coins " + numberOfCoins, 2500);
        lifetime = 100;
    }

    public static CoinStack spawn(float x, float y, boolean isDanger) {
        // The isDanger flag is passed as includeBonusItem, so it decides whether the "x2"
        // attachment is shown.
        CoinStack stack = new CoinStack(x, y, 5, isDanger);
        PolygonMap.getInstance().entities.add(stack);
        return stack;
    }

    @Override
    public void reset() {
    }

    @Override
    public void onAnimationEvent(int event) {

    }

    @Override
    public void onMessage(int messageID, float intValue, String stringValue) {
        if (messageID == 16) {
            dropTimer.start(true);
        }
    }

    @Override
    public void render(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        SpineSkeleton.drawSkeletonAt(polyBatch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    @Override
    public void updatePhysics() {
        if (dropTimer.update()) {
            // Deallocation happens only when the count reaches exactly zero.
            remainingCoins--;
            if (remainingCoins == 0) {
                dropTimer.deactivate();
                setDeallocated(true);
            }
        }
        // Size is reapplied each update and copied to the skeleton root bone's scale before
        // posing.
        setSize(2);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX());
        animation.update();
    }

    @Override
    public void onUpdateEnd() {
    }
}
