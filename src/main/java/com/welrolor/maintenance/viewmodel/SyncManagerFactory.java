package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields NotificationViewModel, built from the API, AppPreferences
 * and DbHelper.
 */
public final class SyncManagerFactory implements Factory<NotificationViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<AppPreferences> preferencesProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public SyncManagerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.preferencesProvider = preferencesProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public NotificationViewModel get() {
        // Resolves the API, then preferences, then DbHelper, and returns a new
        // NotificationViewModel each call.
        return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
    }

    public static SyncManagerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
        return new SyncManagerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
    }

    /**
     * Argument order here is API, preferences, DbHelper. ProfileServiceFactory passes DbHelper
     * before preferences for a different view model, so the two must not be confused.
     */
    public static NotificationViewModel newInstance(MaintenanceApi apiInterface,
            AppPreferences preferences, DbHelper dbHelper) {
        return new NotificationViewModel(apiInterface, preferences, dbHelper);
    }
}
