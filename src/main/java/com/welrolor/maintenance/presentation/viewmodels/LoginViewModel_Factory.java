/*
 * Builds LoginViewModel objects for dependency injection. It stores providers for a login
 * repository, the application and preferences; each get resolves them in that order and hands them
 * to newInstance, which calls the LoginViewModel constructor with the repository first.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.LoginViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.LoginRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link LoginViewModel} instances from their providers.
 */
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * Resolved first, so a failure here means the application and preferences providers are never
   * called.
   */
  private final Provider<LoginRepository> loginRepoProvider;

  /**
   * Second argument everywhere in this class.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Only keeps the providers; the parameter order is repository, application, preferences.
   */
  public LoginViewModel_Factory(Provider<LoginRepository> loginRepoProvider,
      Provider<Application> applicationProvider, Provider<AppPreferences> preferencesProvider) {
    this.loginRepoProvider = loginRepoProvider;
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Two calls give two distinct view models.
   */
  @Override
  public LoginViewModel get() {
    // The repository is resolved first, ahead of the application, to match the LoginViewModel
    // constructor order.
    return newInstance(loginRepoProvider.get(), applicationProvider.get(), preferencesProvider.get());
  }

  /**
   * Unlike most sibling factories, the repository provider comes first; callers must pass
   * arguments in this order.
   */
  public static LoginViewModel_Factory create(Provider<LoginRepository> loginRepoProvider,
      Provider<Application> applicationProvider, Provider<AppPreferences> preferencesProvider) {
    return new LoginViewModel_Factory(loginRepoProvider, applicationProvider, preferencesProvider);
  }

  /**
   * Repository, application and preferences are passed straight through in constructor order.
   */
  public static LoginViewModel newInstance(LoginRepository loginRepo, Application application,
      AppPreferences preferences) {
    // Arguments are not checked for null before construction.
    return new LoginViewModel(loginRepo, application, preferences);
  }
}
