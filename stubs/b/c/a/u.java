// Stands in for com.esotericsoftware.spine.Slot: every slot of an n skeleton is one.
package b.c.a;

import com.esotericsoftware.spine.SlotData;

public class u extends Slot {

    public u(SlotData data, com.esotericsoftware.spine.Bone bone) {
        super(data, bone);
    }
}
