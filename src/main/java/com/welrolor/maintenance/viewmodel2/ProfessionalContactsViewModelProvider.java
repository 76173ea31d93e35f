package com.welrolor.maintenance.viewmodel2;

import android.app.Application;
import com.welrolor.maintenance.repository.ProfessionalContactsRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ProfessionalContactsViewModel} instances from their providers.
 */
public final class ProfessionalContactsViewModelProvider implements Factory<ProfessionalContactsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<ProfessionalContactsRepository> professionalContactsRepoProvider;

  public ProfessionalContactsViewModelProvider(Provider<Application> applicationProvider,
      Provider<ProfessionalContactsRepository> professionalContactsRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.professionalContactsRepoProvider = professionalContactsRepoProvider;
  }

  @Override
  public ProfessionalContactsViewModel get() {
    // A new ProfessionalContactsViewModel is built on every call, with no caching.
    return newInstance(applicationProvider.get(), professionalContactsRepoProvider.get());
  }

  /**
   * Stores both providers without resolving them.
   */
  public static ProfessionalContactsViewModelProvider create(
      Provider<Application> applicationProvider,
      Provider<ProfessionalContactsRepository> professionalContactsRepoProvider) {
    return new ProfessionalContactsViewModelProvider(applicationProvider, professionalContactsRepoProvider);
  }

  /**
   * Takes the application and repository already resolved, in constructor order.
   */
  public static ProfessionalContactsViewModel newInstance(Application application,
      ProfessionalContactsRepository professionalContactsRepo) {
    return new ProfessionalContactsViewModel(application, professionalContactsRepo);
  }
}
