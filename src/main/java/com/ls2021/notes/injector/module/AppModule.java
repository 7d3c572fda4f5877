/*
 * Provides the app-wide objects, all built on the App passed in. The @Singleton marks match
 * AppComponent's scope, and DaggerAppComponent calls each method at most once.
 */
package com.ls2021.notes.injector.module;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.App;
import com.ls2021.notes.injector.ContextLifeCycle;
import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    @Provides
    @Singleton
    @ContextLifeCycle("App")
    public Context provideContext() {
        return app;
    }

    @Provides
    @Singleton
    public FinalDb provideFinalDb() {
        // Runs at most once, on the first finalDb() request.
        return FinalDb.create(app);
    }

    @Provides
    @Singleton
    public PreferenceUtils providePreferenceUtils() {
        return new PreferenceUtils(app);
    }

    @Provides
    @Singleton
    public ObservableUtils provideObservableUtils() {
        return new ObservableUtils();
    }

    @Provides
    @Singleton
    public FileUtils provideFileUtils() {
        return new FileUtils();
    }
}
