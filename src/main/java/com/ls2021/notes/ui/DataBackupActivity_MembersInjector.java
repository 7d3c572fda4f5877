package com.ls2021.notes.ui;

import a.a_2;

import com.ls2021.notes.mvp.presenters.impl.DataBackupPresenter;

public final class DataBackupActivity_MembersInjector implements a_2<DataBackupActivity> {
  private final a_2<BaseActivity> supertypeInjector;
  private final javax.a.a_2<DataBackupPresenter> dataBackupPresenterProvider;

  public DataBackupActivity_MembersInjector(a_2<BaseActivity> supertypeInjector,
      javax.a.a_2<DataBackupPresenter> dataBackupPresenterProvider) {
    this.supertypeInjector = supertypeInjector;
    this.dataBackupPresenterProvider = dataBackupPresenterProvider;
  }

  @Override
  public void injectMembers(DataBackupActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.dataBackupPresenter = dataBackupPresenterProvider.get();
  }

  public static a_2<DataBackupActivity> create(a_2<BaseActivity> supertypeInjector,
      javax.a.a_2<DataBackupPresenter> dataBackupPresenterProvider) {
    return new DataBackupActivity_MembersInjector(supertypeInjector, dataBackupPresenterProvider);
  }
}
