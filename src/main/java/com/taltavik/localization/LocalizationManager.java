/*
 * Keeps the active locale and translates display strings through static tables loaded from
 * semicolon-separated CSV files. initialize must run first, because it creates every table before
 * applying the starting locale. Switching locale loads that locale's table once, caches it with
 * its reverse table, and stores the choice under setLocale. localize returns English text
 * unchanged and passes already-translated text through. Otherwise it tries a direct lookup and
 * then a template lookup that swaps out the numbers in the key. The instance method only forwards
 * to the static localize, so every instance sees the same state.
 */
package com.taltavik.localization;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.platform.StringFileReader;
import com.taltavik.riextensions.ui.dialogbox.GetLocalizedText;

import java.io.IOException;

public class LocalizationManager implements GetLocalizedText {
    public enum locale {
        english,
        portuguese,
        spanish,
        french,
        germany,
        italy,
        indonesian,
        russian,
        viatnam
    }

    /**
     * Open only between openLocaleFile and closeReader, while a table is being loaded.
     */
    public static StringFileReader reader;
    public static DictionaryKeyValue<String, String> digitStrings;
    public static DictionaryKeyValue<String, String> localizedStrings;
    /**
     * Maps each translated value back to its lowercased key, so localize can recognise text that
     * is already translated.
     */
    public static DictionaryKeyValue<String, String> reverseLookup;
    public static DictionaryKeyValue<locale, DictionaryKeyValue<String, String>> localeCache;
    private static DictionaryKeyValue<locale, DictionaryKeyValue<String, String>> reverseLookupCache;

    public static ArrayList<String> languageNames;

    public static locale currentLocale = locale.english;

    /**
     * Adds six display names; loadStringTable later maps each name to itself, so the names stay
     * unchanged in every locale.
     */
    public static void addLanguageNames() {
        languageNames.add("ENGLISH");
        languageNames.add("PORTUGUÊS");
        languageNames.add("ESPAÑOL");
        languageNames.add("РУССКИЙ");
        languageNames.add("FRANÇAIS");
        languageNames.add("DEUTSCHE");
    }

    public static void addNumberStrings() {
        // Maps each number from 0 to 999 to its own decimal string.
        for (int i = 0; i < 1000; i++) {
            digitStrings.put(i + "", i + "");
        }
    }

    public static void initialize(locale l) {
        localizedStrings = new DictionaryKeyValue<>();
        reverseLookup = new DictionaryKeyValue<>();
        localeCache = new DictionaryKeyValue<>();
        reverseLookupCache = new DictionaryKeyValue<>();
        languageNames = new ArrayList<>();
        addLanguageNames();
        digitStrings = new DictionaryKeyValue<>();
        addNumberStrings();
        // Runs after the tables exist. With english, changeLocale returns at once, because
        // currentLocale already starts as english.
        applyLocale(l);
    }

