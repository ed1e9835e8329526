/*
 * Turns each skeleton callback into calls to a fixed set of hooks, all of which do nothing by
 * default, so an implementation overrides only the hook names it uses. Each entry point calls its
 * hooks one after another in the order written. A class that overrides several hooks of one entry
 * point gets the same notification once per hook. Overriding an entry point itself skips all of
 * its hooks unless it calls the default through the interface's super. None of the entry points
 * call onNamedEvent or onUserEvent.
 */
package com.taltavik.platform;

/**
 * Receives what a SpineSkeleton's animations do. The skeleton calls four entry points:
 * animationStateComplete(animId) when an animation ends (or ends a loop when it loops for ever),
 * animationStateComplete(animId, loopCount) at the end of every loop, animationEvent(value, float,
 * string) for each key of the animation's events, and animationStateChanged(previousId, newId) when
 * another animation starts.
 */
public interface AnimationEventListener {

    /**
     * Calls five hooks, each given only the animation id. The animationEvent(int) called here is a
     * different overload from the three-argument entry point.
     */
    default void animationStateComplete(int animId) {
        onAnimationComplete(animId);
        onAnimationEvent(animId);
        animationComplete(animId);
        onSpineEvent(animId);
        animationEvent(animId);
    }

    /**
     * Each of the five hooks gets the animation id and the loop count that the skeleton passed.
     */
    default void animationStateComplete(int animId, int loopCount) {
        onAnimationLoop(animId, loopCount);
        onSpineComplete(animId, loopCount);
        animationLoopComplete(animId, loopCount);
        animationComplete(animId, loopCount);
        onAnimationEventCount(animId, loopCount);
    }

    /**
     * The onAnimationEvent and onSpineEvent called here take three arguments. They are not the
     * one-argument hooks that completion calls.
     */
    default void animationEvent(int eventValue, float time, String name) {
        onAnimationEvent(eventValue, time, name);
        onAnimationEventData(eventValue, time, name);
        onSpineEvent(eventValue, time, name);
        onSpineEventData(eventValue, time, name);
        animationMessage(eventValue, time, name);
        handleSpineEvent(eventValue, time, name);
    }

    /**
     * All eight hooks get both ids, with the previous animation's id first.
     */
    default void animationStateChanged(int previousAnimId, int animId) {
        onAnimationStateChange(previousAnimId, animId);
        onAnimationStateChanged(previousAnimId, animId);
        onAnimationChanged(previousAnimId, animId);
        onAnimationStart(previousAnimId, animId);
        onTrackChanged(previousAnimId, animId);
        onAnimationInt(previousAnimId, animId);
        onAnimationTrackEvent(previousAnimId, animId);
        onAnimationFrame(previousAnimId, animId);
    }

    default void onAnimationComplete(int animId) {}

    default void onAnimationEvent(int animId) {}

    default void animationComplete(int animId) {}

    default void onSpineEvent(int animId) {}

    default void animationEvent(int animId) {}

    default void onAnimationLoop(int animId, int loopCount) {}

    default void onSpineComplete(int animId, int loopCount) {}

    default void animationLoopComplete(int animId, int loopCount) {}

    default void animationComplete(int animId, int loopCount) {}

    default void onAnimationEventCount(int animId, int loopCount) {}

    default void onAnimationEvent(int eventValue, float time, String name) {}

    default void onAnimationEventData(int eventValue, float time, String name) {}

    default void onSpineEvent(int eventValue, float time, String name) {}

    default void onSpineEventData(int eventValue, float time, String name) {}

    default void animationMessage(int eventValue, float time, String name) {}

    default void handleSpineEvent(int eventValue, float time, String name) {}

    default void onAnimationStateChange(int previousAnimId, int animId) {}

    default void onAnimationStateChanged(int previousAnimId, int animId) {}

    default void onAnimationChanged(int previousAnimId, int animId) {}

    default void onAnimationStart(int previousAnimId, int animId) {}

    default void onTrackChanged(int previousAnimId, int animId) {}

    default void onAnimationInt(int previousAnimId, int animId) {}

    default void onAnimationTrackEvent(int previousAnimId, int animId) {}

    default void onAnimationFrame(int previousAnimId, int animId) {}

    default void onNamedEvent(int id, String name) {}

    default void onUserEvent(int id, int value, String[] args) {}
}
