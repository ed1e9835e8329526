// Stands in for com.badlogic.gdx.Files: forwards to Gdx.files at call time.
package b.b.a;

public class f {
    static final f INSTANCE = new f();

    public b.b.a.r.a_2 a(String path) {
        return new b.b.a.r.a_2(com.badlogic.gdx.Gdx.files.internal(path));
    }

    public b.b.a.r.a_2 c(String path) {
        return new b.b.a.r.a_2(com.badlogic.gdx.Gdx.files.local(path));
    }

    public String b() {
        return com.badlogic.gdx.Gdx.files.getLocalStoragePath();
    }
}
