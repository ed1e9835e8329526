package com.taltavik.gamemanager;

import com.taltavik.platform.PlatformService;

/**
 * Bag of items handed out in random order: no item comes twice until all have been given, then the
 * bag is full again.
 */
public class NumberPool<T> {

    private final T[] items;
    private int remaining;

    public NumberPool(T[] items) {
        this.items = items.clone();
        remaining = this.items.length;
    }

    /**
     * Swaps the drawn item behind the remaining ones, so the next draws cannot pick it.
     */
    public T getNext() {
        if (items.length == 0) {
            return null;
        }
        if (remaining == 0) {
            remaining = items.length;
        }
        int index = PlatformService.getRandom(remaining);
        T item = items[index];
        remaining--;
        items[index] = items[remaining];
        items[remaining] = item;
        return item;
    }

    public T next() {
        return getNext();
    }
}
