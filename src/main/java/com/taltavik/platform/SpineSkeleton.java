/*
 * Wraps one skeleton and a Spine AnimationState on track 0, turning integer animation ids into
 * names through PlatformService and counting plays per track entry. start() sets the animation and
 * records its play count in plays. The state's complete callback runs onComplete, which counts
 * loops, ends a finite run on its last pose and starts the next queued animation. update() must
 * run every frame before drawing, since it advances the state and poses the bones. The static
 * render methods draw a Spine skeleton with one shared renderer, optionally shifted by the camera
 * offset and forced to additive blending.
 */
package com.taltavik.platform;

import b.c.a.q;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;

import java.util.HashMap;

/**
 * A Spine skeleton with its animation state. Animations and events are named by PlatformService
 * ids. update() advances one frame and reports to the listener: every event key, each completed
 * loop, the end of the animation, and the start of the next.
 */
public class SpineSkeleton {

    /**
     * Shared by every static draw method below.
     */
    public static SkeletonRenderer renderer = new SkeletonRenderer();
    /**
     * Holds the batch transform during an offset draw so it can be put back afterwards; being
     * static, only one offset draw can be in progress at a time.
     */
    public static Matrix4 savedTransform = new Matrix4();

    public b.c.a.Skeleton skeleton;
    /**
     * Refers to the same object as skeleton once the constructor has run.
     */
    public b.c.a.Skeleton skeletonModel;
    public SkeletonData data;
    /**
     * Only track 0 is ever set or read by the methods here.
     */
    public AnimationState state;
    public TextureAtlas atlas;
    public SkeletonResources skeletonResources;
    /**
     * The parsed effect events, by the float value SkeletonResources gave each one.
     */
    public DictionaryKeyValue<Float, SpineEventData> eventDataMap;
    public String path;
    public String basePath;
    public String fileName;
    public AnimationEventListener listener;

    /**
     * Both hold the id last passed to start(), and stay -1 until the first start.
     */
    public int currentAnimation = -1;
    public int currentAnimationId = -1;
    public float timeScale = 1;
    /**
     * How many times each started animation plays; -1 for ever.
     */
    public HashMap<AnimationState.TrackEntry, Integer> plays = new HashMap<>();
    /**
     * Animations queued to start when the current one ends: {id, plays}.
     */
    public java.util.ArrayList<int[]> queue = new java.util.ArrayList<>();

    /**
     * this(...) runs first and fills eventDataMap with an empty map, which is then replaced by the
     * resources' own map. path, basePath and fileName all take the base path, and fileName is what
     * start() names when an animation is missing.
     */
    public SpineSkeleton(AnimationEventListener listener, SkeletonResources resources) {
        this(listener, resources.atlas, resources.skeletonData);
        skeletonResources = resources;
        eventDataMap = resources.eventsByTime;
        path = resources.basePath;
        basePath = resources.basePath;
        fileName = resources.basePath;
    }

