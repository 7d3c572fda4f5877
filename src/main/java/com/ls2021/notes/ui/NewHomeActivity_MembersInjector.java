/*
 * Fills NewHomeActivity's injected members. A null instance is rejected with NullPointerException.
 * Otherwise the BaseActivity injector runs first so inherited members are set, then mainPresenter
 * is read from its Provider on each call. create is a static factory that wraps the two
 * dependencies in a new injector.
 */
package com.ls2021.notes.ui;

import dagger.MembersInjector;

import com.ls2021.notes.mvp.presenters.impl.MainPresenter;

import javax.inject.Provider;

public final class NewHomeActivity_MembersInjector implements MembersInjector<NewHomeActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<MainPresenter> mainPresenterProvider;

  public NewHomeActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<MainPresenter> mainPresenterProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mainPresenterProvider = mainPresenterProvider;
  }

  @Override
  public void injectMembers(NewHomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mainPresenter = mainPresenterProvider.get();
  }

  public static MembersInjector<NewHomeActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<MainPresenter> mainPresenterProvider) {
      return new NewHomeActivity_MembersInjector(supertypeInjector, mainPresenterProvider);
  }
}
