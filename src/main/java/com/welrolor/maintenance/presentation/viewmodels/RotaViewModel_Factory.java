/*
 * Creates RotaViewModel objects from an application provider and a RotaRepository provider. create
 * wraps the providers, get asks each for one value in that order, and newInstance passes the pair
 * straight to the RotaViewModel constructor.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.RotaViewModel;
import com.welrolor.maintenance.repository.RotaRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link RotaViewModel} instances from their providers.
 */
public final class RotaViewModel_Factory implements Factory<RotaViewModel> {
  private final Provider<Application> applicationProvider;

  /**
   * Asked for its value after the application provider, and that value becomes the constructor's
   * second argument.
   */
  private final Provider<RotaRepository> myRotaRepoProvider;

  /**
   * Has the same effect as create, since both only keep the providers for later get calls.
   */
  public RotaViewModel_Factory(Provider<Application> applicationProvider,
      Provider<RotaRepository> myRotaRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.myRotaRepoProvider = myRotaRepoProvider;
  }

  @Override
  public RotaViewModel get() {
    // Returns a RotaViewModel built fresh on each call.
    return newInstance(applicationProvider.get(), myRotaRepoProvider.get());
  }

  /**
   * Holds the providers without resolving them.
   */
  public static RotaViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<RotaRepository> myRotaRepoProvider) {
    return new RotaViewModel_Factory(applicationProvider, myRotaRepoProvider);
  }

  /**
   * Takes the application and repository already resolved, in constructor order.
   */
  public static RotaViewModel newInstance(Application application,
      RotaRepository myRotaRepo) {
    return new RotaViewModel(application, myRotaRepo);
  }
}
