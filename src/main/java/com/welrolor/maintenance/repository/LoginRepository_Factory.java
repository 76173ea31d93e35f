/*
 * Builds LoginRepository objects from four providers: a MaintenanceApi for login, AppPreferences,
 * a second MaintenanceApi and DbHelper. create and the constructor only store them, get resolves
 * each in turn and passes the values to newInstance, and newInstance runs the repository
 * constructor. The same four-slot order runs through the fields, constructor, create, get and
 * newInstance, and each step relies on the one before it keeping that order.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields LoginRepository. It takes two separate MaintenanceApi
 * providers of the same type, so only their position tells them apart.
 */
public final class LoginRepository_Factory implements Factory<LoginRepository> {
    /**
     * Feeds the apiLoginInterface parameter, which LoginRepository uses only for its login call.
     */
    private final Provider<MaintenanceApi> apiLoginInterfaceProvider;

    private final Provider<AppPreferences> preferencesProvider;

    /**
     * Feeds apiInterface, which LoginRepository uses for the username check and the password
     * reset.
     */
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    /**
     * Resolved last in get. LoginRepository reads the pending count and clears local data through
     * it.
     */
    private final Provider<DbHelper> dbHelperProvider;

    /**
     * Swapping the first and third arguments still compiles but routes the login API and the
     * general API to the wrong slots.
     */
    public LoginRepository_Factory(Provider<MaintenanceApi> apiLoginInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        this.apiLoginInterfaceProvider = apiLoginInterfaceProvider;
        this.preferencesProvider = preferencesProvider;
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public LoginRepository get() {
        // Resolves all four providers, in declaration order, on every call. Each call produces a
        // new LoginRepository with freshly obtained dependencies.
        return newInstance(apiLoginInterfaceProvider.get(), preferencesProvider.get(), apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    public static LoginRepository_Factory create(Provider<MaintenanceApi> apiLoginInterfaceProvider,
            Provider<AppPreferences> preferencesProvider, Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        // Forwards all four providers without resolving any of them.
        return new LoginRepository_Factory(apiLoginInterfaceProvider, preferencesProvider, apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * The order login API, preferences, API, DbHelper must match the LoginRepository constructor.
     * The two MaintenanceApi parameters cannot be caught by the type checker if swapped.
     */
    public static LoginRepository newInstance(MaintenanceApi apiLoginInterface,
            AppPreferences preferences, MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new LoginRepository(apiLoginInterface, preferences, apiInterface, dbHelper);
    }
}
