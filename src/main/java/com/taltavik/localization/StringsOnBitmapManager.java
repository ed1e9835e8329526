package com.taltavik.localization;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The fonts of the text drawn over skeleton attachments (AnimationWord), shared by font path.
 */
public class StringsOnBitmapManager {
    public static DictionaryKeyValue<String, GameFont> fonts = new DictionaryKeyValue<>();

    /**
     * After a locale change, fonts are loaded again on their next use.
     */
    public static void refresh() {
        fonts.clear();
    }
}
