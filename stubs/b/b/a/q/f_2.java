// Stands in for com.badlogic.gdx.controllers.PovDirection.
package b.b.a.q;

public enum f_2 {
}
