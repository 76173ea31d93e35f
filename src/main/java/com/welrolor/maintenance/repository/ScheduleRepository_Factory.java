/*
 * Supplies ScheduleRepository instances through Dagger. create stores Providers of MaintenanceApi
 * and DbHelper, and get resolves both on each call and passes them to newInstance, which calls the
 * constructor. The factory keeps no instance of its own, so any caching lives in the providers it
 * was given.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields ScheduleRepository, built from the API and DbHelper.
 */
public final class ScheduleRepository_Factory implements Factory<ScheduleRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    /**
     * Resolved in get after the API provider, matching the constructor's parameter order.
     */
    private final Provider<DbHelper> dbHelperProvider;

    public ScheduleRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public ScheduleRepository get() {
        // Each call yields a new ScheduleRepository; sharing one requires scoping at the binding,
        // not here.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    /**
     * Only stores the providers; neither is resolved until get.
     */
    public static ScheduleRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new ScheduleRepository_Factory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Constructs ScheduleRepository directly; the parameter order API then DbHelper must match its
     * constructor.
     */
    public static ScheduleRepository newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new ScheduleRepository(apiInterface, dbHelper);
    }
}
