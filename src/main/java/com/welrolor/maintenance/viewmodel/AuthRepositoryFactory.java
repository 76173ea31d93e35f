package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields CareHomeViewModel2, built from the API and AppPreferences,
 * with no DbHelper.
 */
public final class AuthRepositoryFactory implements Factory<CareHomeViewModel2> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<AppPreferences> preferencesProvider;

    public AuthRepositoryFactory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public CareHomeViewModel2 get() {
        // Resolves the API, then preferences, and creates a new CareHomeViewModel2 every call.
        return newInstance(apiInterfaceProvider.get(), preferencesProvider.get());
    }

    public static AuthRepositoryFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider) {
        return new AuthRepositoryFactory(apiInterfaceProvider, preferencesProvider);
    }

    /**
     * Direct construction. Unlike CareHomeViewModel, no DbHelper is passed.
     */
    public static CareHomeViewModel2 newInstance(MaintenanceApi apiInterface,
            AppPreferences preferences) {
        return new CareHomeViewModel2(apiInterface, preferences);
    }
}
