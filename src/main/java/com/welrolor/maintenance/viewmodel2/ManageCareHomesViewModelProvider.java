package com.welrolor.maintenance.viewmodel2;

import android.app.Application;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.ManageCareHomesRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ManageCareHomesViewModel} instances from their providers.
 */
public final class ManageCareHomesViewModelProvider implements Factory<ManageCareHomesViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<ManageCareHomesRepository> manageCareHomesRepoProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public ManageCareHomesViewModelProvider(Provider<Application> applicationProvider,
      Provider<ManageCareHomesRepository> manageCareHomesRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.manageCareHomesRepoProvider = manageCareHomesRepoProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ManageCareHomesViewModel get() {
    // The application, repository and preferences providers are called in that order; an exception
    // from any one of them aborts construction.
    return newInstance(applicationProvider.get(), manageCareHomesRepoProvider.get(), preferencesProvider.get());
  }

  /**
   * Wraps the providers without calling them, so creating this factory does not construct any
   * repository.
   */
  public static ManageCareHomesViewModelProvider create(
      Provider<Application> applicationProvider,
      Provider<ManageCareHomesRepository> manageCareHomesRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new ManageCareHomesViewModelProvider(applicationProvider, manageCareHomesRepoProvider, preferencesProvider);
  }

  /**
   * Builds a view model directly from resolved instances, with no providers involved.
   */
  public static ManageCareHomesViewModel newInstance(Application application,
      ManageCareHomesRepository manageCareHomesRepo, AppPreferences preferences) {
    return new ManageCareHomesViewModel(application, manageCareHomesRepo, preferences);
  }
}
