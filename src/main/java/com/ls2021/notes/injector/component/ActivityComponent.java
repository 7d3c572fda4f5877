/*
 * The graph for one activity. It is built on AppComponent and reuses the objects that component
 * exposes, adding ActivityModule for the activity itself; each inject method fills one screen's
 * fields.
 */
package com.ls2021.notes.injector.component;

import android.app.Activity;

import com.ls2021.notes.injector.module.ActivityModule;
import com.ls2021.notes.ui.DataBackupActivity;
import com.ls2021.notes.ui.DataHistoryActivity;
import com.ls2021.notes.ui.MemoireActivity;
import com.ls2021.notes.ui.NewHomeActivity;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    Activity activity();

    void inject(MemoireActivity activity);

    void inject(DataBackupActivity activity);

    void inject(DataHistoryActivity activity);

    void inject(NewHomeActivity activity);
}
