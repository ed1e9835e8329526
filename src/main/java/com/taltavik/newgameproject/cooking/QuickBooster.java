/*
 * Drives a booster effect on one shared Spine skeleton, using static state for the skeleton, the
 * list of Booster entries and a set of animation and event ids. When the boost-start id completes,
 * the listener puts a "tick" attachment on the slot of each enabled booster and plays the tick
 * animation; when the boost-end id completes, it clears those attachments and goes back to idle.
 * Completing any of the four step ids plays the boost-end id, which leads into that clearing
 * branch. Slot queries search the booster list by slotIndex. The skeleton, the list and the ids
 * must hold values before the listener fires.
 */
package com.taltavik.newgameproject.cooking;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class QuickBooster
{
    public static int unusedCounter;
    public static int idleEvent, hideEvent, resetEvent;
    public static int idleAnimation, boostStartEvent, boostEndEvent, tickAnimation;
    public static int stepEvent1, stepEvent2, stepEvent3, stepEvent4;


    public static SpineSkeleton getSkeleton()
    {
        return skeleton;
    }

    public static SpineSkeleton skeleton;
    public static ArrayList<Booster> boosters;

    /**
     * Sets a null attachment on the slot named by each enabled booster and leaves disabled ones
     * untouched. boosters and skeleton must be non-null here, since unlike isBoosterActive there
     * is no null check.
     */
    public static void resetBoosterSlots()
    {
        for(int i = 0 ; i < boosters.size(); i++)
        {
            Booster booster = boosters.get(i);
            if (booster.isEnabled()) {
                skeleton.skeleton.setAttachment(booster.boosterInfo.e().d(), null);
            }
        }
    }

    /**
     * Counterpart of resetBoosterSlots that puts the "tick" attachment on each enabled booster's
     * slot, with the same non-null preconditions.
     */
    public static void tickBoosters()
    {
        for(int i = 0 ; i < boosters.size(); i++) {
            Booster booster = boosters.get(i);
            if(booster.isEnabled())
            {
                skeleton.skeleton.setAttachment(booster.boosterInfo.e().d(), "tick");
            }
        }
    }


    public static boolean echo(boolean preCalculated)
    {
        return preCalculated;
    }


    /**
     * Returns the enabled state of the first booster whose slotIndex equals slot, so with
     * duplicate indexes the later entries are never consulted. A null list or no match gives
     * false.
     */
    public static boolean isBoosterActive(int slot)
    {
        if(boosters == null) {
            return false;
        }

        for(int i = 0 ; i < boosters.size(); i++) {
            Booster booster = boosters.get(i);
            if(slot == booster.slotIndex) {
                return booster.isEnabled();
            }
        }
        return false;
    }


    /**
     * Leaves an empty list instead of null, so the booster loops run zero times afterwards. The
     * skeleton must be set again before the listener reaches its playAnimation calls, because
     * getSkeleton would return null.
     */
    public static void deallocate() {
        skeleton = null;
        boosters = new ArrayList<Booster>();
    }


    public static boolean isActive(int slot) {
        return isBoosterActive(slot);
    }

    /**
     * Routes animation completion ids to the booster steps and ignores events and state changes.
     */
    public static final class BoosterAnimationListener implements AnimationEventListener {

        @Override
        public void onAnimationComplete(int id) {
            if (id == QuickBooster.boostStartEvent) {
                QuickBooster.tickBoosters();
                QuickBooster.getSkeleton().playAnimation(QuickBooster.tickAnimation, -1);
            } else if (id == QuickBooster.boostEndEvent) {
                QuickBooster.resetBoosterSlots();
                QuickBooster.getSkeleton().playAnimation(QuickBooster.idleAnimation, -1);
                QuickBooster.echo(false);
            } else if (id == QuickBooster.stepEvent1 || id == QuickBooster.stepEvent2 || id == QuickBooster.stepEvent3 || id == QuickBooster.stepEvent4) {
                // The boost-end id is played here, so when it completes it lands in the second
                // branch, which clears the ticks and goes back to idle.
                QuickBooster.getSkeleton().playAnimation(QuickBooster.boostEndEvent, 1);
            }
        }

        @Override
        public void onAnimationEvent(int n, float f, String string) {
        }

        @Override
        public void onAnimationStateChange(int n, int n2) {
        }
    }
}
