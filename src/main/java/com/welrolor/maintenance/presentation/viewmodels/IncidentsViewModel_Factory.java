/*
 * Builds IncidentsViewModel objects for dependency injection. Three providers, for the
 * application, preferences and an incidents repository, are stored when the factory is made; each
 * get resolves them in that order and passes the results to newInstance, which calls the view
 * model constructor.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.IncidentsViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.IncidentsRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link IncidentsViewModel} instances from their providers.
 */
public final class IncidentsViewModel_Factory implements Factory<IncidentsViewModel> {
  /**
   * Resolved first in get, so a failure here stops the other two providers from being called.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Resolved last in get.
   */
  private final Provider<IncidentsRepository> incidentsRepoProvider;

  /**
   * Stores the providers only; nothing is built until get.
   */
  public IncidentsViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<IncidentsRepository> incidentsRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.incidentsRepoProvider = incidentsRepoProvider;
  }

  /**
   * Every call returns a new view model rather than a cached one, so callers that need one shared
   * instance must keep it themselves.
   */
  @Override
  public IncidentsViewModel get() {
    // Preferences come second here, unlike in most sibling providers, matching this view model's
    // constructor order.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), incidentsRepoProvider.get());
  }

  /**
   * Parameter order must match the constructor and get, which is application, preferences, then
   * repository.
   */
  public static IncidentsViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<IncidentsRepository> incidentsRepoProvider) {
    return new IncidentsViewModel_Factory(applicationProvider, preferencesProvider, incidentsRepoProvider);
  }

  /**
   * The argument order follows this view model's own constructor, not the order used by the other
   * factories.
   */
  public static IncidentsViewModel newInstance(Application application, AppPreferences preferences,
      IncidentsRepository incidentsRepo) {
    return new IncidentsViewModel(application, preferences, incidentsRepo);
  }
}
