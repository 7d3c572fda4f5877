package com.ls2021.notes;

import java.lang.reflect.Field;

/**
 * What the tests share: statics that outlive one test's app folder are cleared before the next.
 */
public class TestUtil {
    public static void clearStatic(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
