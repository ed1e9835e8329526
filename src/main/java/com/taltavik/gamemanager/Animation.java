package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

/**
 * What an entity shows: a Spine skeleton (SkeletonAnimation), bitmap frames (FrameAnimation) or a
 * particle effect (TimelineFXAnimation). The fields of all three live here, so owners reach them
 * through their Animation field; each kind fills only its own.
 */
public abstract class Animation {

    public int currentAnimation;
    public int currentFrame;

    public SpineSkeleton spineSkeleton;
    public SkeletonResources resources;

    public SpriteFrame[][] frames;
    public Bitmap[][] bitmaps;

    public TimelineFXAnimation.Effect effect;
    public TimelineFXAnimation.Effect timeline;

    /**
     * A stopped animation holds its current frame until the next setAnimation.
     */
    public boolean stopped;

    /**
     * Plays animation id; loop with loopCount -1 or 0 plays it for ever, a positive loopCount that
     * many times, otherwise once.
     */
    public abstract void setAnimation(int id, boolean loop, int loopCount);

    public void play(int id, boolean loop, int loopCount) {
        setAnimation(id, loop, loopCount);
    }

    public abstract void update();

    public void update(boolean advance) {
        if (advance) {
            update();
        }
    }

    public void updateFrame() {
        update();
    }

    public void stop() {
        stopped = true;
    }

    public void setFrame(int frame) {
        currentFrame = frame;
    }

    public void setLoopCount(int loopCount) {
        setAnimation(currentAnimation, loopCount <= 0, loopCount);
    }

    public void addAnimation(SpriteFrame[] frames, int frameMillis) {
    }

    public void sendEvent(int eventId) {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void deallocate() {
    }

    public void release() {
        deallocate();
    }
}
