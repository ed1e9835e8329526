/*
 * Replays a ring of recorded frames on the player's skeleton, but only while playback is on and
 * the time scale differs from 1; a time scale of 1 stops playback. Each physics tick counts
 * frameTimer up to frameDelay, then applies one frame per tick, resets it to defaults and wraps
 * the read index. recordAnimation, called through SetStateListener, writes animation choices into
 * the slot at frameWriteIndex.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SetStateListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

/**
 * Replays recorded player frames while the game runs in slow motion.
 */
public class PlayerGhost extends GameObject implements SetStateListener {
    public PlayerAnimFrameInfo[] frames;
    public Bone ghostSkeleton;

    public int frameIndex;

    public int frameTimer, frameDelay;
    public int frameWriteIndex;
    public boolean isPlaying;


    protected PlayerGhost() {
        super(0);
    }

    @Override
    public void reset() {

    }

    public void stopPlayback() {
        isPlaying = false;
    }

    /**
     * An animationId of -1, which resetFrame sets, keeps the current animation. The frame's alpha
     * is applied as ghostSkeleton's rotation.
     */
    public final void applyFrame(PlayerAnimFrameInfo frame) {
        position.x = frame.posX;
        position.y = frame.posY;
        rotation = frame.rotation;
        animation.spineSkeleton.skeleton.setFlipX(frame.flipped);
        setScale(frame.scale);
        if (frame.animationId != -1) {
            animation.setAnimation(frame.animationId, frame.loopAnimation, frame.trackIndex);
        }
        ghostSkeleton.setRotation(frame.alpha);
    }

    @Override
    public void onAnimationEvent(int eventId) {

    }

    @Override
    public void draw(PolygonSpriteBatch polybatch, Point cameraDrawingOffset) {
        // Nothing is drawn after playback stops, and the tint is applied only when one is set.
        if (!isPlaying)
            return;
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.a(tintColor);
        }
        SpineSkeleton.drawSkeleton(polybatch, animation.spineSkeleton.skeleton, cameraDrawingOffset, false);
    }

    @Override
    public void updatePhysics() {
        if (!isPlaying)
            return;
        if (ViewGameplay.getTimeScale() == 1) {
            stopPlayback();
            return;
        }

        if (frameTimer > frameDelay) {
            PlayerAnimFrameInfo frame = frames[frameIndex];
            applyFrame(frame);
            // Once played, the frame returns to defaults: scale 1, animation and track -1, and
            // other fields zero or false.
            frame.resetFrame();

            frameIndex++;
            if (frameIndex >= frames.length)
                frameIndex = 0;
        } else {
            frameTimer++;
        }
        animation.update();
    }

    @Override
    public void recordAnimation(int animationId, boolean loop, int trackId) {
        // Writes only the animation fields; frameWriteIndex is not advanced here.
        frames[frameWriteIndex].animationId = animationId;
        frames[frameWriteIndex].loopAnimation = loop;
        frames[frameWriteIndex].trackIndex = trackId;
    }

    @Override
    public void onMessage(int id, float param, String message) {

    }

    @Override
    public void postUpdate() {

    }

    public class PlayerAnimFrameInfo {
        public float rotation, scale;
        public float posX, posY;
        public int animationId, trackIndex;
        public boolean loopAnimation, flipped;
        public float alpha;

        public void resetFrame() {
            // scale is zeroed here and then set to 1.
            posX = posY = rotation = scale = 0;
            flipped = false;
            scale = 1;
            animationId = -1;
            loopAnimation = false;
            trackIndex = -1;
        }
    }

}
