// Stands in for com.esotericsoftware.spine.SlotData (a view of the slot's data).
package b.c.a;

import com.esotericsoftware.spine.SlotData;

public class v {
    private final SlotData data;

    v(SlotData data) {
        this.data = data;
    }

    public int c() {
        return data.getIndex();
    }

    public String d() {
        return data.getName();
    }
}
