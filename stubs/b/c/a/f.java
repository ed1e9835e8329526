// Stands in for com.esotericsoftware.spine.BoneData (a view of the bone's data).
package b.c.a;

import com.esotericsoftware.spine.BoneData;

public class f {
    private final BoneData data;

    f(BoneData data) {
        this.data = data;
    }

    public int b() {
        return data.getIndex();
    }

    public String c() {
        return data.getName();
    }
}
