// Stands in for com.badlogic.gdx.Gdx (fields app and files).
package b.b.a;

public class g {
    public static final a_2 a = new a_2();
    public static final f e = f.INSTANCE;
}
