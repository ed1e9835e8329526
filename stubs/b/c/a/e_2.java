// Stands in for com.esotericsoftware.spine.Bone: every bone of an n skeleton is one.
package b.c.a;

import com.esotericsoftware.spine.BoneData;

public class e_2 extends Bone {

    public e_2(BoneData data, com.esotericsoftware.spine.Skeleton skeleton, com.esotericsoftware.spine.Bone parent) {
        super(data, skeleton, parent);
    }
}
