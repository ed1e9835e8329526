// Stands in for com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch (a second name of e_2).
package b.b.a.s.s;

public class PolygonSpriteBatch extends e_2 {
}
