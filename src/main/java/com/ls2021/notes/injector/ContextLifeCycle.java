/*
 * Qualifies Context bindings so that the app context ("App") and the activity context ("Activity")
 * are separate keys; "App" is used when no value is given.
 */
package com.ls2021.notes.injector;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Tells the application context ("App") from the activity context ("Activity").
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ContextLifeCycle {
    String value() default "App";
}
