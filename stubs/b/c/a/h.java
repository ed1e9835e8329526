// Stands in for com.esotericsoftware.spine.Event: reads and writes the live event.
package b.c.a;

import com.esotericsoftware.spine.Event;

public class h {
    private final Event event;

    h(Event event) {
        this.event = event;
    }

    public float a() {
        return event.getFloat();
    }

    public void a(float value) {
        event.setFloat(value);
    }

    public int b() {
        return event.getInt();
    }

    public String c() {
        return event.getString();
    }
}
