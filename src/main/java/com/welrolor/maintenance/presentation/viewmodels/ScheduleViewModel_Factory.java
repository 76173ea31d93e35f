/*
 * Supplies ScheduleViewModel objects built from the application, a ScheduleRepository and
 * AppPreferences. The factory is made once through create or the constructor and keeps three
 * provider fields. Each get then resolves those providers in application, repository, preferences
 * order and passes the values through newInstance to the view model constructor. No other state is
 * kept, so the set of providers is the only thing shared between get calls.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.ScheduleViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.ScheduleRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ScheduleViewModel} instances from their providers.
 */
public final class ScheduleViewModel_Factory implements Factory<ScheduleViewModel> {
  private final Provider<Application> applicationProvider;

  /**
   * Resolved second in get, so if the application provider throws first, this one is not called.
   */
  private final Provider<ScheduleRepository> scheduleRepoProvider;

  /**
   * Its value is the last constructor argument, and it is resolved after the repository.
   */
  private final Provider<AppPreferences> preferencesProvider;

  public ScheduleViewModel_Factory(Provider<Application> applicationProvider,
      Provider<ScheduleRepository> scheduleRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.scheduleRepoProvider = scheduleRepoProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ScheduleViewModel get() {
    // Resolves all three providers on every call; a provider that throws stops construction before
    // the view model exists.
    return newInstance(applicationProvider.get(), scheduleRepoProvider.get(), preferencesProvider.get());
  }

  /**
   * Holds the providers without calling them, so their dependencies are only resolved later, when
   * get runs.
   */
  public static ScheduleViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<ScheduleRepository> scheduleRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new ScheduleViewModel_Factory(applicationProvider, scheduleRepoProvider, preferencesProvider);
  }

  /**
   * Order is application, repository, preferences; swapping the repository and preferences
   * arguments would not compile, because their types differ.
   */
  public static ScheduleViewModel newInstance(Application application,
      ScheduleRepository scheduleRepo, AppPreferences preferences) {
    return new ScheduleViewModel(application, scheduleRepo, preferences);
  }
}
