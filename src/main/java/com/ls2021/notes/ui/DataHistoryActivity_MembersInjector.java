package com.ls2021.notes.ui;

import a.a_2;

import com.ls2021.notes.mvp.presenters.impl.DataRecoverPresenter;

public final class DataHistoryActivity_MembersInjector implements a_2<DataHistoryActivity> {
  private final a_2<BaseActivity> supertypeInjector;
  private final javax.a.a_2<DataRecoverPresenter> dataRecoverPresenterProvider;

  public DataHistoryActivity_MembersInjector(
      a_2<BaseActivity> supertypeInjector,
      javax.a.a_2<DataRecoverPresenter> dataRecoverPresenterProvider) {
    this.supertypeInjector = supertypeInjector;
    this.dataRecoverPresenterProvider = dataRecoverPresenterProvider;
  }

  @Override
  public void injectMembers(DataHistoryActivity instance) {
    // A null target is rejected before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected first, then the presenter. The presenter is fetched from its
    // provider on every injection.
    supertypeInjector.injectMembers(instance);
    instance.dataRecoverPresenter = dataRecoverPresenterProvider.get();
  }

  public static a_2<DataHistoryActivity> create(
      a_2<BaseActivity> supertypeInjector,
      javax.a.a_2<DataRecoverPresenter> dataRecoverPresenterProvider) {
      return new DataHistoryActivity_MembersInjector(
        supertypeInjector, dataRecoverPresenterProvider);
  }
}
