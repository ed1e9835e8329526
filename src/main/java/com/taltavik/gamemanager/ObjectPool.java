package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Fixed sets of reusable objects, one per class. objectMap (also objectsMap and pools) maps each
 * class to every object made for it; getObject hands out a free one, or null when all are in use.
 */
public class ObjectPool {

    public DictionaryKeyValue<Class, ArrayList<Object>> objectMap = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Class, ArrayList<Object>> objectsMap = objectMap;
    public DictionaryKeyValue<Class, ArrayList<Object>> pools = objectMap;
    private final DictionaryKeyValue<Class, ArrayList<Object>> freeMap = new DictionaryKeyValue<>();

    /**
     * Makes count objects of the class with its no-argument constructor and adds them to its set.
     */
    public void createObjects(Class type, int count) {
        ArrayList<Object> all = objectMap.get(type);
        ArrayList<Object> free = freeMap.get(type);
        if (all == null) {
            all = new ArrayList<>();
            free = new ArrayList<>();
            objectMap.put(type, all);
            freeMap.put(type, free);
        }
        try {
            java.lang.reflect.Constructor constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            for (int i = 0; i < count; i++) {
                Object object = constructor.newInstance();
                all.add(object);
                free.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("ObjectPool cannot create " + type.getName(), e);
        }
    }

    public void fill(Class type, int count) {
        createObjects(type, count);
    }

    public Object getObject(Class type) {
        ArrayList<Object> free = freeMap.get(type);
        if (free == null || free.size() == 0) {
            return null;
        }
        Object object = free.get(free.size() - 1);
        free.removeAt(free.size() - 1);
        return object;
    }

    public Object obtain(Class type) {
        return getObject(type);
    }

    /**
     * Gives an object back. An object that is already free, or that the pool never made, is ignored.
     */
    public void returnObject(Object object) {
        if (object == null) {
            return;
        }
        ArrayList<Object> all = objectMap.get(object.getClass());
        ArrayList<Object> free = freeMap.get(object.getClass());
        if (all == null || all.indexOf(object) < 0 || free.indexOf(object) >= 0) {
            return;
        }
        free.add(object);
    }

    public void releaseObject(Object object) {
        returnObject(object);
    }

    public void free(Object object) {
        returnObject(object);
    }

    public void clear() {
        objectMap.clear();
        freeMap.clear();
    }

    public void deallocate() {
        clear();
    }
}
