// Stand-in for the extension library's catalogue of products on the remote asset server. No server
// is here: the catalogue is empty.
package com.taltavik.riextensions.remoteAssets;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class RemoteAssetManager {
    public static DictionaryKeyValue<String, RemoteAssetProduct> products = new DictionaryKeyValue<>();
}
