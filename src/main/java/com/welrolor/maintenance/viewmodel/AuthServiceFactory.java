package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields IncidentViewModel, which depends only on MaintenanceApi.
 */
public final class AuthServiceFactory implements Factory<IncidentViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    public AuthServiceFactory(Provider<MaintenanceApi> apiInterfaceProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
    }

    @Override
    public IncidentViewModel get() {
        // Resolves the API at call time and returns a fresh IncidentViewModel each time.
        return newInstance(apiInterfaceProvider.get());
    }

    public static AuthServiceFactory create(Provider<MaintenanceApi> apiInterfaceProvider) {
        return new AuthServiceFactory(apiInterfaceProvider);
    }

    /**
     * Builds IncidentViewModel directly from a supplied API.
     */
    public static IncidentViewModel newInstance(MaintenanceApi apiInterface) {
        return new IncidentViewModel(apiInterface);
    }
}
