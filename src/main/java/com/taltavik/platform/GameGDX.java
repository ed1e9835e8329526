/*
 * create fills the static hooks other classes read, reloads Bitmap's fonts after dropping cached
 * textures, starts the game and picks its locale from the machine. render then ticks the frame
 * timer, runs work posted by other threads, and has GameManager update and paint through one batch
 * under the shared camera. Touch, mouse and key events and controller buttons go to GameManager,
 * with positions rescaled to the fixed 1280x720 screen. Static fields keep the last pointer
 * position and whether keyboard or controller input came last.
 */
package com.taltavik.platform;

import b.b.a.q.a_2;
import b.b.a.q.b_2;
import b.b.a.q.f_2;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LocaleSetter;
import com.taltavik.platform.inputmapping.InputToGameMapper;

import java.util.Locale;

/**
 * The libGDX application: it sets up the screen and the game, runs one frame of the current view
 * per render (update, then paint), and hands touches, keys and controller buttons to the view.
 */
public class GameGDX implements ApplicationListener {

    /**
     * The screen size the game lays itself out in; the window is scaled to it.
     */
    public static final int SCREEN_WIDTH = 1280;
    public static final int SCREEN_HEIGHT = 720;

    /**
     * Set in create; the static post and PlatformService's loading-thread and timer hooks
     * dereference it, so none of them may run before create.
     */
    public static GameGDX instance;
    /**
     * Id of the thread that ran create, the one render also runs on.
     */
    public static long mainThreadId;
    public static Input input;
    public static InputToGameMapper inputMapper;
    /**
     * Same object as inputMapper; create assigns both.
     */
    public static InputToGameMapper inputHandler;
    public static b_2 controllerListener;
    /**
     * Starts true; keyDown sets it true, a controller button press sets it false.
     */
    public static boolean usingKeyboard = true;
    public static boolean controllerConnected;
    public static boolean useAltLayout;
    public static double bottomInset;
    /**
     * Last pointer position in screen units; every touch and mouse event here rewrites it, as does
     * PlatformService.setTouchPosition, which stores its values without scaling.
     */
    public static int pointerX;
    public static int pointerY;

    public PolygonSpriteBatch batch;
    public FrameTimer timer = new FrameTimer();
    public Handler handler = new Handler();
    /**
     * Set to the render thread by PlatformService.startLoadingThread and cleared by
     * stopLoadingThread.
     */
    public Thread loadingThread;
    public boolean exiting;
    public boolean isPaused;
    public PlatformService platform = new PlatformService();

    /**
     * The time between frames, restarted when a view opens so that a long load is not one frame.
     */
    public static class FrameTimer {
        /**
         * Starts at construction; create and resume reset it so setup or pause time is not counted
         * as a frame.
         */
        public long last = System.nanoTime();
        public float delta;

        public void reset() {
            last = System.nanoTime();
            delta = 0;
        }

        public float tick() {
            long now = System.nanoTime();
            // Seconds since the last tick, capped at 0.1: at 60 fps a gap of about 16.7 ms gives
            // 0.0167, while a 250 ms stall gives 0.1, so one slow frame never produces a large
            // step.
            delta = Math.min((now - last) / 1e9f, 0.1f);
            last = now;
            return delta;
        }
    }

    /**
     * Runnables posted to run at the start of the next frame, on the render thread.
     */
    public static class Handler {
        public java.util.ArrayList<Runnable> posted = new java.util.ArrayList<>();

        public synchronized void post(Runnable runnable) {
            posted.add(runnable);
        }

        public synchronized void reset() {
            posted.clear();
        }

        public void run() {
            Runnable[] due;
            synchronized (this) {
                // Copying and clearing under the lock, then running outside it, keeps other
                // threads' post calls from waiting on the batch; anything posted during the batch
                // lands in the emptied list and runs on the next frame.
                due = posted.toArray(new Runnable[0]);
                posted.clear();
            }
            for (Runnable runnable : due) runnable.run();
        }
    }

    /**
     * Static shortcut to the live instance's handler, callable from any thread.
     */
    public static void post(Runnable runnable) {
        instance.handler.post(runnable);
    }

    public static void postRunnable(Runnable runnable) { post(runnable); }

    public static void runAsync(Runnable runnable) {
        Thread thread = new Thread(runnable, "async");
        // Daemon, so a request or dialog still running does not keep the JVM alive after the
        // window closes.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void create() {
        instance = this;
        mainThreadId = Thread.currentThread().getId();
        input = Gdx.input;
        GameManager.screenWidth = SCREEN_WIDTH;
        GameManager.screenHeight = SCREEN_HEIGHT;
        // A y-down camera puts 0 at the top, matching the y-down coordinates libGDX reports for
        // touches, so scaled pointer positions need no flip.
        GameManager.camera.setToOrtho(true, SCREEN_WIDTH, SCREEN_HEIGHT);
        batch = new PolygonSpriteBatch();
        inputMapper = new InputToGameMapper();
        inputHandler = inputMapper;
        controllerListener = new ControllerInput();
        // Every pointer and key event goes through this one processor.
        Gdx.input.setInputProcessor(new TouchAndKeyInput());
        // The textures of an earlier GL context went with it.
        Bitmap.textures.clear();
        Bitmap.textureUsers.clear();
        Bitmap.loadFonts();
        Game.startGame();
        // As the phone's launcher does: the machine's language picks the locale.
        LocaleSetter localeSetter = new LocaleSetter();
        localeSetter.game = Game._instance;
        localeSetter.game.useLocalizedStrings = true;
        // Locale.getLanguage gives the lowercase ISO 639 code, such as "de" for German.
        Game.languageCode = Locale.getDefault().getLanguage();
        localeSetter.run();
        // Restarting the timer keeps asset and game setup time out of the first frame's delta.
        timer.reset();
    }

