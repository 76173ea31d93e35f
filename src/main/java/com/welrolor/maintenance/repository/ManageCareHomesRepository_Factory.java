/*
 * Supplies ManageCareHomesRepository instances to Dagger from Providers for the API,
 * AppPreferences and DbHelper. The static create method wraps these providers. get() resolves them
 * on every call and hands them to newInstance, which calls the repository constructor directly.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields ManageCareHomesRepository, built from the API, AppPreferences and
 * DbHelper.
 */
public final class ManageCareHomesRepository_Factory implements Factory<ManageCareHomesRepository> {
    /**
     * Kept as providers so the dependencies are resolved only when get() is called, and again on
     * every call.
     */
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<AppPreferences> preferencesProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public ManageCareHomesRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.preferencesProvider = preferencesProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public ManageCareHomesRepository get() {
        // Each call resolves all three providers and builds a fresh ManageCareHomesRepository.
        return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
    }

    /**
     * Creates a factory around the given providers without resolving any of them.
     */
    public static ManageCareHomesRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
        return new ManageCareHomesRepository_Factory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
    }

    /**
     * Order API, preferences, DbHelper must match the ManageCareHomesRepository constructor.
     * CareHomeViewModel2 takes only the API and preferences.
     */
    public static ManageCareHomesRepository newInstance(MaintenanceApi apiInterface,
            AppPreferences preferences, DbHelper dbHelper) {
        // No instance is kept, so two calls always give two repositories.
        return new ManageCareHomesRepository(apiInterface, preferences, dbHelper);
    }
}
