/*
 * Builds ConnectivityViewModel objects for dependency injection. The factory holds three
 * providers, for the application, the preferences and a connectivity repository; each get resolves
 * them left to right and passes the results to newInstance, which calls the view model constructor
 * with them unchanged.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.ConnectivityViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.ConnectivityRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ConnectivityViewModel} instances from their providers.
 */
public final class ConnectivityViewModel_Factory implements Factory<ConnectivityViewModel> {
  /**
   * Resolved first on every get call.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Supplies the ConnectivityRepository, the last value resolved in get.
   */
  private final Provider<ConnectivityRepository> offlineStatusRepoProvider;

  /**
   * Stores the three providers without calling any of them.
   */
  public ConnectivityViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ConnectivityRepository> offlineStatusRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.offlineStatusRepoProvider = offlineStatusRepoProvider;
  }

  /**
   * Each call builds a separate view model; for example two get calls resolve every provider
   * twice.
   */
  @Override
  public ConnectivityViewModel get() {
    // Builds a ConnectivityViewModel, with
    // preferences resolved before the repository.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), offlineStatusRepoProvider.get());
  }

  /**
   * Parameter order is application, preferences, repository, and must stay in step with get.
   */
  public static ConnectivityViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ConnectivityRepository> offlineStatusRepoProvider) {
    return new ConnectivityViewModel_Factory(applicationProvider, preferencesProvider, offlineStatusRepoProvider);
  }

  /**
   * Passes the arguments through unchanged to ConnectivityViewModel.
   */
  public static ConnectivityViewModel newInstance(Application application,
      AppPreferences preferences, ConnectivityRepository offlineStatusRepo) {
    // No argument is checked for null here.
    return new ConnectivityViewModel(application, preferences, offlineStatusRepo);
  }
}
