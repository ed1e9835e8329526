/*
 * Each test starts in English over test storage and desktop file access, and LocaleSetter then
 * applies Game.languageCode. "es" switches to Spanish and stores "spanish", while "ja" goes back
 * to English and stores "english".
 */
package com.taltavik.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LocaleSetter;
import com.taltavik.newgameproject.TestStorage;
import com.taltavik.platform.Storage;

import org.junit.Before;
import org.junit.Test;

/**
 * The game starts in English; LocaleSetter applies the device language: the locale's CSV is read,
 * the choice is stored under "setLocale", and localize() answers in the new language.
 */
public class LocalizationManagerTest {
    @Before
    public void setUp() {
        TestStorage.install();
        Gdx.files = new Lwjgl3Files();
        LocalizationManager.initialize(LocalizationManager.locale.english);
    }

    @Test
    public void deviceLanguageSwitchesTheStringsAndIsStored() {
        LocaleSetter setter = new LocaleSetter();
        setter.game = new Game();
        setter.game.useLocalizedStrings = true;
        // A placeholder entry in the bitmap font cache, so the test can see the language switch
        // empty it.
        StringsOnBitmapManager.fonts.put("fonts/1/fonts", null);
        Game.languageCode = "es";
        setter.run();
        assertEquals("spanish", Storage.get("setLocale", null));
        assertEquals("DESCARGANDO", LocalizationManager.localize("Downloading"));
        // The number in "Level 12" is kept while the words are translated, and a name such as Mia
        // comes back unchanged.
        assertEquals("NIVEL 12", LocalizationManager.localize("Level 12"));
        assertEquals("Mia", LocalizationManager.localize("Mia"));
        assertTrue("bitmap fonts load again", StringsOnBitmapManager.fonts.size() == 0);

        Game.languageCode = "ja";
        setter.run();
        assertEquals("english", Storage.get("setLocale", null));
        assertEquals("Downloading", LocalizationManager.localize("Downloading"));
    }
}
