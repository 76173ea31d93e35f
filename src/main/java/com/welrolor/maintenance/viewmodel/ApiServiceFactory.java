package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields ChangePasswordViewModel, built from a MaintenanceApi.
 */
public final class ApiServiceFactory implements Factory<ChangePasswordViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    public ApiServiceFactory(Provider<MaintenanceApi> apiInterfaceProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
    }

    @Override
    public ChangePasswordViewModel get() {
        // Resolves the API lazily and returns a new view model on every call; nothing is cached
        // here.
        return newInstance(apiInterfaceProvider.get());
    }

    public static ApiServiceFactory create(Provider<MaintenanceApi> apiInterfaceProvider) {
        return new ApiServiceFactory(apiInterfaceProvider);
    }

    /**
     * Constructs ChangePasswordViewModel directly with an already-resolved API.
     */
    public static ChangePasswordViewModel newInstance(MaintenanceApi apiInterface) {
        return new ChangePasswordViewModel(apiInterface);
    }
}
