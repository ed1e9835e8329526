/*
 * Places a rectangular music trigger on the map, built from the entity's bounding box and its
 * string properties. The constructor parses everything once: the bounds, a file path (picked at
 * random from a comma list), volume, loop count, the activator, and whether to switch tracks
 * without a fade. A named activator is resolved in onInit, while the player is fetched fresh on
 * each check. Each updatePhysics call tests whether the activator stands inside the bounds and,
 * until started is set, tries to start the music through MusicManager. Cinematic and switch events
 * can also play, stop, pause or resume it.
 */
package com.taltavik.gamemanager.sound;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class MusicNode extends Entity {

    /**
     * Built in parseProperties from minX, maxY and the box extents; it is the area tested against
     * the activator and drawn in debug mode.
     */
    public Rect bounds;
    public String soundPath;
    public float volume;
    /**
     * Passed straight to MusicManager; it is -1 when the loopCount property is missing.
     */
    public int loopCount;

    public Entity activator;
    public boolean activatedByPlayer;
    /**
     * Set only when activateBy names something other than player, so that onInit knows to look the
     * entity up by that name.
     */
    public boolean hasActivator;

    /**
     * Set once this node has started its music; only a playMusic switch event with a value other
     * than 1 clears it.
     */
    public boolean started;

    /**
     * Makes a nested call to dispose return at once while disposal is still running.
     */
    public boolean disposing = false;

    public boolean playSuddenly;

    public MusicNode(EntityMapInfo mapInfo) {
        super(mapInfo);

        parseProperties(mapInfo.properties);
    }

    public static void stopAllMusic() {
        MusicManager.stopAll();
    }

    /**
     * Uses the current player when activatedByPlayer is set, otherwise the resolved activator;
     * with neither, the check returns false and the node never starts.
     */
    public final boolean isActivatorInside() {
        Entity detector = activator;
        if (activatedByPlayer)
            detector = ViewGameplay.playerQuery.getPlayer();

        if (detector == null)
            return false;

        return bounds.contains(detector.position);
    }

    /**
     * True while a fade-in screen is set and still present in the gameplay view; startMusic then
     * does nothing and leaves started false, so the next updatePhysics call tries again.
     */
    public final boolean isScreenBlocking() {
        Screen screen = ViewGameplay.fadeInScreen;
        return screen != null && ViewGameplay.hasScreenById(screen.id);
    }

    /**
     * Chooses how to start: playSuddenly goes straight to playImmediately; otherwise it fades only
     * when something is already playing, and uses a plain play when nothing is.
     */
    public void playMusic() {
        if (playSuddenly)
            MusicManager.playImmediately(1f * volume, soundPath, loopCount);
        else {
            if (MusicManager.isPlaying())
                MusicManager.playWithFade(1f * volume, soundPath, loopCount);
            else
                MusicManager.play(1f * volume, soundPath, loopCount);
        }
    }

    /**
     * Turns the map bounding box into world edges by scaling each entry and adding the position.
     * Example: position (100, 50), box {-10, -20, 10, 20} and scale 1 give minX 90, maxX 110, maxY
     * 30 and minY 70, so maxY holds the smaller y value.
     */
    public final void updateBounds()
    {
        this.minX = position.x + (this.mapInfo.boundingBox[0] * this.getScaleX());
        this.maxX = position.x + (this.mapInfo.boundingBox[2] * this.getScaleX());

        this.maxY = position.y + (this.mapInfo.boundingBox[1] * this.getScaleY());
        this.minY = position.y + (this.mapInfo.boundingBox[3] * this.getScaleY());
    }

    @Override
    public void onInit() {
        super.onInit();

        if (hasActivator) {
            // Looked up here rather than in parseProperties; a name that is not in entityMap
            // leaves activator null, so isActivatorInside returns false.
            activator = PolygonMap.entityMap.get(mapInfo.properties.get("activateBy"));
        }
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public boolean intersects(Rect r2) {
        // Delegates to overlaps, so intersection and overlap use the same strict edge test.
        return overlaps(r2);
    }

    public final void parseProperties(DictionaryKeyValue<String, String> properties) {
        updateBounds();
        // With the example from updateBounds, the Rect gets origin (90, 30), width 20 and height
        // 40.
        bounds = new Rect(minX, maxY, maxX - minX, minY - maxY);

        String musicPath = properties.getOrDefault("filePath", "");
        Debug.print("MUSIC NODE: FILE PATH: " + musicPath);

        //extract one of the sounds if comma separated sounds provided
        if (musicPath.contains(",")) {
            String[] soundPaths = Utility.splitByDelimiter(musicPath, ",");
            for(int i = 0; i < soundPaths.length; i++) {
                Debug.print("MUSIC NODE: SOUND NAME: " + soundPaths[i]);
            }
            // Each construction picks one entry at random, so nodes built from the same list can
            // play different tracks.
            musicPath = soundPaths[PlatformService.getRandom(soundPaths.length)];
        }

        this.soundPath = musicPath;

        // A malformed volume or loopCount makes parseFloat or parseInt throw
        // NumberFormatException, which aborts construction.
        volume = Float.parseFloat(properties.getOrDefault("volume", "1"));
        loopCount = Integer.parseInt(properties.getOrDefault("loopCount", "-1"));

        //parse activator
        String activator = properties.getOrDefault("activateBy", "");
        this.activator = null;
        this.activatedByPlayer = false;
        if (activator.equals("player"))
            activatedByPlayer = true;
        else if (!activator.equals(""))
            hasActivator = true;

        // Only the presence of the key is checked, so any value enables playSuddenly; a path
        // containing bossFight enables it too.
        if (properties.containsKey("playSuddenly") || soundPath.contains("bossFight"))
        {
            playSuddenly = true;
        }
    }

    @Override
    public boolean overlaps(Rect other) {
        // The comparisons are strict, so rectangles that only touch along an edge do not overlap.
        // maxY is compared with other.bottom and minY with other.top, which matches the y layout
        // from updateBounds.
        return minX < other.right && maxX > other.left && maxY < other.bottom && minY > other.top;
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Drawn only when both debugMode and showNodeBounds are on.
        if (!Debug.debugMode)
            return;

        if (!Debug.showNodeBounds)
            return;

        int red;
        int green;
        int blue;
        // The fill is grey until started is set and takes another colour afterwards, which shows
        // which triggers have fired.
        if (started) {
            red = 72;
            green = 61;
            blue = 139;
        } else {
            red = 128;
            green = 128;
            blue = 128;
        }

        Bitmap.fillRect(polygonSpriteBatch, bounds.getX() - cameraPosition.x, bounds.getY() - cameraPosition.y, bounds.getWidth(), bounds.getHeight(), red, green, blue, 100);

        Bitmap.drawString(polygonSpriteBatch, "path:  " + soundPath, bounds.getX() - cameraPosition.x, bounds.getY() - cameraPosition.y, 255, 255, 255, 100, 0.5f);
    }

    @Override
    public void dispose() {
        if (disposing)
            return;
        disposing = true;

        if (this.bounds != null)
            bounds.deallocate();
        bounds = null;

        this.activator = null;

        super.dispose();

        disposing = false;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void updatePhysics() {
        bounds.update();

        // Only an unstarted node checks the activator; after it starts, later entries do nothing
        // until a switch event clears started.
        if (!started) {
            if (isActivatorInside())
                startMusic();
        }
    }

    @Override
    public void initHPBar()
    {
        // Copies the Rect edges back into the entity extents, top into maxY and bottom into minY,
        // which reverses the mapping in parseProperties.
        this.minX = bounds.left;
        this.maxX = bounds.right;
        this.maxY = bounds.top;
        this.minY = bounds.bottom;
    }

    public void startMusic() {

        if (isScreenBlocking())
            return;

        playMusic();
        // Set only after playMusic has run, so a blocked attempt is retried.
        started = true;
    }

    @Override
    public void onIndexChanged(int newIndex) {

    }

    @Override
    public void onEventValue(int id, final float value, String eventStr) {

    }

    @Override
    public void onCinematicEvent(String eventName, String[] arguments, Cinematic cinematic) {
        super.onCinematicEvent(eventName, arguments, cinematic);

        // Cinematic playMusic skips both started and the screen check, and stopMusic leaves
        // started set, so the proximity trigger does not fire again afterwards.
        if (eventName.equals("playMusic")) {
            playMusic();
        } else if (eventName.equals("stopMusic")) {
            MusicManager.stop();
        } else if (eventName.equals("pause")) {
            MusicManager.pause();
        } else if (eventName.equals("resume")) {
            MusicManager.resume();
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventName, float eventValue) {
        if (eventName.equals("pause")) {
            // Pause and resume act only when the value is exactly 1; any other value is ignored.
            if (eventValue == 1f) {
                MusicManager.pause();
            }
        } else if (eventName.equals("resume")) {
            if (eventValue == 1f) {
                MusicManager.resume();
            }
        }

        if (eventName.equals("playMusic")) {

            //play
            if (eventValue == 1) {
                if (!started)
                    startMusic();
            }
            //stop
            else {
                stopAllMusic();
                started = false;
            }
        }
    }
}
