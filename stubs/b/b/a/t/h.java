// Stands in for com.badlogic.gdx.math.Vector2.
package b.b.a.t;

public class h {
    public float a, b_4;

    public h a(float x, float y) {
        this.a = x;
        this.b_4 = y;
        return this;
    }
}
