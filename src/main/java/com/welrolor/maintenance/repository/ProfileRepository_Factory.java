/*
 * Creates ProfileRepository for Dagger from providers of the API and DbHelper. get() resolves both
 * providers and passes them to newInstance, which calls the constructor, while create() only
 * stores the providers.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields ProfileRepository, built from the API and DbHelper.
 */
public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
    /**
     * The providers are stored unresolved, so every get() asks each one again, and the bound scope
     * decides whether the objects are shared.
     */
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public ProfileRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public ProfileRepository get() {
        // Resolves both providers on each call and returns a new ProfileRepository; no instance is
        // kept.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    public static ProfileRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        // No provider is resolved here.
        return new ProfileRepository_Factory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Direct construction path. The order API then DbHelper mirrors the ProfileRepository
     * constructor.
     */
    public static ProfileRepository newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new ProfileRepository(apiInterface, dbHelper);
    }
}
