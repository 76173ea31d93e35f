/*
 * Builds MyJobsRepository for Dagger injection: two stored providers supply the API and DbHelper,
 * get() resolves both and hands them to newInstance, and create wraps the constructor as a static
 * call.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields MyJobsRepository, built from the API and DbHelper.
 */
public final class MyJobsRepository_Factory implements Factory<MyJobsRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    /**
     * Only stores the two providers, so building the factory needs neither the API nor DbHelper to
     * exist yet.
     */
    public MyJobsRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public MyJobsRepository get() {
        // Dependencies are fetched at call time, so each MyJobsRepository gets whatever instances
        // the providers hand out then.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    /**
     * Static equivalent of the constructor; each call yields a separate factory that holds the
     * given two providers.
     */
    public static MyJobsRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new MyJobsRepository_Factory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Builds MyJobsRepository directly, bypassing the providers; argument order is API, then
     * DbHelper.
     */
    public static MyJobsRepository newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new MyJobsRepository(apiInterface, dbHelper);
    }
}
