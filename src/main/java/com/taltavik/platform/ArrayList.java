/*
 * Wraps a java.util.ArrayList held in the public items field, and most methods delegate to it
 * directly. count and getCount return size, and appendAll and addAll both append in order and keep
 * duplicates. toArray builds an array typed by the nearest common superclass of the elements.
 */
package com.taltavik.platform;

public class ArrayList<T> {

    public java.util.ArrayList<T> items;

    public ArrayList(int initialCapacity)
    {
        items = new java.util.ArrayList<>(initialCapacity);
    }

    public ArrayList()
    {
        items = new java.util.ArrayList<>();
    }

    /**
     * Shallow copy: later changes to other's list do not affect this one.
     */
    public ArrayList(ArrayList<T> other)
    {
        items = new java.util.ArrayList<>(other.items);
    }

    public void add(T item) { items.add(item); }

    public void insert(int index, T value) {
        items.add(index, value);
    }

    public void appendAll(ArrayList<T> other)
    {
        for (int i = 0; i < other.size(); i++) {
            T item = other.get(i);
            this.add(item);
        }
    }

    public void addAll(ArrayList<T> other)
    {
        for (int i = 0; i < other.size(); i++) {
            T item = other.get(i);
            this.items.add(item);
        }
    }

    /**
     * Uses equals through contains, so duplicates inside other are collapsed too, including items
     * added earlier in the same call.
     */
    public void addAllUnique(ArrayList<T> other) {
        for (int i = 0; i < other.size(); i++) {
            T item = other.get(i);
            if (!this.items.contains(item)) {
                this.items.add(item);
            }
        }
    }

    public void removeAt(int index) { items.remove(index); }

    public int indexOf(T item) { return items.indexOf(item); }

    public void remove(T item) { items.remove(item); }

    public void clear() { items.clear(); }

    public int size() { return items.size(); }

    /**
     * The method's own T shadows the class parameter. E.g. an Integer and a Double give Number,
     * since Double fails isInstance for Integer and the walk moves up to Number. An empty or
     * all-null list gives a String array.
     */
    public <T> T[] toArray() {
        Object[] temp = items.toArray();
        T[] result = (T[]) java.lang.reflect.Array.newInstance(commonType(temp), temp.length);
        System.arraycopy(temp, 0, result, 0, temp.length);

        return result;
    }

    private static Class<?> commonType(Object[] values) {
        Class<?> type = null;
        for (Object value : values) {
            if (value == null) continue;
            if (type == null) { type = value.getClass(); continue; }
            while (!type.isInstance(value)) type = type.getSuperclass();
        }
        return type == null ? String.class : type;
    }

    @Override
    public java.lang.String toString() { return items.toString(); }

    public T get(int index) { return items.get(index); }

    /**
     * An empty list throws from get(-1).
     */
    public T last() { return items.get(items.size() - 1); }

    public boolean contains(T item) { return items.contains(item); }

    public Iterator<T> iterator() { return new Iterator<>(items.iterator()); }

    public int count() {
        return size();
    }

    public int getCount() { return size(); }

    /**
     * On an empty list get throws whatever index comes back.
     */
    public T random() {
        int index = PlatformService.randomIndex(size());
        return items.get(index);
    }
}
