// Stands in for com.badlogic.gdx.graphics.Color (as a view of a live colour, setting it sets that too).
package b.b.a.s;

import com.badlogic.gdx.graphics.Color;

public class b_2 {
    public static final b_2 f = new b_2(1, 1, 1, 1);
    public static final b_2 u_2 = new b_2(1, 0, 0, 1);

    /**
     * Unlike Color's fields, assigning these does not change the live colour; only b(...) writes
     * through.
     */
    public float a, b_4, c, d;
    private final Color live;

    public b_2(float r, float g, float b, float a) {
        this.a = r;
        this.b_4 = g;
        this.c = b;
        this.d = a;
        this.live = null;
    }

    public b_2(Color live) {
        this.a = live.r;
        this.b_4 = live.g;
        this.c = live.b;
        this.d = live.a;
        this.live = live;
    }

    public Color real() {
        return new Color(a, b_4, c, d);
    }

    public b_2 b(float r, float g, float b, float a) {
        this.a = r;
        this.b_4 = g;
        this.c = b;
        this.d = a;
        if (live != null) {
            live.set(r, g, b, a);
        }
        return this;
    }

    public b_2 b(b_2 color) {
        return b(color.a, color.b_4, color.c, color.d);
    }
}
