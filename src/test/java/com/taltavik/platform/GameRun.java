package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.server.StandInServer;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.function.IntPredicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Runs the real game as the launcher does (GameGDX in an LWJGL3 window; run under xvfb-run) and
 * hands every frame to a script, which may feed input through the game's own input processor. The
 * window has the game's screen size, so window pixels are screen units.
 */
public class GameRun {

    public interface Script {
        /**
         * Called after each frame; returns true when the script is done.
         */
        boolean frame(int frame);
    }

    public static void run(int maxFrames, Script script) {
        // The sounds and music of an earlier run in this JVM went with that window's audio.
        com.taltavik.newgameproject.SoundManager.sounds = null;
        MusicManager.currentMusic = null;
        GameGDX game = new GameGDX();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(GameGDX.SCREEN_WIDTH, GameGDX.SCREEN_HEIGHT);
        config.setForegroundFPS(0);
        RuntimeException[] failure = new RuntimeException[1];
        new Lwjgl3Application(new ApplicationAdapter() {
            int frames;

            @Override
            public void create() {
                game.create();
            }

            @Override
            public void render() {
                try {
                    game.render();
                    if (script.frame(frames) || ++frames == maxFrames) Gdx.app.exit();
                } catch (RuntimeException | AssertionError e) {
                    failure[0] = e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                    Gdx.app.exit();
                }
            }

            @Override
            public void dispose() {
                game.dispose();
            }
        }, config);
        if (failure[0] != null) throw failure[0];
    }

    /**
     * Runs the game as run does, against the stand-in server on its data folder of that name
     * (stubs/com/taltavik/server/NAME), with the live event's cache (dynamic_event.json) deleted
     * first, so the event comes from the server.
     */
    public static void runOnStandIn(String dataFolder, int maxFrames, Script script) throws IOException {
        StandInServer server = StandInServer.start(0, new File("stubs/com/taltavik/server/" + dataFolder));
        System.setProperty("game.server", server.address());
        try {
            run(maxFrames, frame -> {
                if (frame == 0) {
                    Gdx.files.local("dynamic_event.json").delete();
                }
                return script.frame(frame);
            });
        } finally {
            server.stop();
        }
    }

    public static void tap(float x, float y) {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) x, (int) y, 0, 0);
        input.touchUp((int) x, (int) y, 0, 0);
    }

    /**
     * How many pixels (RGBA8888) of the frame just drawn, in the w x h box whose top left is (x, y)
     * in screen units, pass the colour test.
     */
    public static int countPixels(int x, int y, int w, int h, IntPredicate colour) {
        // GL rows run bottom up.
        Pixmap shot = Pixmap.createFromFrameBuffer(x, Gdx.graphics.getHeight() - y - h, w, h);
        int count = 0;
        for (int i = 0; i < w * h; i++) {
            if (colour.test(shot.getPixel(i % w, i / w))) count++;
        }
        shot.dispose();
        return count;
    }

    /**
     * The dialog of that title that the game shows on the desktop, or null while none shows.
     */
    public static JOptionPane dialog(String title) {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
            }
        }
        return null;
    }

    /**
     * Presses a button of a shown dialog, as a click on it does, once the dialog has settled (a
     * dialog clears its answer as it opens).
     */
    public static void press(JOptionPane dialog, String button) {
        Timer click = new Timer(500, e -> dialog.setValue(button));
        click.setRepeats(false);
        click.start();
    }
}
