package com.welrolor.maintenance.viewmodel2;

import android.app.Application;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.OfflineStatusRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ConnectivityViewModel} instances from their providers.
 */
public final class OfflineStatusViewModelProvider implements Factory<ConnectivityViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<OfflineStatusRepository> offlineStatusRepoProvider;

  public OfflineStatusViewModelProvider(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<OfflineStatusRepository> offlineStatusRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.offlineStatusRepoProvider = offlineStatusRepoProvider;
  }

  @Override
  public ConnectivityViewModel get() {
    // The factory is named after OfflineStatus but builds a ConnectivityViewModel, with
    // preferences resolved before the repository.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), offlineStatusRepoProvider.get());
  }

  /**
   * Parameter order is application, preferences, repository, and must stay in step with get.
   */
  public static OfflineStatusViewModelProvider create(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<OfflineStatusRepository> offlineStatusRepoProvider) {
    return new OfflineStatusViewModelProvider(applicationProvider, preferencesProvider, offlineStatusRepoProvider);
  }

  /**
   * Passes the arguments through unchanged to ConnectivityViewModel.
   */
  public static ConnectivityViewModel newInstance(Application application,
      AppPreferences preferences, OfflineStatusRepository offlineStatusRepo) {
    return new ConnectivityViewModel(application, preferences, offlineStatusRepo);
  }
}
