/*
 * Keeps animations as parallel arrays indexed by animation id (frame lists, bitmap lists,
 * frameMillis), each grown by one per add, so ids follow the order in which animations were added.
 * setAnimation resets playback, update advances it by one fixed step per call, and getWidth and
 * getHeight read the bitmap of the current frame. Until setAnimation runs, playback sits on
 * animation 0, frame 0, because the fields start at zero.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

/**
 * Bitmap frames. Each animation is a list of frames shown for a number of milliseconds each
 * (at least one update). When a played animation ends, the owner hears animationStateComplete.
 */
public class FrameAnimation extends Animation {

    public GameObject gameObject;
    public Object owner;
    /**
     * Starts empty so the first add can copy it; slot n always matches frames[n] and bitmaps[n].
     */
    private int[] frameMillis = new int[0];
    private boolean looping;
    private int loopsLeft;
    /**
     * Milliseconds spent on the current frame; back to zero on each frame change.
     */
    private float frameTime;
    private boolean finished;

    public FrameAnimation(Object owner) {
        this.owner = owner;
        if (owner instanceof GameObject) {
            gameObject = (GameObject) owner;
        }
        frames = new SpriteFrame[0][];
        bitmaps = new Bitmap[0][];
    }

    @Override
    public void addAnimation(SpriteFrame[] animationFrames, int millisPerFrame) {
        // A null list is stored as an empty animation, so it still takes an id.
        int count = animationFrames == null ? 0 : animationFrames.length;
        Bitmap[] images = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            images[i] = animationFrames[i].image;
        }
        add(animationFrames, images, millisPerFrame);
    }

    public void addAnimation(Bitmap[] images, int millisPerFrame) {
        SpriteFrame[] animationFrames = new SpriteFrame[images.length];
        for (int i = 0; i < images.length; i++) {
            animationFrames[i] = new SpriteFrame();
            animationFrames[i].image = images[i];
            // Frames built from bare bitmaps use the same bitmap as image and sheet.
            animationFrames[i].sheet = images[i];
        }
        add(animationFrames, images, millisPerFrame);
    }

    private void add(SpriteFrame[] animationFrames, Bitmap[] images, int millisPerFrame) {
        int n = frames.length;
        frames = java.util.Arrays.copyOf(frames, n + 1);
        bitmaps = java.util.Arrays.copyOf(bitmaps, n + 1);
        frameMillis = java.util.Arrays.copyOf(frameMillis, n + 1);
        frames[n] = animationFrames;
        bitmaps[n] = images;
        frameMillis[n] = millisPerFrame;
    }

    public void addFrames(SpriteFrame[] animationFrames, int millisPerFrame) {
        addAnimation(animationFrames, millisPerFrame);
    }

    /**
     * Replaces all animations with this one.
     */
    public void setFrames(SpriteFrame[] animationFrames, int millisPerFrame) {
        clear();
        addAnimation(animationFrames, millisPerFrame);
    }

    public void setFrames(Bitmap[] images, int millisPerFrame) {
        clear();
        addAnimation(images, millisPerFrame);
    }

    private void clear() {
        frames = new SpriteFrame[0][];
        bitmaps = new Bitmap[0][];
        frameMillis = new int[0];
    }

    @Override
    public void setAnimation(int id, boolean loop, int loopCount) {
        currentAnimation = id;
        currentFrame = 0;
        frameTime = 0;
        stopped = false;
        finished = false;
        // A positive loopCount turns off endless looping even when loop is true, and loopsLeft
        // counts plays including the first: with loopCount 3 the list restarts at loopsLeft 2 and
        // 1 and finishes when it reaches 0, three plays in all.
        looping = loop && loopCount <= 0;
        loopsLeft = loopCount > 0 ? loopCount : 1;
    }

    @Override
    public void update() {
        // An id past the last added animation, or a null list, leaves the playback state
        // untouched.
        if (stopped || finished || currentAnimation >= frames.length || frames[currentAnimation] == null) {
            return;
        }
        // Timer.FRAME is scaled by 1000 to compare against the per-frame budget in milliseconds;
        // with a 100 ms budget and a 40 ms step the frame changes on the third update.
        frameTime += Timer.FRAME * 1000;
        if (frameTime < frameMillis[currentAnimation]) {
            return;
        }
        // Leftover time is dropped, not carried over, so a frame lasts the budget rounded up to
        // whole steps.
        frameTime = 0;
        if (currentFrame < frames[currentAnimation].length - 1) {
            currentFrame++;
        } else if (looping) {
            currentFrame = 0;
        } else if (--loopsLeft > 0) {
            currentFrame = 0;
        } else {
            finished = true;
            // Only an owner that implements the listener hears the end; finished then stops update
            // until the next setAnimation.
            if (owner instanceof AnimationEventListener) {
                ((AnimationEventListener) owner).animationStateComplete(currentAnimation);
            }
        }
    }

    private Bitmap currentBitmap() {
        // No such animation, or a null or empty list, gives null, which getWidth and getHeight
        // report as 0.
        if (currentAnimation >= bitmaps.length || bitmaps[currentAnimation] == null || bitmaps[currentAnimation].length == 0) {
            return null;
        }
        return bitmaps[currentAnimation][currentFrame];
    }

    @Override
    public int getWidth() {
        Bitmap bitmap = currentBitmap();
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        Bitmap bitmap = currentBitmap();
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public int getFrameWidth() {
        return getWidth();
    }

    public int getFrameHeight() {
        return getHeight();
    }

    @Override
    public void deallocate() {
        // currentAnimation is kept, so update after this returns at once because the arrays are
        // empty.
        clear();
        owner = null;
        gameObject = null;
    }
}
