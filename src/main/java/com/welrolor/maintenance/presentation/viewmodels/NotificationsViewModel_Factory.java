/*
 * Produces NotificationsViewModel objects from providers of the application, a
 * NotificationsRepository and AppPreferences. create wraps the providers in a factory, get calls
 * each provider in argument order, and newInstance invokes the constructor. The factory holds no
 * state besides its three final provider fields, so one factory can serve any number of get calls.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.NotificationsViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.NotificationsRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link NotificationsViewModel} instances from their providers.
 */
public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<NotificationsRepository> notificationsRepoProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * The fields are final and set once here, so the providers a factory uses never change after
   * construction.
   */
  public NotificationsViewModel_Factory(Provider<Application> applicationProvider,
      Provider<NotificationsRepository> notificationsRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.notificationsRepoProvider = notificationsRepoProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // Resolves the repository before preferences and returns a new view model on every call.
    return newInstance(applicationProvider.get(), notificationsRepoProvider.get(), preferencesProvider.get());
  }

  /**
   * Stores the providers; none of them is called until get runs.
   */
  public static NotificationsViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<NotificationsRepository> notificationsRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new NotificationsViewModel_Factory(applicationProvider, notificationsRepoProvider, preferencesProvider);
  }

  /**
   * Order is application, repository, preferences, matching the NotificationsViewModel
   * constructor.
   */
  public static NotificationsViewModel newInstance(Application application,
      NotificationsRepository notificationsRepo, AppPreferences preferences) {
    // Each call runs the constructor, so two calls never return the same object.
    return new NotificationsViewModel(application, notificationsRepo, preferences);
  }
}
