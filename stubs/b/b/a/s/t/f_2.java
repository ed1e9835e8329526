// Stands in for com.badlogic.gdx.graphics.glutils.ShapeRenderer (only passed along, never called).
package b.b.a.s.t;

public class f_2 {
}