    public SpineSkeleton(AnimationEventListener listener, TextureAtlas atlas, q skeletonData) {
        this.listener = listener;
        this.atlas = atlas;
        data = skeletonData.real();
        eventDataMap = new DictionaryKeyValue<>();
        skeleton = new b.c.a.Skeleton(data);
        skeletonModel = skeleton;
        // The world is drawn y-down.
        skeleton.setFlipY(true);
        // Poses the bones once so world positions are valid before the first update().
        skeleton.updateWorldTransform();
        state = new AnimationState(new AnimationStateData(data));
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // An empty or missing string payload falls back to the event's name from the
                // skeleton data; the event's int and float values are passed on unchanged.
                String text = event.getString();
                if (text == null || text.isEmpty()) text = event.getData().getName();
                if (SpineSkeleton.this.listener != null) SpineSkeleton.this.listener.animationEvent(event.getInt(), event.getFloat(), text);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                onComplete(entry);
            }
        });
    }

    /**
     * Runs from the state's complete callback at the end of each loop. done counts whole plays so
     * far: track time over the animation's length, with the length kept above zero and 1e-3 added
     * so a time a hair under a whole play still counts. Example: a 0.5 s animation at track time
     * 1.4998 gives 2.9996 + 0.001, truncated to 3.
     */
    public void onComplete(AnimationState.TrackEntry entry) {
        int id = PlatformService.stringToId(entry.getAnimation().getName());
        Integer total = plays.get(entry);
        int done = (int) (entry.getTrackTime() / Math.max(entry.getAnimationEnd() - entry.getAnimationStart(), 1e-6f) + 1e-3f);
        if (listener != null) listener.animationStateComplete(id, done);
        // Entries with no count (replaced by a later start(), or already finished) and finite runs
        // with plays left stop here. An endless run (-1) goes on at every loop, so its completion
        // is reported and a queued animation can take over.
        if (total == null || total > 0 && done < total) return;
        if (total > 0) {
            // The last play holds its final pose, with its events and completion behind it.
            entry.setLoop(false);
            entry.setAnimationLast(entry.getAnimationEnd());
            plays.remove(entry);
        }
        if (listener != null) listener.animationStateComplete(id);
        // A queued animation follows the last play, or the current loop of an endless one.
        if (!queue.isEmpty() && state.getCurrent(0) == entry) {
            // The check above keeps an older entry that is still mixing out from taking the queued
            // animation.
            int[] next = queue.remove(0);
            start(next[0], next[1]);
        }
    }

    /**
     * Plays the animation from its start, plays times (-1 or 0: for ever).
     */
    public void start(int id, int plays) {
        String name = PlatformService.idToString(id);
        Animation animation = name == null ? null : data.findAnimation(name);
        if (animation == null) {
            Debug.log("Animation not found: " + name + " in " + fileName);
            return;
        }
        int previous = currentAnimation;
        // Any count other than exactly 1 loops the track, so Spine raises complete at every loop
        // and onComplete can count them. Example: plays 3 loops, and onComplete turns looping off
        // when done reaches 3.
        AnimationState.TrackEntry entry = state.setAnimation(0, animation, plays != 1);
        // Only the newest entry is counted; an older entry still finishing a mix finds no count,
        // and onComplete ignores it.
        this.plays.clear();
        this.plays.put(entry, plays < 1 ? -1 : plays);
        currentAnimation = id;
        currentAnimationId = id;
        // The listener receives previous as -1 on the very first start.
        if (listener != null) listener.animationStateChanged(previous, id);
    }

    /**
     * A looping animation that is already playing keeps playing; anything else starts again.
     */
    public void setAnimation(int id, boolean loop) {
        AnimationState.TrackEntry current = state.getCurrent(0);
        // The early return means calling this every frame with the same looping id does not reset
        // it to its first frame.
        if (loop && id == currentAnimation && current != null && current.getLoop()) return;
        // A direct change drops queued animations so they cannot follow one that has been
        // replaced.
        queue.clear();
        start(id, loop ? -1 : 1);
    }

    public void setAnimation(int id, int plays) {
        queue.clear();
        start(id, plays);
    }

    public void playAnimation(int id, int plays) { setAnimation(id, plays); }

    public void setAnimation(String name, boolean loop) { setAnimation(PlatformService.stringToId(name), loop); }

    public void setAnimation(String name, int plays) { setAnimation(PlatformService.stringToId(name), plays); }

    public void setAnimationByName(String name, boolean loop) { setAnimation(name, loop); }

    /**
     * Starts the animation after the current one has played out (an endless one: at the end of
     * its loop); at once when nothing is playing.
     */
    public void queueAnimation(int id, int plays) {
        AnimationState.TrackEntry current = state.getCurrent(0);
        // A finite run that has ended had looping turned off by onComplete (or never looped when
        // it had one play), so it counts as finished. A looping entry makes the request wait in
        // the queue until its next loop completes.
        if (current == null || current.isComplete() && !current.getLoop()) {
            start(id, plays);
        } else {
            queue.add(new int[]{id, plays});
        }
    }

    public void setMix(int fromId, int toId, float duration) {
        // Mix times are kept by animation name in this skeleton's own AnimationStateData.
        state.getData().setMix(PlatformService.idToString(fromId), PlatformService.idToString(toId), duration);
    }

    public void setMix(b.c.a.a_2 from, b.c.a.a_2 to, float duration) {
        state.getData().setMix(from.real(), to.real(), duration);
    }

    public String getCurrentAnimationName() {
        return PlatformService.idToString(currentAnimation);
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setScale(float scale) {
        skeleton.getRootBone().setScale(scale);
    }

    /**
     * Advances the animations by one frame and poses the skeleton.
     */
    public void update() {
        // Falls back to Timer.FRAME when no game instance is running; timeScale multiplies the
        // frame time, so 0.5 plays at half speed.
        float delta = GameGDX.instance != null ? GameGDX.instance.timer.delta : Timer.FRAME;
        state.update(delta * timeScale);
        // apply writes the new pose into the bones and updateWorldTransform then computes their
        // world positions; without both, drawing or reading bone positions shows the previous
        // frame's pose.
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public void updateFrame() { update(); }

    public void refresh() { update(); }

    public void setListener(AnimationEventListener listener) {
        this.listener = listener;
    }

    public void setParent(AnimationEventListener parent) { setListener(parent); }

    public void detach() {
        listener = null;
    }

    public void dispose() {
        // The listener is cleared first so nothing is reported while the tracks are cleared.
        detach();
        state.clearTracks();
        plays.clear();
        queue.clear();
    }

    public void deallocate() { dispose(); }

    /**
     * Shows the bitmap in the slot's image attachment.
     */
    public static void setSlotRegion(Slot slot, Bitmap bitmap) {
        // Only a slot currently showing a RegionAttachment changes; null slots, null bitmaps and
        // other attachment kinds are left as they are.
        if (slot == null || bitmap == null || !(slot.getAttachment() instanceof RegionAttachment)) return;
        RegionAttachment attachment = (RegionAttachment) slot.getAttachment();
        // Attachments take regions the right way up; the skeleton itself is flipped for the y-down world.
        TextureRegion region = new TextureRegion(bitmap.region);
        // Flipping a copy leaves the bitmap's own region unchanged for anything else that draws
        // it.
        region.flip(false, true);
        attachment.setRegion(region);
        // Recomputes the attachment's corner offsets for the new region's size.
        attachment.updateOffset();
    }

    public static void render(PolygonSpriteBatch batch, Skeleton skeleton) {
        renderer.draw(batch, skeleton);
    }

    /**
     * Draws at the skeleton's position less the camera offset; additive blends every slot
     * additively.
     */
    public static void render(PolygonSpriteBatch batch, Skeleton skeleton, Point offset, boolean additive) {
        // The batch's own matrix is changed in place by translate, so it is copied to
        // savedTransform first and set back once drawing ends.
        Matrix4 transform = batch.getTransformMatrix();
        savedTransform.set(transform);
        batch.setTransformMatrix(transform.translate(-offset.x, -offset.y, 0));
        if (additive) {
            // Blend modes live on slot data, which every skeleton built from the same SkeletonData
            // shares, so each one is saved and restored right after the draw.
            BlendMode[] modes = new BlendMode[skeleton.getSlots().size];
            for (int i = 0; i < modes.length; i++) {
                modes[i] = skeleton.getSlots().get(i).getData().getBlendMode();
                skeleton.getSlots().get(i).getData().setBlendMode(BlendMode.additive);
            }
            renderer.draw(batch, skeleton);
            for (int i = 0; i < modes.length; i++) skeleton.getSlots().get(i).getData().setBlendMode(modes[i]);
        } else {
            renderer.draw(batch, skeleton);
        }
        batch.setTransformMatrix(savedTransform);
    }

    public static void render(PolygonSpriteBatch batch, Skeleton skeleton, Point offset) { render(batch, skeleton, offset, false); }

    public static void render(PolygonSpriteBatch batch, Skeleton skeleton, boolean additive) { render(batch, skeleton, Point.ZERO, additive); }

    /**
     * The batch is cast, so it must be a PolygonSpriteBatch.
     */
    public static void draw(PolygonBatch batch, Skeleton skeleton) { renderer.draw((PolygonSpriteBatch) batch, skeleton); }

    public static void draw(PolygonSpriteBatch batch, Skeleton skeleton, Point offset) { render(batch, skeleton, offset); }

    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton) { render(batch, skeleton); }

    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton, Point offset) { render(batch, skeleton, offset); }

    public static void drawSkeleton(PolygonSpriteBatch batch, Skeleton skeleton) { render(batch, skeleton); }

    public static void drawSkeleton(PolygonSpriteBatch batch, Skeleton skeleton, Point offset) { render(batch, skeleton, offset); }

    public static void drawSkeleton(PolygonSpriteBatch batch, Skeleton skeleton, Point offset, boolean additive) { render(batch, skeleton, offset, additive); }

    public static void drawSkeletonAt(PolygonSpriteBatch batch, Skeleton skeleton, Point offset) { render(batch, skeleton, offset); }

    public static void drawRelative(PolygonSpriteBatch batch, Skeleton skeleton, Point offset) { render(batch, skeleton, offset); }

    public static void renderAt(PolygonSpriteBatch batch, Skeleton skeleton, Point offset) { render(batch, skeleton, offset); }

    public static void renderWithOffset(PolygonSpriteBatch batch, Skeleton skeleton, Point offset) { render(batch, skeleton, offset); }

    public static void paintWithOffset(PolygonSpriteBatch batch, Skeleton skeleton, Point offset, boolean additive) { render(batch, skeleton, offset, additive); }

    public static void paintWithBlend(PolygonSpriteBatch batch, Skeleton skeleton, boolean additive) { render(batch, skeleton, additive); }

    public static void renderWithEntity(PolygonSpriteBatch batch, Skeleton skeleton, Entity entity) { render(batch, skeleton); }
}
