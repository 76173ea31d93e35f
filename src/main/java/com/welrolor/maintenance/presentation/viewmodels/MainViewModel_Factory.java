/*
 * Builds MainViewModel objects for dependency injection. It keeps providers for the application, a
 * main repository and preferences; each get resolves them in that order and hands the results to
 * newInstance, which calls the MainViewModel constructor.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.MainViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.MainRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link MainViewModel} instances from their providers.
 */
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Resolved first on each get call.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Resolved second; if it throws, the preferences provider is never called.
   */
  private final Provider<MainRepository> mainRepoProvider;

  /**
   * Resolved last.
   */
  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Stores the providers; nothing is resolved or built here.
   */
  public MainViewModel_Factory(Provider<Application> applicationProvider,
      Provider<MainRepository> mainRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.mainRepoProvider = mainRepoProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MainViewModel get() {
    // Each call makes a new MainViewModel; the providers decide whether the dependencies
    // themselves are shared.
    return newInstance(applicationProvider.get(), mainRepoProvider.get(), preferencesProvider.get());
  }

  /**
   * Keeps all three providers unresolved until get is called.
   */
  public static MainViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<MainRepository> mainRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    // Same as the constructor; two create calls with the same providers give two separate
    // factories.
    return new MainViewModel_Factory(applicationProvider, mainRepoProvider, preferencesProvider);
  }

  /**
   * Arguments go straight to the constructor in the order application, repository, preferences.
   */
  public static MainViewModel newInstance(Application application, MainRepository mainRepo,
      AppPreferences preferences) {
    // Nulls are passed to the constructor unchecked.
    return new MainViewModel(application, mainRepo, preferences);
  }
}
