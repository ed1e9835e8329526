package com.taltavik.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import java.util.Locale;

import org.junit.Test;

/**
 * On a machine in Spanish the game starts in Spanish, as on a phone in Spanish: the round's theme,
 * the player's name and the level read in Spanish, the choice is stored, and the game's font has
 * every letter of Spanish.csv; the level pop-up's description on the level map reads in Spanish.
 */
public class LanguageTest {

    @Test(timeout = 240_000)
    public void theMachinesLanguageIsTheGamesLanguage() {
        Locale.setDefault(new Locale("es", "ES"));
        int[] step = new int[1];
        String[] seen = new String[2];
        GameRun.run(4000, frame -> {
            ViewLevelSelect map = GameManager.currentView instanceof ViewLevelSelect ? (ViewLevelSelect) GameManager.currentView : null;
            if (step[0] == 0 && DressUpRoundTest.startRound(frame)) {
                seen[0] = ViewGamePlayDressUp.instance.theme.displayName;
                Game.pushView(505);
                step[0] = 1;
            } else if (step[0] == 1 && map != null) {
                DressUpRoundTest.tap(map.levelButtons[0].collision, "levelBox");
                step[0] = 2;
            } else if (step[0] == 2 && ViewLevelSelect.screenStack.size() == 1) {
                seen[1] = String.join("", map.levelStartPopUp.levelTextBox.lines);
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals(3, step[0]);
        assertEquals(LocalizationManager.locale.spanish, LocalizationManager.getCurrentLocale());
        assertEquals("spanish", Storage.get("setLocale", null));
        assertNotEquals(seen[0].toUpperCase(), LocalizationManager.localize(seen[0]));
        assertEquals("TÚ", LocalizationManager.localize("YOU"));
        assertEquals("NIVEL 1", LocalizationManager.localize("Level 1"));
        assertEquals("LOOKS SENCILLOS PARA UN DÍA EN LA CIUDAD.", seen[1]);
        for (Object text : LocalizationManager.localizedStrings.valuesArray()) {
            if (LocalizationManager.languageNames.contains(text.toString())) continue;
            for (char c : text.toString().replace(" ", "").toCharArray()) {
                assertNotNull(text + ": " + c, Game.fontSet1.sprites.get(String.valueOf(c)));
            }
        }
    }

    /**
     * On a machine in Turkish, where "HAIRSTYLE" lower-cases to a dotless ı, the round's hairstyle
     * box still opens its category.
     */
    @Test(timeout = 240_000)
    public void aCategoryBoxOpensOnAMachineInTurkish() {
        Locale.setDefault(new Locale("tr", "TR"));
        int[] step = new int[1];
        GameRun.run(3000, frame -> {
            if (step[0] == 0 && DressUpRoundTest.startRound(frame)) {
                DressUpRoundTest.tap(PanelManager.current.categoryPanel.collision, "hairstyleBox");
                step[0] = 1;
            } else if (step[0] == 1 && PanelManager.activePanel == PanelManager.current.apparelPanel) {
                step[0] = 2;
            }
            return step[0] == 2;
        });
        assertEquals(2, step[0]);
        assertEquals(Apparel.Type.HAIRSTYLE, ApparelManager.selectedType);
    }
}
