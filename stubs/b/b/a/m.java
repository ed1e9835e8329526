// Stands in for a com.badlogic.gdx service type that is only passed along, never called.
package b.b.a;

public interface m {
}
