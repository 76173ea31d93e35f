package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields CareHomeViewModel, built from the API, AppPreferences and
 * DbHelper.
 */
public final class UserManagerFactory implements Factory<CareHomeViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<AppPreferences> preferencesProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public UserManagerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.preferencesProvider = preferencesProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public CareHomeViewModel get() {
        // Each call resolves all three providers and builds a fresh CareHomeViewModel.
        return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
    }

    public static UserManagerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
        return new UserManagerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
    }

    /**
     * Order API, preferences, DbHelper must match the CareHomeViewModel constructor.
     * CareHomeViewModel2 takes only the API and preferences.
     */
    public static CareHomeViewModel newInstance(MaintenanceApi apiInterface,
            AppPreferences preferences, DbHelper dbHelper) {
        return new CareHomeViewModel(apiInterface, preferences, dbHelper);
    }
}
