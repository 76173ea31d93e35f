/*
 * Builds MainRepository instances for Dagger from three javax.inject Providers that supply the
 * API, AppPreferences and DbHelper. create wraps the providers in a factory. get() resolves all
 * three providers and passes them to newInstance, which calls the constructor.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields MainRepository, built from the API, AppPreferences
 * and DbHelper.
 */
public final class MainRepository_Factory implements Factory<MainRepository> {
    /**
     * The providers are stored unresolved, so each dependency is only obtained when get() runs.
     */
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<AppPreferences> preferencesProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public MainRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.preferencesProvider = preferencesProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public MainRepository get() {
        // Resolves the API, then preferences, then DbHelper, and returns a new
        // MainRepository each call.
        return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
    }

    public static MainRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
        // Only wraps the given providers; nothing is resolved or cached here.
        return new MainRepository_Factory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
    }

    /**
     * Argument order here is API, preferences, DbHelper. ProfileServiceFactory passes DbHelper
     * before preferences for a different view model, so the two must not be confused.
     */
    public static MainRepository newInstance(MaintenanceApi apiInterface,
            AppPreferences preferences, DbHelper dbHelper) {
        // The arguments are passed straight through in the constructor's order, so every call
        // yields a separate repository.
        return new MainRepository(apiInterface, preferences, dbHelper);
    }
}
