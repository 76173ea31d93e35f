/*
 * Supplies ProfessionalContactsViewModel objects built from an application provider and a
 * ProfessionalContactsRepository provider, with no AppPreferences involved. create or the
 * constructor captures the providers, get pulls one value from each, and newInstance passes both
 * to the view model constructor.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.ProfessionalContactsViewModel;
import com.welrolor.maintenance.repository.ProfessionalContactsRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ProfessionalContactsViewModel} instances from their providers.
 */
public final class ProfessionalContactsViewModel_Factory implements Factory<ProfessionalContactsViewModel> {
  /**
   * Called before the repository provider in get, so if it throws, the repository provider is
   * never asked for a value.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<ProfessionalContactsRepository> professionalContactsRepoProvider;

  public ProfessionalContactsViewModel_Factory(Provider<Application> applicationProvider,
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
  public static ProfessionalContactsViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<ProfessionalContactsRepository> professionalContactsRepoProvider) {
    return new ProfessionalContactsViewModel_Factory(applicationProvider, professionalContactsRepoProvider);
  }

  /**
   * Takes the application and repository already resolved, in constructor order.
   */
  public static ProfessionalContactsViewModel newInstance(Application application,
      ProfessionalContactsRepository professionalContactsRepo) {
    // It is static, so callers that already hold both values can build the view model without a
    // factory.
    return new ProfessionalContactsViewModel(application, professionalContactsRepo);
  }
}
