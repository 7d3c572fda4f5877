/*
 * A Dagger factory that builds CategoryPresenter instances. It keeps one Provider for each
 * constructor argument, and get() asks every provider for a value at call time before constructing
 * the presenter.
 */
package com.ls2021.notes.mvp.presenters.impl;

import dagger.internal.Factory;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import javax.inject.Provider;

public final class CategoryPresenter_Factory implements Factory<CategoryPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<FinalDb> finalDbProvider;

  private final Provider<PreferenceUtils> preferenceUtilsProvider;

  private final Provider<ObservableUtils> mObservableUtilsProvider;

  public CategoryPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<FinalDb> finalDbProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider,
      Provider<ObservableUtils> mObservableUtilsProvider) {

    this.contextProvider = contextProvider;
    this.finalDbProvider = finalDbProvider;
    this.preferenceUtilsProvider = preferenceUtilsProvider;
    this.mObservableUtilsProvider = mObservableUtilsProvider;
  }

  @Override
  public CategoryPresenter get() {
    // No instance is cached here: each call builds a new presenter. The dependencies come in
    // constructor order (context, database, preferences, observable helpers), and swapping two of
    // them would not compile only when their types differ.
    return new CategoryPresenter(
        contextProvider.get(),
        finalDbProvider.get(),
        preferenceUtilsProvider.get(),
        mObservableUtilsProvider.get());
  }

  public static Factory<CategoryPresenter> create(
      Provider<Context> contextProvider,
      Provider<FinalDb> finalDbProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider,
      Provider<ObservableUtils> mObservableUtilsProvider) {
    // The static create is the entry point that generated component code uses instead of calling
    // the constructor directly.
    return new CategoryPresenter_Factory(
        contextProvider, finalDbProvider, preferenceUtilsProvider, mObservableUtilsProvider);
  }
}
