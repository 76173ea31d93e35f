/*
 * Supplies ProfessionalContactsRepository to Dagger from an API provider and a preferences
 * provider. get() resolves both and delegates to newInstance, while create() only wraps the
 * providers for later use.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields ProfessionalContactsRepository, built from the API and AppPreferences,
 * with no DbHelper.
 */
public final class ProfessionalContactsRepository_Factory implements Factory<ProfessionalContactsRepository> {
    /**
     * The providers are kept unresolved, so each get() asks them again; the scope of the bound
     * types decides whether that returns the same objects.
     */
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<AppPreferences> preferencesProvider;

    public ProfessionalContactsRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public ProfessionalContactsRepository get() {
        // Resolves the API, then preferences, and creates a new ProfessionalContactsRepository every call.
        return newInstance(apiInterfaceProvider.get(), preferencesProvider.get());
    }

    public static ProfessionalContactsRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider) {
        // No provider is resolved here; that happens only inside get().
        return new ProfessionalContactsRepository_Factory(apiInterfaceProvider, preferencesProvider);
    }

    /**
     * Direct construction. Unlike CareHomeViewModel, no DbHelper is passed.
     */
    public static ProfessionalContactsRepository newInstance(MaintenanceApi apiInterface,
            AppPreferences preferences) {
        return new ProfessionalContactsRepository(apiInterface, preferences);
    }
}
