/*
 * Places a rectangular sound-effect trigger on the map that plays a preloaded sound through
 * SoundManager when its activator enters. Construction parses the bounds, picks one path from a
 * comma list, derives soundId from that path and preloads it, then reads volume, loop count and
 * activator. updatePhysics starts playback on the first entry. updateLoopVolume and
 * updateAnimationAndTimeLines keep the playing instance in step with volumeScale * volume: a
 * product of zero or less runs stopSound and sets pausedByVolume, and a looping sound is played
 * again once the product turns positive. playbackId links all these calls to the one instance this
 * node last started.
 */
package com.taltavik.gamemanager.sound;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class SoundNode extends Entity {

    public Rect bounds;

    public int loopCount;
    public float volume;
    /**
     * Multiplied with volume in every play and every volume update; the product, not either factor
     * alone, decides whether the sound is stopped or resumed.
     */
    public float volumeScale = 1f;
    public String soundPath;
    /**
     * Derived from soundPath in parseProperties and passed to every SoundManager call.
     */
    public int soundId;

    public Entity activator;
    public boolean activatedByPlayer;
    public boolean hasActivator;

    /**
     * Set on the first activator entry and never cleared in this class, so proximity starts
     * playback at most once.
     */
    public boolean started;

    public boolean disposing = false;
    /**
     * Stays -1 until the first play; updateLoopVolume does nothing while it is -1.
     */
    public long playbackId = -1;

    public SoundNode(EntityMapInfo mapInfo) {
        super(mapInfo);

        parseProperties(mapInfo.properties);
    }

    public final boolean isActivatorInside() {
        // Uses the player when activatedByPlayer is set; with no detector at all, the check is
        // false.
        Entity activator = this.activator;
        if (this.activatedByPlayer)
            activator = ViewGameplay.playerQuery.getPlayer();

        if (activator == null)
            return false;

        return bounds.contains(activator.position);
    }

    /**
     * Plays only when the instance in playbackId is not playing, so repeated triggers do not stack
     * copies. A loopCount of -1 is passed as the looping flag, and any other count plays without
     * looping; the returned id replaces playbackId.
     */
    public final void playIfStopped() {
        if (!SoundManager.getSound(soundId).isPlaying(playbackId))
        {
            String tag = "ONCE DECOPOLY SOUND from "+ this +", path: ";
            playbackId = SoundManager.playSoundWithVolumeAndTag(soundId, this.volumeScale * this.volume, this.loopCount == -1 ,tag);
        }
    }

    public final void updateBounds()
    {
        this.minX = position.x + (this.mapInfo.boundingBox[0] * this.getScaleX());
        this.maxX = position.x + (this.mapInfo.boundingBox[2] * this.getScaleX());

        this.maxY = position.y + (this.mapInfo.boundingBox[1] * this.getScaleY());
        this.minY = position.y + (this.mapInfo.boundingBox[3] * this.getScaleY());
    }

    /**
     * Calls SoundManager.setSoundPosition for the current instance; every caller in this class
     * uses it as the stop step.
     */
    public final void stopSound() {
        SoundManager.setSoundPosition(soundId,playbackId);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (hasActivator) {
            activator = PolygonMap.entityMap.get(mapInfo.properties.get("activateBy"));
        }
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public void translate(float x, float y, float deltaScaleX, float deltaScaleY, float deltaRotation) {
        // Only the position delta moves bounds; the scale and rotation deltas leave its size
        // unchanged. Example: bounds at (90, 30) translated by (5, -2) move to (95, 28) and keep
        // their width and height.
        super.translate(x, y, deltaScaleX, deltaScaleY, deltaRotation);

        float xPos = bounds.getLeft();
        float yPos = bounds.getTop();
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        bounds.set(xPos + x, yPos + y, width, height);
    }


    @Override
    public boolean intersects(Rect r2) {
        // Strict comparisons, so edges that only touch do not count as intersecting.
        return minX < r2.right && maxX > r2.left && maxY < r2.bottom && minY > r2.top;
    }

    /**
     * Set when the sound was stopped because the volume product fell to zero or below. Explicit
     * stops clear it, so only stops caused by volume are resumed.
     */
    public boolean pausedByVolume;
    /**
     * Counts updateLoopVolume calls between two volume refreshes.
     */
    public int volumeCheckCounter;

    public final void parseProperties(DictionaryKeyValue<String, String> properties) {
        updateBounds();
        bounds = new Rect(minX, maxY, maxX - minX, minY - maxY);

        String soundPath = properties.getOrDefault("filePath", "");

        //extract one of the sounds if comma separated sounds provided
        if (soundPath.contains(",")) {
            String[] soundPaths = Utility.splitByDelimiter(soundPath, ",");
            soundPath = soundPaths[PlatformService.getRandom(soundPaths.length)];
        }

        this.soundPath = soundPath;
        // Computed from the path chosen above, not from the full comma list.
        this.soundId = PlatformService.createId(this.soundPath);

        // Runs during construction, before any event or trigger can play the sound.
        SoundManager.preload(this.soundId, this.soundPath);

        this.volume = Float.parseFloat(properties.getOrDefault("volume", "1"));
        // -1 makes playIfStopped request looping, and it is the only value that updateLoopVolume
        // resumes after a volume stop.
        this.loopCount = Integer.parseInt(properties.getOrDefault("loopCount", "-1"));

        // the pitch value is parsed but not used
        Float.parseFloat(properties.getOrDefault("pitch", "0"));

        //parse activator
        String activator = properties.getOrDefault("activateBy", "");
        this.activator = null;
        this.activatedByPlayer = false;
        if (activator.equals("player"))
            this.activatedByPlayer = true;
        else if (!activator.equals(""))
            this.hasActivator = true;

    }

    @Override
    public void onCreated() {

    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (!Debug.debugMode)
            return;

        if (!Debug.showNodeBounds)
            return;

        int red;
        int green;
        int blue;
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
    public void updateAnimationAndTimeLines() {
        super.updateAnimationAndTimeLines();

        // Checked on every animation update, so a zero volume stops a playing sound without
        // waiting for the periodic applyVolume check.
        if(SoundManager.isSoundPlaying(this.soundId, this.playbackId) && (this.volumeScale * this.volume) <= 0)
        {
            this.stopSound();
            this.pausedByVolume = true;
        }
    }

    @Override
    public void updatePhysics() {
        bounds.update();

        // Unlike MusicNode, there is no screen check here, and started is set even when the sound
        // was already playing.
        if (!this.started) {
            if (isActivatorInside()) {
                this.playIfStopped();
                this.started = true;
            }
        }

        // Runs on every physics update, whether or not this node has started.
        this.updateLoopVolume();
    }

    public final void updateLoopVolume()
    {
        if(playbackId == -1)
            return;

        //updating volume if affected dynamically through some node, to stop and play when 0 or 1
        this.volumeCheckCounter ++;
        // Refreshes once every 31 calls: the counter reaches 31, applyVolume runs, and the counter
        // resets to 0.
        if(this.volumeCheckCounter > 30)
        {
            this.applyVolume();
            this.volumeCheckCounter = 0;
        }

        //playing loop sound if it was stopped due to volume, once it becomes positive
        if(this.pausedByVolume && this.loopCount == -1 && (this.volumeScale * this.volume) > 0)
        {
            this.playIfStopped();
            this.pausedByVolume = false;
        }
    }

    public final void applyVolume()
    {
        Sound sound = SoundManager.getSound(this.soundId);
        // Does nothing when the instance is not playing, so a volume change on a stopped sound
        // takes effect only at its next play.
        if(sound.isPlaying(this.playbackId))
        {
            sound.setVolume(this.playbackId, this.volumeScale * this.volume);
            if((this.volumeScale * this.volume) <= 0)
            {
                this.stopSound();
                this.pausedByVolume = true;
            }
        }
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

        if (eventName.equals("playSound")) {
            this.playIfStopped();
        } else if (eventName.equals("stopSound")) {
            this.stopSound();
            this.pausedByVolume = false;
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventName, float eventValue) {
        // The name is matched ignoring case, unlike in the cinematic handler; a value of 0 stops
        // the sound, and any other value plays it if it is not already playing.
        if (eventName.equalsIgnoreCase("playSound")) {
            if (eventValue == 0) {
                this.stopSound();
                this.pausedByVolume = false;
            }
            else {
                this.playIfStopped();
            }
        }
    }
}
