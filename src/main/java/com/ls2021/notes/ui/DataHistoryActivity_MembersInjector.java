/*
 * Dagger members injector that first runs the BaseActivity injector on the instance, then sets
 * dataRecoverPresenter from its provider.
 */
package com.ls2021.notes.ui;

import dagger.MembersInjector;

import com.ls2021.notes.mvp.presenters.impl.DataRecoverPresenter;

public final class DataHistoryActivity_MembersInjector implements MembersInjector<DataHistoryActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final javax.inject.Provider<DataRecoverPresenter> dataRecoverPresenterProvider;

  public DataHistoryActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      javax.inject.Provider<DataRecoverPresenter> dataRecoverPresenterProvider) {
    this.supertypeInjector = supertypeInjector;
    this.dataRecoverPresenterProvider = dataRecoverPresenterProvider;
  }

  @Override
  public void injectMembers(DataHistoryActivity instance) {
    // Null is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on each injection; whether it returns a shared or a new
    // presenter depends on its binding.
    instance.dataRecoverPresenter = dataRecoverPresenterProvider.get();
  }

  public static MembersInjector<DataHistoryActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      javax.inject.Provider<DataRecoverPresenter> dataRecoverPresenterProvider) {
      return new DataHistoryActivity_MembersInjector(
        supertypeInjector, dataRecoverPresenterProvider);
  }
}
