/*
 * Creates ChangePasswordRepository objects from a MaintenanceApi provider. create stores the
 * provider in a new factory, get resolves it and calls newInstance, and newInstance runs the
 * repository constructor. Each get therefore returns a separate repository with its own LiveData
 * fields.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields ChangePasswordRepository, built from a MaintenanceApi.
 */
public final class ChangePasswordRepository_Factory implements Factory<ChangePasswordRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    public ChangePasswordRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
    }

    @Override
    public ChangePasswordRepository get() {
        // Resolves the API lazily and returns a new view model on every call; nothing is cached
        // here.
        return newInstance(apiInterfaceProvider.get());
    }

    /**
     * Equivalent to calling the constructor, and the provider is not resolved here.
     */
    public static ChangePasswordRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider) {
        return new ChangePasswordRepository_Factory(apiInterfaceProvider);
    }

    /**
     * Constructs ChangePasswordRepository directly with an already-resolved API.
     */
    public static ChangePasswordRepository newInstance(MaintenanceApi apiInterface) {
        return new ChangePasswordRepository(apiInterface);
    }
}
