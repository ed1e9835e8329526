// Stands in for com.badlogic.gdx.Gdx (the app and files holders).
package b.b.a;

public class Gdx {
    public static final Application app = new Application();
    public static final f files = f.INSTANCE;
}
