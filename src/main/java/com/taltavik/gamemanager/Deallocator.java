package com.taltavik.gamemanager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Drops the references a screen, view or entity holds, so that what it loaded can be collected.
 * The target is an object (its instance fields, and with statics also its static fields) or a
 * class (its static fields). Fields of the game's own classes, up to stopClass when one is given,
 * are set to null; primitives and final fields stay.
 */
public class Deallocator {

    public static void deallocate(Object target, Object stopClass, boolean statics) {
        if (target == null) {
            return;
        }
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        while (type != null && type != stopClass && type.getName().startsWith("com.taltavik.")) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                boolean isStatic = Modifier.isStatic(modifiers);
                if (field.getType().isPrimitive() || Modifier.isFinal(modifiers) || field.isSynthetic()
                        || (isStatic ? !(statics || isClass) : isClass)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(isStatic ? null : target, null);
                } catch (IllegalAccessException | RuntimeException e) {
                    // a field that cannot be reached keeps its value
                }
            }
            type = type.getSuperclass();
        }
    }

    public static void release(Object target, Object stopClass, boolean statics) {
        deallocate(target, stopClass, statics);
    }

    public static void a(Object target, Object stopClass, boolean statics) {
        deallocate(target, stopClass, statics);
    }
}
