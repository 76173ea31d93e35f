/*
 * Builds AppRepository objects from a MaintenanceApi provider: create keeps the provider, get
 * resolves it once per call, and newInstance passes the API to the AppRepository constructor.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds AppRepository, which depends only on MaintenanceApi.
 */
public final class AppRepository_Factory implements Factory<AppRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    public AppRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
    }

    @Override
    public AppRepository get() {
        // A new AppRepository is constructed on every call, and nothing is held between calls.
        return newInstance(apiInterfaceProvider.get());
    }

    public static AppRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider) {
        return new AppRepository_Factory(apiInterfaceProvider);
    }

    public static AppRepository newInstance(MaintenanceApi apiInterface) {
        return new AppRepository(apiInterface);
    }
}
