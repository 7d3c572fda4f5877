/*
 * The app-wide singleton graph built from AppModule. The methods listed are the only objects that
 * dependent components such as ActivityComponent can reach, and each returns the same instance on
 * every call.
 */
package com.ls2021.notes.injector.component;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.injector.ContextLifeCycle;
import com.ls2021.notes.injector.module.AppModule;
import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    @ContextLifeCycle("App")
    Context context();

    FinalDb finalDb();

    PreferenceUtils preferenceUtils();

    ObservableUtils observableUtils();

    FileUtils fileUtils();
}
