package com.ls2021.notes.mvp.presenters.impl;

import a.a.Factory;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

/**
 * Holds the four providers rather than their values, so each dependency is fetched again whenever
 * a presenter is built.
 */
public final class NotePresenter_Factory implements Factory<NotePresenter> {
  private final javax.a.Provider<Context> contextProvider;

  private final javax.a.Provider<FinalDb> finalDbProvider;

  private final javax.a.Provider<PreferenceUtils> preferenceUtilsProvider;

  private final javax.a.Provider<ObservableUtils> mObservableUtilsProvider;

  public NotePresenter_Factory(javax.a.Provider<Context> contextProvider,
      javax.a.Provider<FinalDb> finalDbProvider,
      javax.a.Provider<PreferenceUtils> preferenceUtilsProvider,
      javax.a.Provider<ObservableUtils> mObservableUtilsProvider) {
    this.contextProvider = contextProvider;
    this.finalDbProvider = finalDbProvider;
    this.preferenceUtilsProvider = preferenceUtilsProvider;
    this.mObservableUtilsProvider = mObservableUtilsProvider;
  }

  @Override
  public NotePresenter get() {
    // Every call returns a new NotePresenter and calls each provider once, in the constructor's
    // parameter order.
    return new NotePresenter(
        contextProvider.get(),
        finalDbProvider.get(),
        preferenceUtilsProvider.get(),
        mObservableUtilsProvider.get());
  }

  /**
   * Returns the factory typed as Factory, so callers only reach get().
   */
  public static Factory<NotePresenter> create(javax.a.Provider<Context> contextProvider,
      javax.a.Provider<FinalDb> finalDbProvider,
      javax.a.Provider<PreferenceUtils> preferenceUtilsProvider,
      javax.a.Provider<ObservableUtils> mObservableUtilsProvider) {
    return new NotePresenter_Factory(
        contextProvider, finalDbProvider, preferenceUtilsProvider, mObservableUtilsProvider);
  }
}
