package com.taltavik.platform;

/**
 * Wrapper over java.util.Iterator with both the hasNext/next and the moveNext/current forms.
 */
public class Iterator<T> {

    public java.util.Iterator<T> iterator;
    public T current;

    public Iterator(java.util.Iterator<T> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public T next() {
        current = iterator.next();
        return current;
    }

    /**
     * Removes the element last returned by next or moveNext from the underlying collection.
     */
    public void remove() {
        iterator.remove();
    }

    /**
     * Steps to the next element, which current then returns; false at the end.
     */
    public boolean moveNext() {
        if (!iterator.hasNext()) {
            current = null;
            return false;
        }
        next();
        return true;
    }

    public T current() {
        return current;
    }
}
