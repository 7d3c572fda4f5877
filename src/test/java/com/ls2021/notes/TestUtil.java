/*
 * clearStatic resets a static field by reflection, so a singleton left by an earlier test is
 * rebuilt, and waitFor polls a condition while running the main looper.
 */
package com.ls2021.notes;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: statics that outlive one test's app folder are cleared before the next.
 */
public class TestUtil {
    public static void clearStatic(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            // A null target works only for a static field; reflection failures become
            // AssertionError so the test fails.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on a worker thread). */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of 50 ms, the 10 s in the message; the looper is idled after each
        // sleep, so callbacks posted from workers can make the condition true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 10 s");
        }
    }
}
