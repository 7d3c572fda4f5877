package com.ls2021.notes.injector.component;

import android.app.Activity;

import com.ls2021.notes.injector.module.ActivityModule;
import com.ls2021.notes.ui.MemoireActivity;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    Activity activity();

    void inject(MemoireActivity activity);
}
