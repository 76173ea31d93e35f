/*
 * Builds AppViewModel objects for dependency injection: create wraps an application provider, and
 * each get call resolves that provider and passes the result to newInstance, which calls the
 * constructor.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.AppViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link AppViewModel} instances from their providers.
 */
public final class AppViewModel_Factory implements Factory<AppViewModel> {
  /**
   * Held unresolved; it is asked for the application once per get call.
   */
  private final Provider<Application> applicationProvider;

  public AppViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppViewModel get() {
    // A new view model is built on every call, from whatever the provider returns at that moment.
    return newInstance(applicationProvider.get());
  }

  /**
   * Keeps the provider unresolved until get is called.
   */
  public static AppViewModel_Factory create(Provider<Application> applicationProvider) {
    return new AppViewModel_Factory(applicationProvider);
  }

  /**
   * Takes only the application; use this when the caller already holds the instance and has no
   * provider.
   */
  public static AppViewModel newInstance(Application application) {
    // The application is passed on as is, with no null check here.
    return new AppViewModel(application);
  }
}
