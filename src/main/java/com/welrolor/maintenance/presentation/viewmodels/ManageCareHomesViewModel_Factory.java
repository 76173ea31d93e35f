/*
 * Builds ManageCareHomesViewModel objects for dependency injection. Providers for the application,
 * a care homes repository and preferences are stored when the factory is made; each get resolves
 * them left to right and passes the results to newInstance, the one place the view model
 * constructor is called.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.ManageCareHomesViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.ManageCareHomesRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ManageCareHomesViewModel} instances from their providers.
 */
public final class ManageCareHomesViewModel_Factory implements Factory<ManageCareHomesViewModel> {
  /**
   * Resolved first in get.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Resolved second on every get; whether the same repository comes back each time depends on the
   * provider.
   */
  private final Provider<ManageCareHomesRepository> manageCareHomesRepoProvider;

  /**
   * Resolved last.
   */
  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Stores the three providers in the same order that get resolves them.
   */
  public ManageCareHomesViewModel_Factory(Provider<Application> applicationProvider,
      Provider<ManageCareHomesRepository> manageCareHomesRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.manageCareHomesRepoProvider = manageCareHomesRepoProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Each call returns a new view model.
   */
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
  public static ManageCareHomesViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<ManageCareHomesRepository> manageCareHomesRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new ManageCareHomesViewModel_Factory(applicationProvider, manageCareHomesRepoProvider, preferencesProvider);
  }

  /**
   * Builds a view model directly from resolved instances, with no providers involved.
   */
  public static ManageCareHomesViewModel newInstance(Application application,
      ManageCareHomesRepository manageCareHomesRepo, AppPreferences preferences) {
    // The instances are passed on unchecked, so a null reaches the constructor as is.
    return new ManageCareHomesViewModel(application, manageCareHomesRepo, preferences);
  }
}
