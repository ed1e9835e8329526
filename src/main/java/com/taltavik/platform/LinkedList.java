package com.taltavik.platform;

/**
 * Ordered list that can be locked while it is iterated: while locked, add() holds new items back
 * and unlock() appends them, so an iterator taken over the list stays valid when updates add items.
 */
public class LinkedList<T> {

    public java.util.LinkedList<T> items = new java.util.LinkedList<>();
    public java.util.ArrayList<T> pending = new java.util.ArrayList<>();
    public int lockCount;

    public void add(T item) {
        if (lockCount > 0) {
            pending.add(item);
        } else {
            items.add(item);
        }
    }

    public void lock() {
        lockCount++;
    }

    public void unlock() {
        if (lockCount > 0) lockCount--;
        if (lockCount == 0 && !pending.isEmpty()) {
            items.addAll(pending);
            pending.clear();
        }
    }

    public void remove(T item) {
        if (!pending.remove(item)) items.remove(item);
    }

    public T get(int index) {
        return items.get(index);
    }

    public java.util.Iterator<T> getElements() {
        return items.iterator();
    }

    public java.util.Iterator<T> iterator() {
        return getElements();
    }

    public int size() {
        return items.size();
    }
}
