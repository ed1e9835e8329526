/*
 * Keeps a static sound registry in two tables. soundIds maps a caller's type number to an id made
 * by PlatformService.stringToId from the normalized file path, and sounds maps that id to one
 * loaded Sound, so types naming the same file share a single Sound. The tables are created on
 * first load, and playback goes through findSound's two lookups. Play calls return a handle, or −1
 * when the tables are missing, a screen with id 400 is present, sound effects are off or no Sound
 * is found.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.GdxRuntimeException;

import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class SoundManager {


    public static DictionaryKeyValue<Integer, Sound> sounds;
    public static DictionaryKeyValue<Integer, Integer> soundIds;

    public static void loadGameSounds() {
        preload(152, "audio/sfx/insufficient.ogg");
        preload(158, "audio/sfx/cheer.ogg");
        preload(159, "audio/gui/click.ogg");
        preload(153, "audio/sfx/purchaseSuccesful.ogg");
        preload(156, "audio/sfx/clickBackward.ogg");
        preload(157, "audio/sfx/clickForward.ogg");
        preload(159, "audio/sfx/coinCollected.ogg");
        preload(160, "audio/sfx/tips.ogg");
        preload(161, "audio/sfx/starAppear.ogg");
    }

    public static void loadPowerUpSounds() {
        preload(222, "audio/player/powerUp/powerUp.ogg");
    }


    public static void stopAll() {
        // Before anything has loaded, sounds is null, and each bulk call returns without effect.
        if (sounds == null) return;
        Object soundArr[] = sounds.valuesArray();
        for (Object object : soundArr) {
            Sound sound = (Sound) object;
            sound.stop();

        }
    }

    public static void unloadAll() {
        if (sounds == null)
            return;
        Object soundArr[] = sounds.valuesArray();

        for (int i = 0; i < soundArr.length; i++) {
            Sound sound = (Sound) soundArr[i];
            // Each Sound is disposed before both tables are cleared; the tables themselves stay
            // allocated.
            sound.dispose();
        }
        sounds.clear();
        soundIds.clear();
    }

    public static void pauseAll() {
        if (sounds == null)
            return;
        Object soundArr[] = sounds.valuesArray();

        for (Object sound : soundArr) {
            Sound s = (Sound) sound;
            s.pause();
        }
    }

    public static void resumeAll() {
        if (sounds == null)
            return;
        Object soundArr[] = sounds.valuesArray();

        for (int i = 0; i < soundArr.length; i++) {
            Sound s = (Sound) soundArr[i];
            s.resume();
        }
    }

    public static void stopSound(int type) {
        if (sounds == null)
            return;

        Sound pSound = findSound(type);
        if (pSound != null) {
            pSound.stop();
        }
    }


    public static void preload(int type, String name) {
        loadSound(type, name, -1);

    }

    public static void loadSound(int type, String name, int format) {
        if (sounds == null) {
            sounds = new DictionaryKeyValue<Integer, Sound>();
        }
        if (soundIds == null) {
            soundIds = new DictionaryKeyValue<Integer, Integer>();
        }

        // Paths are normalized before the id is made: \sfx\tips becomes sfx/tips.ogg. The suffix
        // check looks for ".ogg" anywhere in the name.
        name = name.replace('\\', '/');
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        if (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        if (!name.contains(".ogg")) {
            name += ".ogg";
        }

        int id = PlatformService.stringToId(name);
        // The type mapping is written even when the file is already loaded or later fails to load;
        // a failed load leaves no Sound, so that type plays nothing and returns −1.
        soundIds.put(type, id);

        // the same file is loaded only once
        if (sounds.containsKey(id)) {
            return;
        }

        try {
            sounds.put(id, new Sound(name, format));
        } catch (GdxRuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Sound findSound(int id) {
        // The type maps to a file id, and the file id maps to the Sound.
        return sounds.get(SoundManager.soundIds.get(id));
    }

    public static void setSoundPosition(int id, long milliseconds) {
        if (sounds == null) {
            return;
        }
        Sound pSound = findSound(id);
        if (pSound != null) {
            pSound.setPosition(milliseconds);
        }
    }

    public static long startSound(int id, float vol, boolean loop, String tag) {
        // A silent one-shot sound is skipped with −1, but a looping sound at volume 0 still
        // starts.
        if (vol == 0 && !loop) {
            return -1;
        }
        return playSoundWithVolumeAndTag(id, vol, loop, tag);

    }

    public static long playSoundWithVolume(int id, float volume, boolean loop) {
        return playSoundWithVolumeAndTag(id, volume, loop, null);
    }

    public static long playSound(int id, boolean loop) {

        // A screen with id 400 being present mutes all effects, and so does the player's sound
        // setting.
        boolean iScene = ViewGameplay.hasScreenById(400);
        if (sounds == null || iScene) return -1;

        if (!PlayerProfile.isSfxOn()) return -1;

        Sound pSound = findSound(id);
        if (pSound != null) {
            return pSound.play(loop);

        }

        return -1;
    }

    public static long playSound(int id, float volume, boolean loop) {
        return playSoundWithVolume(id, volume, loop);
    }

    public static long play(int id, boolean loop) {
        return playSound(id, loop);
    }

    public static void loadSounds() {
        loadPowerUpSounds();
    }

    public static void stopAllSounds() {
        stopAll();
    }

    public static void releaseAll() {
        unloadAll();
    }

    /**
     * Puts back the game's own sound table.
     */
    public static void reset() {
        // Only the game sounds are reloaded; power-up sounds need loadPowerUpSounds or loadSounds
        // to be called again.
        unloadAll();
        loadGameSounds();
    }

    public static long playSoundWithVolumeAndTag(int type, float volume, boolean loop, String tag) {
        boolean iScene = ViewGameplay.hasScreenById(400);
        if (sounds == null || iScene) return -1;

        if (!PlayerProfile.isSfxOn()) return -1;

        Sound pSound = findSound(type);
        if (pSound != null) {
            return pSound.playWithVolume(volume, loop, tag);
        }
        return -1;
    }

    public static Sound getSound(int type) {
        return findSound(type);
    }

    public static boolean isSoundPlaying(int id, long pSoundIndex) {
        if (sounds == null) {
            return false;
        }
        Sound pSound = findSound(id);
        if (pSound != null) {
            return pSound.isPlaying(pSoundIndex);
        }
        return false;

    }

    public static void initialize() {
        // Replaces both tables with empty ones; loadSound would otherwise create them on first
        // use.
        sounds = new DictionaryKeyValue<Integer, Sound>();
        soundIds = new DictionaryKeyValue<Integer, Integer>();
    }

    public static class SoundTime {
        /**
         * Both fields stay −1 until assigned.
         */
        public int id = -1;
        public double endTime = -1;

        @Override
        public String toString() {
            return " ID = " + id + " endTime " + endTime;
        }
    }
}
