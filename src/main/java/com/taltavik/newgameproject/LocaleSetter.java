/*
 * Applies a locale from shared Game settings. It uses English when the attached game's
 * useLocalizedStrings is off; otherwise it picks the locale matching Game.languageCode, with
 * English for codes not listed. The game field must be set before run.
 */
package com.taltavik.newgameproject;

import com.taltavik.localization.LocalizationManager;
import com.taltavik.localization.StringsOnBitmapManager;

public class LocaleSetter implements Runnable {
    public Game game;

    @Override
    public void run() {
        if(!game.useLocalizedStrings) {
            try {
                LocalizationManager.applyLocale(LocalizationManager.locale.english);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else {
            if (Game.languageCode.equals("es")) {
                LocalizationManager.applyLocale(LocalizationManager.locale.spanish);
            } else if(Game.languageCode.equals("pt")) {
                LocalizationManager.applyLocale(LocalizationManager.locale.portuguese);
            }
            else if(Game.languageCode.equals("de")) {
                LocalizationManager.applyLocale(LocalizationManager.locale.germany);
            }
            else if(Game.languageCode.equals("fr")) {
                LocalizationManager.applyLocale(LocalizationManager.locale.french);
            }
            else {
                //Default Locale english
                LocalizationManager.applyLocale(LocalizationManager.locale.english);
            }
            // Runs only on the localized path, so the bitmap strings are refreshed after a
            // localized locale is applied but not after the English-only one.
            StringsOnBitmapManager.refresh();

        }

    }
}
