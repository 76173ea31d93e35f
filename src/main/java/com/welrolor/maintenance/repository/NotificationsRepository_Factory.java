/*
 * Builds NotificationsRepository for Dagger by pulling each dependency from its Provider. The
 * injection graph calls get(), which resolves the three providers and hands them to newInstance().
 * create() only wraps the providers into a new factory, and newInstance() is the plain constructor
 * call that both paths end in.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields NotificationsRepository. Its dependency order is API,
 * DbHelper, preferences, unlike NotificationViewModel.
 */
public final class NotificationsRepository_Factory implements Factory<NotificationsRepository> {
    /**
     * The providers are held instead of resolved values, so each get() asks them again. The scope
     * they are bound with decides whether that returns new or shared objects.
     */
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    private final Provider<AppPreferences> preferencesProvider;

    public NotificationsRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider, Provider<AppPreferences> preferencesProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public NotificationsRepository get() {
        // Providers are resolved in the order API, DbHelper, preferences. A fresh
        // NotificationsRepository is returned on every call.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get(), preferencesProvider.get());
    }

    /**
     * This only stores the providers; no dependency is resolved until get() runs.
     */
    public static NotificationsRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider, Provider<AppPreferences> preferencesProvider) {
        return new NotificationsRepository_Factory(apiInterfaceProvider, dbHelperProvider, preferencesProvider);
    }

    /**
     * DbHelper comes before AppPreferences here. Reordering would fail to compile only because the
     * two types differ.
     */
    public static NotificationsRepository newInstance(MaintenanceApi apiInterface,
            DbHelper dbHelper, AppPreferences preferences) {
        return new NotificationsRepository(apiInterface, dbHelper, preferences);
    }
}
