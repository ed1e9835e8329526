// Stands in for com.esotericsoftware.spine.Skeleton (a second name of n).
package b.c.a;

import com.esotericsoftware.spine.SkeletonData;

public class Skeleton extends n {

    public Skeleton(SkeletonData data) {
        super(data);
    }
}
