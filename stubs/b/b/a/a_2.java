// Stands in for com.badlogic.gdx.Application: forwards to Gdx.app at call time.
package b.b.a;

public class a_2 {

    public enum a_3 {
        Android, Desktop, HeadlessDesktop, Applet, WebGL, iOS
    }

    public a_3 getType() {
        return a_3.valueOf(com.badlogic.gdx.Gdx.app.getType().name());
    }

    public void a(Runnable runnable) {
        com.badlogic.gdx.Gdx.app.postRunnable(runnable);
    }
}
