/*
 * Builds NotePresenter objects on demand from four injected providers, holding the providers and
 * resolving them only when a presenter is requested.
 */
package com.ls2021.notes.mvp.presenters.impl;

import dagger.internal.Factory;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import javax.inject.Provider;

public final class NotePresenter_Factory implements Factory<NotePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<FinalDb> finalDbProvider;

  private final Provider<PreferenceUtils> preferenceUtilsProvider;

  private final Provider<ObservableUtils> mObservableUtilsProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get() runs.
   */
  public NotePresenter_Factory(Provider<Context> contextProvider,
      Provider<FinalDb> finalDbProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider,
      Provider<ObservableUtils> mObservableUtilsProvider) {
    this.contextProvider = contextProvider;
    this.finalDbProvider = finalDbProvider;
    this.preferenceUtilsProvider = preferenceUtilsProvider;
    this.mObservableUtilsProvider = mObservableUtilsProvider;
  }

  @Override
  public NotePresenter get() {
    // Every call asks each provider again and builds a new presenter, so whether dependencies are
    // shared depends on the providers; argument order must match NotePresenter's constructor.
    return new NotePresenter(
        contextProvider.get(),
        finalDbProvider.get(),
        preferenceUtilsProvider.get(),
        mObservableUtilsProvider.get());
  }

  /**
   * Same as the constructor, but returns the factory typed as Factory<NotePresenter>.
   */
  public static Factory<NotePresenter> create(Provider<Context> contextProvider,
      Provider<FinalDb> finalDbProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider,
      Provider<ObservableUtils> mObservableUtilsProvider) {
    return new NotePresenter_Factory(
        contextProvider, finalDbProvider, preferenceUtilsProvider, mObservableUtilsProvider);
  }
}
