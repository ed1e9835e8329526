// Stands in for com.badlogic.gdx.graphics.Color.
package b.b.a.s;

public class Color extends com.badlogic.gdx.graphics.Color {

    public Color(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public Color b(com.badlogic.gdx.graphics.Color color) {
        set(color);
        return this;
    }

    public Color b(float r, float g, float b, float a) {
        set(r, g, b, a);
        return this;
    }
}
