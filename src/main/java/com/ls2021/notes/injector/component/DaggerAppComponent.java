/*
 * Builds the app-wide objects from AppModule lazily and only once each. Every provider is wrapped
 * so that the first get runs the module method and later gets return that same instance.
 */
package com.ls2021.notes.injector.component;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.injector.module.AppModule;
import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * Written in the form Dagger generates for AppComponent (the build runs no annotation processor).
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<FinalDb> provideFinalDbProvider;

  private Provider<PreferenceUtils> providePreferenceUtilsProvider;

  private Provider<ObservableUtils> provideObservableUtilsProvider;

  private Provider<FileUtils> provideFileUtilsProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final AppModule appModule = builder.appModule;
    // DoubleCheck caches the first result. For example, the first finalDb() call runs
    // FinalDb.create(app), and every later call, from any thread, returns that same object.
    // Nothing is created until it is asked for.
    this.provideContextProvider = DoubleCheck.provider(appModule::provideContext);
    this.provideFinalDbProvider = DoubleCheck.provider(appModule::provideFinalDb);
    this.providePreferenceUtilsProvider = DoubleCheck.provider(appModule::providePreferenceUtils);
    this.provideObservableUtilsProvider = DoubleCheck.provider(appModule::provideObservableUtils);
    this.provideFileUtilsProvider = DoubleCheck.provider(appModule::provideFileUtils);
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public FinalDb finalDb() {
    return provideFinalDbProvider.get();
  }

  @Override
  public PreferenceUtils preferenceUtils() {
    return providePreferenceUtilsProvider.get();
  }

  @Override
  public ObservableUtils observableUtils() {
    return provideObservableUtilsProvider.get();
  }

  @Override
  public FileUtils fileUtils() {
    return provideFileUtilsProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Throws when appModule was never set, so every provider has a module behind it.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
