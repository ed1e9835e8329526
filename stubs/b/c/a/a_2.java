// Stands in for com.esotericsoftware.spine.Animation.
package b.c.a;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;

public class a_2 {
    private final Animation animation;

    a_2(Animation animation) {
        this.animation = animation;
    }

    public Animation real() {
        return animation;
    }

    public String b() {
        return animation.getName();
    }

    /** The timelines, with the event timelines as f_2. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Array c() {
        // A new array on each call, so changes to it leave the animation's timelines as they are,
        // unlike getTimelines.
        Array timelines = new Array();
        for (Animation.Timeline timeline : animation.getTimelines()) {
            timelines.add(timeline instanceof Animation.EventTimeline ? new f_2((Animation.EventTimeline) timeline) : timeline);
        }
        return timelines;
    }

    @Override
    public String toString() {
        return animation.getName();
    }

    public static class f_2 {
        private final Animation.EventTimeline timeline;

        f_2(Animation.EventTimeline timeline) {
            this.timeline = timeline;
        }

        public h[] c() {
            com.esotericsoftware.spine.Event[] events = timeline.getEvents();
            h[] wrapped = new h[events.length];
            for (int i = 0; i < events.length; i++) {
                wrapped[i] = new h(events[i]);
            }
            return wrapped;
        }
    }
}
