/*
 * Builds MyJobsViewModel objects for the dependency graph from three providers: the application, a
 * MyJobsRepository and AppPreferences. create only stores the providers in a new factory, and get
 * resolves each one and hands the results to newInstance, which calls the view model constructor.
 * newInstance can also be called on its own with values already in hand, which skips the providers
 * entirely.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.MyJobsViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.MyJobsRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link MyJobsViewModel} instances from their providers.
 */
public final class MyJobsViewModel_Factory implements Factory<MyJobsViewModel> {
  /**
   * Resolved first in get, so if this provider throws, the repository and preferences providers
   * are never called.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<MyJobsRepository> myjobsRepoProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Only stores the three providers, so the public constructor and create yield equivalent
   * factories.
   */
  public MyJobsViewModel_Factory(Provider<Application> applicationProvider,
      Provider<MyJobsRepository> myjobsRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.myjobsRepoProvider = myjobsRepoProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MyJobsViewModel get() {
    // Every call resolves all three providers and returns a new instance.
    return newInstance(applicationProvider.get(), myjobsRepoProvider.get(), preferencesProvider.get());
  }

  /**
   * Keeps the providers lazy; the repository is built only when get runs.
   */
  public static MyJobsViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<MyJobsRepository> myjobsRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new MyJobsViewModel_Factory(applicationProvider, myjobsRepoProvider, preferencesProvider);
  }

  /**
   * Passes the arguments through unchanged, in constructor order.
   */
  public static MyJobsViewModel newInstance(Application application,
      MyJobsRepository myjobsRepo,
      AppPreferences preferences) {
    return new MyJobsViewModel(application, myjobsRepo, preferences);
  }
}
