/*
 * Holds the wave-text Spine skeleton and a two-second Timer. When the skeleton raises its enter
 * event, the skeleton switches to the looping idle animation and the timer starts. No code here
 * plays the enter animation or reads the timer, so both rely on callers.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HUDWaveText implements AnimationEventListener {
    public static final int enterEventId = PlatformService.stringToId("enter");
    public static final int exitEventId = PlatformService.stringToId("exit");
    public static final int idleAnimId = PlatformService.stringToId("idle");

    public SpineSkeleton skeleton;
    public Timer timer;

    public HUDWaveText() {
        SkeletonResources sr = new SkeletonResources("Images/GUI/GamePlayView/WaveText", 1.0f);
        skeleton = new SpineSkeleton(this, sr);
        // Constructed with 2.0f and started only when the enter event arrives.
        timer = new Timer(2.0f);

        skeleton.skeleton.findBone("Bone");
    }

    @Override
    public void onAnimationEvent(int animationEventId) {
        if(animationEventId == enterEventId) {
            skeleton.setAnimation( idleAnimId, true);
            timer.start();
        } else if(animationEventId == exitEventId) {

        }
    }

    @Override
    public void onAnimationInt(int previousAnimId, int animId) {

    }

    @Override
    public void onAnimationEventData(int eventValue, float time, String name) {

    }

    public void deallocate() {

    }
}
