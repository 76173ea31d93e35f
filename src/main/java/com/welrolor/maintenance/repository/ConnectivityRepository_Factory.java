/*
 * Builds ConnectivityRepository objects from a DbHelper provider: create or the constructor stores
 * the provider, get resolves it on each call, and newInstance passes the DbHelper to the
 * repository constructor.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields ConnectivityRepository, whose sole dependency is DbHelper, with
 * no API access.
 */
public final class ConnectivityRepository_Factory implements Factory<ConnectivityRepository> {
    private final Provider<DbHelper> dbHelperProvider;

    public ConnectivityRepository_Factory(Provider<DbHelper> dbHelperProvider) {
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public ConnectivityRepository get() {
        // Resolves DbHelper per call and returns a new ConnectivityRepository.
        return newInstance(dbHelperProvider.get());
    }

    /**
     * Only wraps the provider, and DbHelper is not requested until get runs.
     */
    public static ConnectivityRepository_Factory create(Provider<DbHelper> dbHelperProvider) {
        return new ConnectivityRepository_Factory(dbHelperProvider);
    }

    /**
     * Builds ConnectivityRepository directly from a supplied DbHelper.
     */
    public static ConnectivityRepository newInstance(DbHelper dbHelper) {
        // Each call yields a separate repository with its own LiveData fields.
        return new ConnectivityRepository(dbHelper);
    }
}
