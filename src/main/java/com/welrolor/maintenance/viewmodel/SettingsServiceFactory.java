package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields MyJobsViewModel, built from the API and DbHelper.
 */
public final class SettingsServiceFactory implements Factory<MyJobsViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public SettingsServiceFactory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public MyJobsViewModel get() {
        // Dependencies are fetched at call time, so each MyJobsViewModel gets whatever instances
        // the providers hand out then.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    public static SettingsServiceFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new SettingsServiceFactory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Builds MyJobsViewModel directly, bypassing the providers; argument order is API, then
     * DbHelper.
     */
    public static MyJobsViewModel newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new MyJobsViewModel(apiInterface, dbHelper);
    }
}
