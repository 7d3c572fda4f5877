/*
 * Exposes the one activity in two forms: as an Activity and as a Context qualified "Activity".
 * Injections can take either without mixing it up with the app context.
 */
package com.ls2021.notes.injector.module;

import android.app.Activity;
import android.content.Context;

import com.ls2021.notes.injector.ContextLifeCycle;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    public Activity provideActivity() {
        return activity;
    }

    @Provides
    @ContextLifeCycle("Activity")
    public Context provideContext() {
        return activity;
    }
}
