package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields NotificationViewModel2. Its dependency order is API,
 * DbHelper, preferences, unlike NotificationViewModel.
 */
public final class ProfileServiceFactory implements Factory<NotificationViewModel2> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    private final Provider<AppPreferences> preferencesProvider;

    public ProfileServiceFactory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider, Provider<AppPreferences> preferencesProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public NotificationViewModel2 get() {
        // Providers are resolved in the order API, DbHelper, preferences. A fresh
        // NotificationViewModel2 is returned on every call.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get(), preferencesProvider.get());
    }

    public static ProfileServiceFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider, Provider<AppPreferences> preferencesProvider) {
        return new ProfileServiceFactory(apiInterfaceProvider, dbHelperProvider, preferencesProvider);
    }

    /**
     * DbHelper comes before AppPreferences here. Reordering would fail to compile only because the
     * two types differ.
     */
    public static NotificationViewModel2 newInstance(MaintenanceApi apiInterface,
            DbHelper dbHelper, AppPreferences preferences) {
        return new NotificationViewModel2(apiInterface, dbHelper, preferences);
    }
}
