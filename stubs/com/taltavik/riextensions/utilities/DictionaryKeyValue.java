// Stand-in for the extension library's DictionaryKeyValue, the same map as the game's own.
package com.taltavik.riextensions.utilities;

public class DictionaryKeyValue<K, V> extends com.taltavik.platform.DictionaryKeyValue<K, V> {
    public Object[] getAllValues() {
        return valuesArray();
    }
}
