/*
 * Wraps a HashMap held in the public map field, with aliases such as keys and getAllKeys for the
 * same operations. Lookups with a default treat a stored null the same as a missing key. The keys
 * and values arrays are fresh Object arrays filled in HashMap iteration order, not insertion
 * order.
 */
package com.taltavik.platform;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;

import java.util.HashMap;

public class DictionaryKeyValue<K, V> {
    public HashMap<K, V> map;
    public boolean disposing = false;

    public DictionaryKeyValue() {
        map = new HashMap<>();
    }

    public DictionaryKeyValue(int count) {
        map = new HashMap<>(count);
    }

    /**
     * disposing is true only while map is being dropped; afterwards map is null.
     */
    public void dispose() {
        if (disposing) return;
        disposing = true;
        map = null;
        disposing = false;
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    /**
     * E.g. after put("a", null), getOrDefault("a", 5) returns 5, just as for a key never added.
     */
    public V getOrDefault(K key, V def) {
        V value = map.get(key);
        return value==null ? def:value;
    }

    public V get(K key, V def) { return getOrDefault(key, def); }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public Object[] keysArray() {

        java.util.Iterator<K> iterator = map.keySet().iterator();

        Object[] arr = new Object[map.size()];

        int index = 0;

        while (iterator.hasNext()) {
            arr[index] = iterator.next();
            index++;
        }

        return arr;
    }

    public Object[] keys() { return keysArray(); }

    public Object[] getAllKeys() { return keysArray(); }

    public Iterator<K> keyIterator() {
        return new Iterator<>(map.keySet().iterator());
    }

    public V get(K key) {
        return map.get(key);
    }

    public Object[] valuesArray() {

        java.util.Iterator<V> iterator = map.values().iterator();

        Object[] arr = new Object[map.size()];

        int index = 0;
        while (iterator.hasNext()) {
            if (index >= arr.length) arr = Utility.resizeObjectArray(arr, 1);
            arr[index++] = iterator.next();
        }

        return arr;
    }

    public Object[] values() { return valuesArray(); }

    public Object[] valuesToArray() { return valuesArray(); }

    public void debugPrint() {
        Object[] arr = keysArray();
        for (int i = 0; i < arr.length; i++) {
            // The unchecked cast back to K works because the keys came from this map.
            Debug.print(arr[i] + " ==> " + get((K) arr[i]), (short) 1);
        }
    }

    public int size() {
        return map.size();
    }

    public void clear()
    {
        map.clear();
    }

    public void reset() { clear(); }

    @Override
    public String toString() {
        return map.toString();
    }
}