    public static void loadLocale(locale l) {
        // English loads no table, and localize returns keys unchanged for it.
        if (l == locale.english) {
            return;
        }
        // reverseLookup is cached per locale together with localizedStrings, so switching to a
        // cached locale restores the matching entries.
        localizedStrings = localeCache.get(l);
        reverseLookup = reverseLookupCache.get(l);

        // A cache miss reads the file. The tables are cached only if parsing completes, and the
        // reader is closed either way.
        if (localizedStrings == null) {
            localizedStrings = new DictionaryKeyValue<>();
            reverseLookup = new DictionaryKeyValue<>();
            openLocaleFile(l);
            try {
                loadStringTable();
                localeCache.put(l, localizedStrings);
                reverseLookupCache.put(l, reverseLookup);
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeReader();
        }
    }

    public static void openLocaleFile(locale l) {
        try {
            reader = new StringFileReader(localeFileName(l) + ".csv", getEncoding(l));
        } catch (Exception e) {
            // On failure, the error is printed and reader keeps its previous value.
            Debug.print("Locale file not found");
            e.printStackTrace();
        }
    }

    public static void applyLocale(locale l) {
        changeLocale(l);
        currentLocale = l;
        // Game.sessionFlag is set exactly when the applied locale is english.
        if (getCurrentLocale() == locale.english)
            Game.sessionFlag = true;
        else
            Game.sessionFlag = false;
    }

    @Override
    public String getLocalizedText(String text) {
        return localize(text);
    }

    public static void closeReader() {
        try {
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getEncoding(locale l) {
        String encoding;
        // Every locale, viatnam included, resolves to UTF-8.
        switch (l) {
            case viatnam:
                encoding = "UTF-8";
                break;
            default:
                encoding = "UTF-8";
                break;
        }
        return encoding;
    }

    public static String localeFileName(locale l) {
        String fileName;
        switch (l) {
            case french:
                fileName = "locale/French";
                break;
            case spanish:
                fileName = "locale/Spanish";
                break;
            case portuguese:
                fileName = "locale/Portuguese";
                break;
            case germany:
                fileName = "locale/German";
                break;
            case italy:
                fileName = "locale/Italy";
                break;
            case indonesian:
                fileName = "locale/Indonesian";
                break;
            case russian:
                fileName = "locale/Russian";
                break;
            case viatnam:
                fileName = "locale/Vietnamese";
                break;
            // Any locale not listed here, english included, gets the French file; loadLocale
            // returns before english reaches this point.
            default:
                fileName = "locale/French";
                break;
        }
        return fileName;
    }

    public static String localize(String key) {
        if (currentLocale == locale.english) {
            return key;
        }
        String localizedString = localizedStrings.get(key);

        // Text found among the translated values is returned as is, so already-localized strings
        // are not looked up again.
        if (reverseLookup.containsKey(key)) {
            return key;
        } else if (localizedString == null) {
            return substituteNumbers(key);
        } else {
            return localizedStrings.get(key);
        }
    }

    public static void changeLocale(locale l) {
        if (currentLocale == l) {
            return;
        }
        loadLocale(l);
        Storage.save("setLocale", l.toString());
        currentLocale = l;
    }

    public static String substituteNumbers(String key) {

        // Collects the digit runs, separated by commas: for Wave 12 of 30 this gives 12,30.
        String numberStr = "";
        boolean lastDigit = false;
        for (int i = 0; i < key.length(); i++) {

            char currentCH = key.charAt(i);
            if (Character.isDigit(currentCH)) {
                if (!lastDigit && !numberStr.equals("")) {
                    numberStr += ",";
                }
                numberStr += key.charAt(i);
                lastDigit = true;
            } else {
                lastDigit = false;
            }

        }
        if (numberStr.equals("")) {
            return key;
        }
        String[] values = numberStr.split(",");

        String testKey = key;
        for (int i = 0; i < values.length; i++) {
            // Replaces the first occurrence of each number, in order, which gives Wave TEMP of
            // TEMP.
            testKey = testKey.replaceFirst(values[i], "TEMP");
        }

        // The template is looked up lowercased, as wave temp of temp, so only table keys written
        // in lowercase match; on a miss, the original key is returned.
        String localized = localizedStrings.get(testKey.toLowerCase());
        if (localized == null) {
            return key;
        }

        // Puts the numbers back into the translated template in their original order. The TEMP
        // markers are still found because loadStringTable uppercases translations.
        for (int i = 0; i < values.length; i++) {
            localized = localized.replaceFirst("TEMP", values[i]);
        }
        return localized;
    }

    public static locale getCurrentLocale() {
        return currentLocale;
    }

    public static void loadStringTable() throws IOException {
        String line;

        while ((line = reader.readLine()) != null) {
            String[] tokens = line.split(";");
            // Only lines with exactly one semicolon are kept; the translation is uppercased and
            // both sides are trimmed.
            if (tokens.length == 2) {
                tokens[1] = tokens[1].toUpperCase();
                localizedStrings.put(tokens[0].trim(), tokens[1].trim());
                reverseLookup.put(tokens[1].trim(), tokens[0].trim().toLowerCase());
            }
        }

        for (int i = 0; i < languageNames.size(); i++) {
            String languageName = languageNames.get(i);
            localizedStrings.put(languageName, languageName);
        }
    }
}
