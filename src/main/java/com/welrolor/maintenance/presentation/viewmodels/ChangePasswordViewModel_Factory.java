/*
 * Builds ChangePasswordViewModel objects for dependency injection. create or the constructor
 * stores an application provider and a repository provider; each get resolves both, application
 * first, and hands them to newInstance, which is the only place the view model constructor is
 * called.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.ChangePasswordViewModel;
import com.welrolor.maintenance.repository.ChangePasswordRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ChangePasswordViewModel} instances from their providers.
 */
public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  /**
   * Resolved first on every get call.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Resolved second, after the application, so an exception from the application provider means
   * this one is never called.
   */
  private final Provider<ChangePasswordRepository> changePasswordRepoProvider;

  /**
   * Only stores the providers; no dependency is created until get runs.
   */
  public ChangePasswordViewModel_Factory(Provider<Application> applicationProvider,
      Provider<ChangePasswordRepository> changePasswordRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.changePasswordRepoProvider = changePasswordRepoProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    // Each call asks both providers again and builds a new view model, so repeated calls never
    // return a shared instance.
    return newInstance(applicationProvider.get(), changePasswordRepoProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it keeps both providers and calls neither of
   * them until get is invoked.
   */
  public static ChangePasswordViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<ChangePasswordRepository> changePasswordRepoProvider) {
    return new ChangePasswordViewModel_Factory(applicationProvider, changePasswordRepoProvider);
  }

  /**
   * Argument order must match the view model constructor: application first, then repository.
   */
  public static ChangePasswordViewModel newInstance(Application application,
      ChangePasswordRepository changePasswordRepo) {
    // Nulls pass through unchecked.
    return new ChangePasswordViewModel(application, changePasswordRepo);
  }
}
