package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields ScheduleRepository, built from the API and DbHelper.
 */
public final class MaintenanceRepositoryFactory implements Factory<ScheduleRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public MaintenanceRepositoryFactory(Provider<MaintenanceApi> apiInterfaceProvider,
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

    public static MaintenanceRepositoryFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new MaintenanceRepositoryFactory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Constructs ScheduleRepository directly; the parameter order API then DbHelper must match its
     * constructor.
     */
    public static ScheduleRepository newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new ScheduleRepository(apiInterface, dbHelper);
    }
}
