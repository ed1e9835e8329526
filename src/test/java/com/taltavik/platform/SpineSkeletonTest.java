/*
 * Builds a minimal Spine skeleton in code and plays its one animation a counted number of times
 * through SpineSkeleton. The listener records every callback as text, so the order is checked as
 * well as the content. Each play reports its event and then its loop number, and only the last
 * play is followed by a single completion.
 */
package com.taltavik.platform;

import static org.junit.Assert.assertEquals;

import b.c.a.q;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.SkeletonData;

import java.util.ArrayList;

import org.junit.Test;

public class SpineSkeletonTest {

    /**
     * One bone and a half-second animation "tap" with an event "hit" (int 7) at 0.25 s.
     */
    static q tapSkeleton() {
        SkeletonData data = new SkeletonData();
        data.getBones().add(new BoneData(0, "root", null));
        EventData hit = new EventData("hit");
        data.getEvents().add(hit);
        // At 0.25 s of a 0.5 s animation the event falls mid-play, so each of the two plays fires
        // it once before that play's loop is reported.
        Event event = new Event(0.25f, hit);
        event.setInt(7);
        Animation.EventTimeline timeline = new Animation.EventTimeline(1);
        timeline.setFrame(0, event);
        Array<Animation.Timeline> timelines = new Array<>();
        timelines.add(timeline);
        data.getAnimations().add(new Animation("tap", timelines, 0.5f));
        return new q(data, "test/skeleton");
    }

    @Test
    public void countedPlaysReportEventsLoopsAndOneCompletion() {
        final ArrayList<String> calls = new ArrayList<>();
        SpineSkeleton skeleton = new SpineSkeleton(new AnimationEventListener() {
            @Override
            public void onAnimationComplete(int animId) {
                // The id is turned back into its name, so the expected text reads "complete tap"
                // rather than a number.
                calls.add("complete " + PlatformService.idToString(animId));
            }

            @Override
            public void onAnimationLoop(int animId, int loop) {
                calls.add("loop " + loop);
            }

            @Override
            public void onAnimationEvent(int value, float time, String name) {
                calls.add("event " + value + " " + name);
            }
        }, null, tapSkeleton());

        int tap = PlatformService.getAnimationId("tap");
        // 2 is the play count: the listener sees loop 1 after the first play, then loop 2 after
        // the second, and only then the completion.
        skeleton.playAnimation(tap, 2);
        // Each update is one 1/60 s frame; two plays take 60 frames.
        for (int frame = 0; frame < 120; frame++) skeleton.update();

        // After the counted plays end, currentAnimation still holds tap's id rather than being
        // cleared.
        assertEquals(tap, skeleton.currentAnimation);
        // Nothing follows the completion even though 60 more frames ran, so a finished counted
        // play stays silent.
        assertEquals("[event 7 hit, loop 1, event 7 hit, loop 2, complete tap]", calls.toString());
    }
}
