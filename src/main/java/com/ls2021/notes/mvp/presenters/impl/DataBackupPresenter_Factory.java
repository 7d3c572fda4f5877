/*
 * A Dagger factory that creates a DataBackupPresenter from five providers: context, database,
 * preferences, observable helpers and file helpers. Values are pulled from the providers only when
 * get() runs, so each call may see fresh dependencies.
 */
package com.ls2021.notes.mvp.presenters.impl;

import dagger.internal.Factory;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import javax.inject.Provider;

public final class DataBackupPresenter_Factory implements Factory<DataBackupPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<FinalDb> finalDbProvider;

  private final Provider<PreferenceUtils> preferenceUtilsProvider;

  private final Provider<ObservableUtils> mObservableUtilsProvider;

  private final Provider<FileUtils> mFileUtilsProvider;

  public DataBackupPresenter_Factory(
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
  public DataBackupPresenter get() {
    // Builds a new presenter on every call with no caching. The argument order must match the
    // DataBackupPresenter constructor exactly.
    return new DataBackupPresenter(
        contextProvider.get(),
        finalDbProvider.get(),
        preferenceUtilsProvider.get(),
        mObservableUtilsProvider.get(),
        mFileUtilsProvider.get());
  }

  public static Factory<DataBackupPresenter> create(
      Provider<Context> contextProvider,
      Provider<FinalDb> finalDbProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider,
      Provider<ObservableUtils> mObservableUtilsProvider,
      Provider<FileUtils> mFileUtilsProvider) {
    // The static create lets generated component code obtain this factory without calling the
    // constructor directly. It passes the same five providers through unchanged.
    return new DataBackupPresenter_Factory(
        contextProvider,
        finalDbProvider,
        preferenceUtilsProvider,
        mObservableUtilsProvider,
        mFileUtilsProvider);
  }
}
