/*
 * Supplies MessagesRepository instances for Dagger injection: the factory keeps one provider for
 * the API and one for DbHelper, get() takes a value from each and passes both to newInstance, and
 * create is a static shorthand for the constructor.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields MessagesRepository, which needs the API and DbHelper.
 */
public final class MessagesRepository_Factory implements Factory<MessagesRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    /**
     * The providers are only stored here, so no API or DbHelper is obtained when the factory
     * itself is built.
     */
    public MessagesRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public MessagesRepository get() {
        // Resolves the API before DbHelper and returns a new MessagesRepository every time.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    /**
     * Works the same as calling the constructor; each call returns a separate factory that wraps
     * the given providers.
     */
    public static MessagesRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new MessagesRepository_Factory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Direct construction. The parameters must stay in API, DbHelper order to match the
     * constructor.
     */
    public static MessagesRepository newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new MessagesRepository(apiInterface, dbHelper);
    }
}
