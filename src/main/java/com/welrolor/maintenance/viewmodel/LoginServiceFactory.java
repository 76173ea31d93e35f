package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields RotaViewModel, which depends only on MaintenanceApi.
 */
public final class LoginServiceFactory implements Factory<RotaViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    public LoginServiceFactory(Provider<MaintenanceApi> apiInterfaceProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
    }

    @Override
    public RotaViewModel get() {
        // Fetches the API when called and builds a new RotaViewModel each time.
        return newInstance(apiInterfaceProvider.get());
    }

    public static LoginServiceFactory create(Provider<MaintenanceApi> apiInterfaceProvider) {
        return new LoginServiceFactory(apiInterfaceProvider);
    }

    /**
     * Constructs RotaViewModel from an API the caller already holds.
     */
    public static RotaViewModel newInstance(MaintenanceApi apiInterface) {
        return new RotaViewModel(apiInterface);
    }
}
