/*
 * A Dagger factory that creates a DataRecoverPresenter from five providers: context, database,
 * preferences, observable helpers and file helpers. Each provider is asked for its value only when
 * get() runs, not when the factory is built.
 */
package com.ls2021.notes.mvp.presenters.impl;

import dagger.internal.Factory;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import javax.inject.Provider;

public final class DataRecoverPresenter_Factory implements Factory<DataRecoverPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<FinalDb> finalDbProvider;

  private final Provider<PreferenceUtils> preferenceUtilsProvider;

  private final Provider<ObservableUtils> mObservableUtilsProvider;

  private final Provider<FileUtils> mFileUtilsProvider;

  public DataRecoverPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<FinalDb> finalDbProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider,
      Provider<ObservableUtils> mObservableUtilsProvider,
      Provider<FileUtils> mFileUtilsProvider) {

    this.contextProvider = contextProvider;
    this.finalDbProvider = finalDbProvider;
    this.preferenceUtilsProvider = preferenceUtilsProvider;
    this.mObservableUtilsProvider = mObservableUtilsProvider;
    this.mFileUtilsProvider = mFileUtilsProvider;
  }

  @Override
  public DataRecoverPresenter get() {
    // Each call returns a new presenter, since nothing is cached here. The providers are read in
    // the same order as the DataRecoverPresenter constructor parameters.
    return new DataRecoverPresenter(
        contextProvider.get(),
        finalDbProvider.get(),
        preferenceUtilsProvider.get(),
        mObservableUtilsProvider.get(),
        mFileUtilsProvider.get());
  }

  public static Factory<DataRecoverPresenter> create(
      Provider<Context> contextProvider,
      Provider<FinalDb> finalDbProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider,
      Provider<ObservableUtils> mObservableUtilsProvider,
      Provider<FileUtils> mFileUtilsProvider) {
    // The static create is how generated component code obtains this factory. It forwards the five
    // providers to the constructor unchanged.
    return new DataRecoverPresenter_Factory(
        contextProvider,
        finalDbProvider,
        preferenceUtilsProvider,
        mObservableUtilsProvider,
        mFileUtilsProvider);
  }
}
