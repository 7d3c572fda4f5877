package com.ls2021.notes.injector.module;

import android.content.Context;

import com.ls2021.notes.App;
import com.ls2021.notes.injector.ContextLifeCycle;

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
}
