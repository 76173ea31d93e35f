/*
 * Yields IncidentsRepository objects from a MaintenanceApi provider. create keeps the provider,
 * and get resolves it on each call and passes it to newInstance, which runs the constructor.
 * Separate get calls therefore produce repositories with separate LiveData fields.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields IncidentsRepository, which depends only on MaintenanceApi.
 */
public final class IncidentsRepository_Factory implements Factory<IncidentsRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    public IncidentsRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
    }

    @Override
    public IncidentsRepository get() {
        // Resolves the API at call time and returns a fresh IncidentsRepository each time.
        return newInstance(apiInterfaceProvider.get());
    }

    /**
     * Stores the provider only, and the API is first requested when get is called.
     */
    public static IncidentsRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider) {
        return new IncidentsRepository_Factory(apiInterfaceProvider);
    }

    /**
     * Builds IncidentsRepository directly from a supplied API.
     */
    public static IncidentsRepository newInstance(MaintenanceApi apiInterface) {
        return new IncidentsRepository(apiInterface);
    }
}
