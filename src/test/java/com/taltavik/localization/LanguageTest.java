package com.taltavik.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import java.util.Locale;

import org.junit.Test;

/**
 * On a machine in Spanish the game starts in Spanish, as on a phone in Spanish: the round's theme,
 * the player's name and the level read in Spanish, the choice is stored, and the game's font has
 * every letter of Spanish.csv.
 */
public class LanguageTest {

    @Test(timeout = 240_000)
    public void theMachinesLanguageIsTheGamesLanguage() {
        Locale.setDefault(new Locale("es", "ES"));
        boolean[] reached = new boolean[1];
        GameRun.run(3000, frame -> {
            reached[0] = GameManager.currentView instanceof ViewGamePlayDressUp
                    && ViewGamePlayDressUp.screenStack.contains(ViewGamePlayDressUp.panelScreen);
            return reached[0];
        });
        assertTrue(reached[0]);
        assertEquals(LocalizationManager.locale.spanish, LocalizationManager.getCurrentLocale());
        assertEquals("spanish", Storage.get("setLocale", null));
        String theme = ViewGamePlayDressUp.instance.theme.displayName;
        assertNotEquals(theme.toUpperCase(), LocalizationManager.localize(theme));
        assertEquals("TÚ", LocalizationManager.localize("YOU"));
        assertEquals("NIVEL 1", LocalizationManager.localize("Level 1"));
        for (Object text : LocalizationManager.localizedStrings.valuesArray()) {
            if (LocalizationManager.languageNames.contains(text.toString())) continue;
            for (char c : text.toString().replace(" ", "").toCharArray()) {
                assertNotNull(text + ": " + c, Game.fontSet1.sprites.get(String.valueOf(c)));
            }
        }
    }
}
