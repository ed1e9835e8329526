package com.taltavik.platform;

import java.util.LinkedHashMap;

/**
 * DictionaryKeyValue whose keys and values come back in insertion order.
 */
public class LinkedDictionaryKeyValue<K, V> extends DictionaryKeyValue<K, V> {

    public LinkedDictionaryKeyValue() {
        map = new LinkedHashMap<>();
    }
}
