/*
 * Keeps a process-wide map from original asset paths to replacement paths. Live events add and
 * remove entries directly, while purchased remote asset products add one entry per product file.
 * Purchase state is stored as "bought" or "equip" under "remote_<asset>". restoreEquippedAssets
 * re-equips every product stored as "equip" without saving again. getReplacementPath returns the
 * mapped path or the original.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.remoteAssets.RemoteAssetManager;
import com.taltavik.riextensions.remoteAssets.RemoteAssetProduct;
import com.taltavik.riextensions.remoteAssets.RemoteAssetProductFileInfo;

public class DynamicAssetReplacer {
    /**
     * Shared map from original path to replacement path, created lazily in getReplacementPath or addReplacement.
     */
    public static DictionaryKeyValue<String, String> replacements;
    public static void restoreEquippedAssets() {
        // Scans every stored key, so this covers all products saved by equipRemoteAsset in earlier
        // runs.
        for (String key : Storage.getAll().keySet()) {
            if (key == null) continue;
            if (key.startsWith("remote_")) {
                String value = Storage.get(key, "");
                if (value.equals("equip")) {
                    // strip the "remote_" prefix
                    String asset = key.substring(7);
                    // Passing false skips the save, since the key already holds "equip".
                    equipRemoteAsset(asset,false);
                }
            }
        }
    }
    public static void loadEquippedAssets() {
        restoreEquippedAssets();
    }
    public static void markBought(String asset, boolean application) {
        if (application) Storage.save("remote_" + asset, "bought");
    }
    public static void removeReplacement(String path) {
        if (replacements != null)
            replacements.remove(path);
    }
    /**
     * Returns the input unchanged when no replacement exists.
     */
    public static String getReplacementPath(String path) {
        if (replacements == null) {
            replacements = new DictionaryKeyValue<>();
        }
        String replacement = replacements.get(path);
        if (replacement != null) {
            Debug.print("Replacing Path..." + path + " with " + replacement, (short) 64);
            return replacement;
        }
        return path;
    }
    /**
     * The save happens even when the product is not in RemoteAssetManager.products; the files are
     * mapped only once it is.
     */
    public static void equipRemoteAsset(String asset, boolean application) {
        if (application) {
            Storage.save("remote_" + asset, "equip");
        }
        RemoteAssetProduct product = (RemoteAssetProduct) RemoteAssetManager.products.get(asset);
        if (product != null) applyProductFiles(product);
    }
    public static void applyProductFiles(RemoteAssetProduct product) {
        RemoteAssetProductFileInfo file;
        for (int i = 0; i < product.files.size(); i++) {
            file = product.files.get(i);
            String remotePath = file.path;
            // With no local folder the file maps to its own path. With a folder "cache/",
            // "ui/btn.png" maps to "cache/ui/btn.png".
            String toPath = PromoAnimationManager.getLocalPath("remoteAssets");
            if (toPath != null) remotePath = toPath + remotePath;
            addReplacement(file.path, remotePath);
        }
    }
    public static void addReplacement(String originalPath, String replacementPath) {
        if (replacements == null) {
            replacements = new DictionaryKeyValue<>();
        }
        // A later call for the same original path overwrites the earlier replacement.
        replacements.put(originalPath, replacementPath);
    }
}
