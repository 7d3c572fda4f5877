/*
 * Gives a DataBackupActivity what it needs from the dependency graph. injectMembers first lets the
 * BaseActivity injector fill the inherited members, then asks the presenter provider for a
 * DataBackupPresenter and stores it in dataBackupPresenter. create is the factory that pairs both
 * providers in one injector.
 */
package com.ls2021.notes.ui;

import dagger.MembersInjector;

import com.ls2021.notes.mvp.presenters.impl.DataBackupPresenter;

public final class DataBackupActivity_MembersInjector implements MembersInjector<DataBackupActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final javax.inject.Provider<DataBackupPresenter> dataBackupPresenterProvider;

  public DataBackupActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      javax.inject.Provider<DataBackupPresenter> dataBackupPresenterProvider) {
    this.supertypeInjector = supertypeInjector;
    this.dataBackupPresenterProvider = dataBackupPresenterProvider;
  }

  @Override
  public void injectMembers(DataBackupActivity instance) {
    // A null instance is rejected before anything is written, so the supertype injector never
    // receives null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are filled first, so the presenter is stored last, on an instance whose
    // base part is already set up.
    supertypeInjector.injectMembers(instance);
    instance.dataBackupPresenter = dataBackupPresenterProvider.get();
  }

  public static MembersInjector<DataBackupActivity> create(MembersInjector<BaseActivity> supertypeInjector,
      javax.inject.Provider<DataBackupPresenter> dataBackupPresenterProvider) {
    return new DataBackupActivity_MembersInjector(supertypeInjector, dataBackupPresenterProvider);
  }
}
