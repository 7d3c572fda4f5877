package com.ls2021.notes.injector.component;

import android.app.Activity;

import com.ls2021.notes.injector.module.ActivityModule;
import com.ls2021.notes.ui.MemoireActivity;

import dagger.internal.Preconditions;

/**
 * Written in the form Dagger generates for ActivityComponent (the build runs no annotation
 * processor); the members injectors and factories it joins are the project's own generated files.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private final ActivityModule activityModule;

  private DaggerActivityComponent(Builder builder) {
    this.activityModule = builder.activityModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Activity activity() {
    return activityModule.provideActivity();
  }

  @Override
  public void inject(MemoireActivity activity) {
    // MemoireActivity has no injected members.
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
