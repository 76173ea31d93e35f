package com.welrolor.maintenance.viewmodel2;

import android.app.Application;
import com.welrolor.maintenance.repository.MyRotaRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link RotaViewModel} instances from their providers.
 */
public final class MyRotaViewModelProvider implements Factory<RotaViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<MyRotaRepository> myRotaRepoProvider;

  public MyRotaViewModelProvider(Provider<Application> applicationProvider,
      Provider<MyRotaRepository> myRotaRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.myRotaRepoProvider = myRotaRepoProvider;
  }

  @Override
  public RotaViewModel get() {
    // The factory is named after MyRota but returns a RotaViewModel built fresh on each call.
    return newInstance(applicationProvider.get(), myRotaRepoProvider.get());
  }

  /**
   * Holds the providers without resolving them.
   */
  public static MyRotaViewModelProvider create(Provider<Application> applicationProvider,
      Provider<MyRotaRepository> myRotaRepoProvider) {
    return new MyRotaViewModelProvider(applicationProvider, myRotaRepoProvider);
  }

  /**
   * Takes the application and repository already resolved, in constructor order.
   */
  public static RotaViewModel newInstance(Application application,
      MyRotaRepository myRotaRepo) {
    return new RotaViewModel(application, myRotaRepo);
  }
}
