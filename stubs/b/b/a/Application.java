// Stands in for com.badlogic.gdx.Application: forwards to Gdx.app at call time.
package b.b.a;

public class Application {

    public enum ApplicationType {
        Android, Desktop, HeadlessDesktop, Applet, WebGL, iOS
    }

    public ApplicationType getType() {
        return ApplicationType.valueOf(com.badlogic.gdx.Gdx.app.getType().name());
    }

    public void postRunnable(Runnable runnable) {
        com.badlogic.gdx.Gdx.app.postRunnable(runnable);
    }
}
