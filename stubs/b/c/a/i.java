// Stands in for com.esotericsoftware.spine.EventData.
package b.c.a;

import com.esotericsoftware.spine.EventData;

public class i {
    private final EventData data;

    i(EventData data) {
        this.data = data;
    }

    public String c() {
        return data.getName();
    }

    public String d() {
        return data.getString();
    }
}