    @Override
    public void render() {
        // Delta first, then posted work, so dialog answers and network responses posted since the
        // last frame are applied before GameManager.update runs.
        timer.tick();
        handler.run();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GameManager.update();
        GameManager.camera.update();
        // Set before begin so the whole frame draws with the camera as just updated.
        batch.setProjectionMatrix(GameManager.camera.combined);
        batch.begin();
        GameManager.paint(batch);
        batch.end();
    }

    /**
     * Nothing to redo here: the camera keeps the fixed screen size, and toScreenX and toScreenY
     * read the window size on each event.
     */
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        isPaused = true;
        GameManager.onPause();
    }

    @Override
    public void resume() {
        isPaused = false;
        // Reset so the time spent paused is not taken as one frame's delta.
        timer.reset();
        GameManager.onResume();
    }

    @Override
    public void dispose() {
        exiting = true;
        batch.dispose();
    }

    public int getPointerX() {
        return pointerX;
    }

    public int getPointerY() {
        return pointerY;
    }

    public void onGameplayViewCreated() {
        Debug.log("gameplay view created");
    }

    /**
     * Window pixels to screen units.
     */
    public static int toScreenX(int x) {
        // Integer math, multiplying before dividing: in a 1920-pixel-wide window x=960 gives
        // 960*1280/1920 = 640. Math.max keeps a zero-width window from dividing by zero; results
        // truncate toward zero.
        return x * SCREEN_WIDTH / Math.max(Gdx.graphics.getWidth(), 1);
    }

    public static int toScreenY(int y) {
        return y * SCREEN_HEIGHT / Math.max(Gdx.graphics.getHeight(), 1);
    }

    public static class TouchAndKeyInput extends InputAdapter {

        /**
         * Each handler returns true so libGDX treats the event as consumed.
         */
        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            pointerX = toScreenX(x);
            pointerY = toScreenY(y);
            GameManager.pointerPressed(pointer, pointerX, pointerY);
            return true;
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            pointerX = toScreenX(x);
            pointerY = toScreenY(y);
            GameManager.pointerDragged(pointer, pointerX, pointerY);
            return true;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            pointerX = toScreenX(x);
            pointerY = toScreenY(y);
            GameManager.pointerReleased(pointer, pointerX, pointerY);
            return true;
        }

        @Override
        public boolean mouseMoved(int x, int y) {
            pointerX = toScreenX(x);
            pointerY = toScreenY(y);
            GameManager.mouseMoved(pointerX, pointerY);
            return true;
        }

        @Override
        public boolean scrolled(float amountX, float amountY) {
            // The casts truncate toward zero, so a smooth-scroll amount of 0.5 becomes 0 and
            // arrives as no scroll.
            GameManager.scrolled((int) amountX, (int) amountY);
            return true;
        }

        @Override
        public boolean keyDown(int keyCode) {
            usingKeyboard = true;
            // Back and Escape go only to onBackPressed, never to keyPressed, yet their keyUp still
            // reaches keyReleased.
            if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                GameManager.onBackPressed();
            } else {
                GameManager.keyPressed(keyCode, 0);
            }
            return true;
        }

        @Override
        public boolean keyUp(int keyCode) {
            GameManager.keyReleased(keyCode, 0);
            return true;
        }

        @Override
        public boolean keyTyped(char character) {
            GameManager.keyTyped(character, 0);
            return true;
        }
    }

    /**
     * Controller buttons act as keys, under their button codes.
     */
    public static class ControllerInput implements b_2 {

        /**
         * Marks a controller as present and as the last input device.
         */
        @Override
        public void a(a_2 controller) {
            controllerConnected = true;
            usingKeyboard = false;
        }

        @Override
        public void b(a_2 controller) {
            controllerConnected = false;
            usingKeyboard = true;
        }

        /**
         * Every button code goes to keyPressed with no back check, unlike keyDown; a button code
         * equal to a keyboard key code arrives as that key.
         */
        @Override
        public boolean a(a_2 controller, int buttonCode) {
            usingKeyboard = false;
            GameManager.keyPressed(buttonCode, 0);
            return true;
        }

        @Override
        public boolean b(a_2 controller, int buttonCode) {
            GameManager.keyReleased(buttonCode, 0);
            return true;
        }

        /**
         * Returning false leaves axis and pov input unhandled; nothing here forwards them to the
         * game.
         */
        @Override
        public boolean a(a_2 controller, int axisCode, float value) {
            return false;
        }

        @Override
        public boolean a(a_2 controller, int povCode, f_2 direction) {
            return false;
        }
    }
}
