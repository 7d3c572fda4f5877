package com.ls2021.notes.injector.component;

import android.content.Context;

import com.ls2021.notes.injector.ContextLifeCycle;
import com.ls2021.notes.injector.module.AppModule;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    @ContextLifeCycle("App")
    Context context();
}
