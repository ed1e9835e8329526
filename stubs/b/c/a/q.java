// Stands in for com.esotericsoftware.spine.SkeletonData (with the path it was read from).
package b.c.a;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.SkeletonData;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class q {
    private static final Map<SkeletonData, String> paths = Collections.synchronizedMap(new WeakHashMap<SkeletonData, String>());

    private final SkeletonData data;
    private final String path;
    private final IdentityHashMap<Animation, a_2> animations = new IdentityHashMap<>();

    public q(SkeletonData data, String path) {
        this.data = data;
        this.path = path;
        if (path != null) {
            paths.put(data, path);
        }
    }

    static q of(SkeletonData data) {
        return new q(data, paths.get(data));
    }

    public SkeletonData real() {
        return data;
    }

    a_2 wrap(Animation animation) {
        a_2 wrapper = animations.get(animation);
        if (wrapper == null) {
            wrapper = new a_2(animation);
            animations.put(animation, wrapper);
        }
        return wrapper;
    }

    @SuppressWarnings("unchecked")
    public <R extends Array<a_2>> R a() {
        Array<a_2> list = new Array<>();
        for (Animation animation : data.getAnimations()) {
            list.add(wrap(animation));
        }
        return (R) list;
    }

    public a_2 a(String animationName) {
        Animation animation = data.findAnimation(animationName);
        return animation == null ? null : wrap(animation);
    }

    public t b() {
        return new t(data.getDefaultSkin());
    }

    public Array<i> d() {
        Array<i> events = new Array<>();
        for (EventData eventData : data.getEvents()) {
            events.add(new i(eventData));
        }
        return events;
    }

    public String h() {
        return data.getName();
    }

    public void k() {
    }

    @Override
    public String toString() {
        return path != null ? path : data.toString();
    }
}
