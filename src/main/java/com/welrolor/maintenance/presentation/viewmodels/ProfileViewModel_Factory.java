/*
 * Builds ProfileViewModel objects from providers of the application, AppPreferences and a
 * ProfileRepository. The factory stores the three providers when made through create or its
 * constructor, resolves them on each get, and sends the values to newInstance, which runs the
 * constructor. Every entry point takes its arguments as application, preferences, repository, and
 * that order must stay the same across the constructor, create, get and newInstance.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.ProfileViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.ProfileRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ProfileViewModel} instances from their providers.
 */
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Resolved last in get, so a failure in the application or preferences provider means this one
   * is never called.
   */
  private final Provider<ProfileRepository> myProfileRepoProvider;

  public ProfileViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ProfileRepository> myProfileRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.myProfileRepoProvider = myProfileRepoProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Produces a ProfileViewModel; preferences are
    // resolved before the repository.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), myProfileRepoProvider.get());
  }

  /**
   * Parameter order is application, preferences, repository, which differs from the order used by
   * most sibling factories.
   */
  public static ProfileViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ProfileRepository> myProfileRepoProvider) {
    return new ProfileViewModel_Factory(applicationProvider, preferencesProvider, myProfileRepoProvider);
  }

  /**
   * Builds a ProfileViewModel in the same argument order as its constructor.
   */
  public static ProfileViewModel newInstance(Application application, AppPreferences preferences,
      ProfileRepository myProfileRepo) {
    // A new ProfileViewModel is constructed on every call.
    return new ProfileViewModel(application, preferences, myProfileRepo);
  }
}
