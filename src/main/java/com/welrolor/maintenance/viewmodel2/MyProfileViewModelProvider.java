package com.welrolor.maintenance.viewmodel2;

import android.app.Application;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.MyProfileRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ProfileViewModel} instances from their providers.
 */
public final class MyProfileViewModelProvider implements Factory<ProfileViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<MyProfileRepository> myProfileRepoProvider;

  public MyProfileViewModelProvider(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<MyProfileRepository> myProfileRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.myProfileRepoProvider = myProfileRepoProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The factory is named after MyProfile but produces a ProfileViewModel; preferences are
    // resolved before the repository.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), myProfileRepoProvider.get());
  }

  /**
   * Parameter order is application, preferences, repository, which differs from the order used by
   * most sibling factories.
   */
  public static MyProfileViewModelProvider create(Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<MyProfileRepository> myProfileRepoProvider) {
    return new MyProfileViewModelProvider(applicationProvider, preferencesProvider, myProfileRepoProvider);
  }

  /**
   * Builds a ProfileViewModel in the same argument order as its constructor.
   */
  public static ProfileViewModel newInstance(Application application, AppPreferences preferences,
      MyProfileRepository myProfileRepo) {
    return new ProfileViewModel(application, preferences, myProfileRepo);
  }
}
