/*
 * Wires the graph for one activity: the activity and its context come from ActivityModule, the
 * store and the utilities come from the app component, and presenters are built from these for the
 * screens that need them. Nothing here is cached, so each inject call gets a new presenter, while
 * the app-level objects underneath stay shared. Build it through the builder with both parts set,
 * then call inject from the activity.
 */
package com.ls2021.notes.injector.component;

import android.app.Activity;
import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.injector.module.ActivityModule;
import com.ls2021.notes.mvp.presenters.impl.DataBackupPresenter;
import com.ls2021.notes.mvp.presenters.impl.DataBackupPresenter_Factory;
import com.ls2021.notes.mvp.presenters.impl.DataRecoverPresenter;
import com.ls2021.notes.mvp.presenters.impl.DataRecoverPresenter_Factory;
import com.ls2021.notes.mvp.presenters.impl.MainPresenter;
import com.ls2021.notes.ui.BaseActivity;
import com.ls2021.notes.ui.DataBackupActivity;
import com.ls2021.notes.ui.DataBackupActivity_MembersInjector;
import com.ls2021.notes.ui.DataHistoryActivity;
import com.ls2021.notes.ui.DataHistoryActivity_MembersInjector;
import com.ls2021.notes.ui.MemoireActivity;
import com.ls2021.notes.ui.NewHomeActivity;
import com.ls2021.notes.ui.NewHomeActivity_MembersInjector;
import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

/**
 * Written in the form Dagger generates for ActivityComponent (the build runs no annotation
 * processor); the members injectors and factories it joins are the project's own generated files.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Used by activity(), and read by initialize through a method reference.
   */
  private final ActivityModule activityModule;

  private Provider<Context> provideContextProvider;

  private Provider<FinalDb> finalDbProvider;

  private Provider<PreferenceUtils> preferenceUtilsProvider;

  private Provider<ObservableUtils> observableUtilsProvider;

  private Provider<FileUtils> fileUtilsProvider;

  private MembersInjector<DataBackupActivity> dataBackupActivityMembersInjector;

  private MembersInjector<DataHistoryActivity> dataHistoryActivityMembersInjector;

  private MembersInjector<NewHomeActivity> newHomeActivityMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    this.activityModule = builder.activityModule;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final AppComponent appComponent = builder.appComponent;
    // A bound method reference evaluates activityModule right away, which is why the constructor
    // sets that field before calling initialize. The context provided here is the activity,
    // qualified "Activity".
    this.provideContextProvider = activityModule::provideContext;
    // Delegates to the app component on every get, so all screens share its single FinalDb and
    // utilities.
    this.finalDbProvider = appComponent::finalDb;
    this.preferenceUtilsProvider = appComponent::preferenceUtils;
    this.observableUtilsProvider = appComponent::observableUtils;
    this.fileUtilsProvider = appComponent::fileUtils;
    // BaseActivity has no injected members: its injector does nothing.
    MembersInjector<BaseActivity> baseActivityMembersInjector = instance -> { };
    // The presenter factories keep these provider objects, so the providers must be assigned above
    // first; otherwise the factories would receive nulls. These presenters get the activity as
    // their context, not the App.
    Provider<DataBackupPresenter> dataBackupPresenterProvider = DataBackupPresenter_Factory.create(
        provideContextProvider, finalDbProvider, preferenceUtilsProvider, observableUtilsProvider, fileUtilsProvider);
    this.dataBackupActivityMembersInjector = DataBackupActivity_MembersInjector.create(
        baseActivityMembersInjector, dataBackupPresenterProvider);
    Provider<DataRecoverPresenter> dataRecoverPresenterProvider = DataRecoverPresenter_Factory.create(
        provideContextProvider, finalDbProvider, preferenceUtilsProvider, observableUtilsProvider, fileUtilsProvider);
    this.dataHistoryActivityMembersInjector = DataHistoryActivity_MembersInjector.create(
        baseActivityMembersInjector, dataRecoverPresenterProvider);
    // There is no MainPresenter_Factory: the presenter is built here.
    Provider<MainPresenter> mainPresenterProvider = () -> new MainPresenter(finalDbProvider.get(), observableUtilsProvider.get());
    this.newHomeActivityMembersInjector = NewHomeActivity_MembersInjector.create(
        baseActivityMembersInjector, mainPresenterProvider);
  }

  @Override
  public Activity activity() {
    // Returns the same activity the module was built with.
    return activityModule.provideActivity();
  }

  @Override
  public void inject(MemoireActivity activity) {
    // MemoireActivity has no injected members.
  }

  @Override
  public void inject(DataBackupActivity activity) {
    dataBackupActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DataHistoryActivity activity) {
    dataHistoryActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(NewHomeActivity activity) {
    // This is where NewHomeActivity gets its MainPresenter, so it must be called before the
    // presenter is used.
    newHomeActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public ActivityComponent build() {
      // build throws if either part was never set, and the setters reject null, so a component is
      // never created half-wired.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
