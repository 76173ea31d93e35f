/*
 * Supplies RotaRepository instances to Dagger's object graph. create is called once with a
 * Provider of MaintenanceApi, and each later call to get resolves the API from it and hands it to
 * newInstance.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields RotaRepository, which depends only on MaintenanceApi.
 */
public final class RotaRepository_Factory implements Factory<RotaRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    public RotaRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
    }

    @Override
    public RotaRepository get() {
        // Fetches the API when called and builds a new RotaRepository each time.
        return newInstance(apiInterfaceProvider.get());
    }

    /**
     * Only wraps the provider; no API is resolved until get is called.
     */
    public static RotaRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider) {
        return new RotaRepository_Factory(apiInterfaceProvider);
    }

    /**
     * Constructs RotaRepository from an API the caller already holds.
     */
    public static RotaRepository newInstance(MaintenanceApi apiInterface) {
        return new RotaRepository(apiInterface);
    }
}
