package com.taltavik.gamemanager.customGuiOBjects;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.Bitmap;

/**
 * Holds the assets that GUI views share, cached once when the game state is set up.
 */
public class GuiViewAssetCacher {
    public static GameFont defaultFont;

    public static void cacheAssets() {
        defaultFont = Bitmap.defaultFont;
    }
}
