package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields TasksViewModel, which needs both the API and DbHelper.
 */
public final class DataRepositoryFactory implements Factory<TasksViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public DataRepositoryFactory(Provider<MaintenanceApi> apiInterfaceProvider, Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public TasksViewModel get() {
        // Providers are resolved in argument order, API first and then DbHelper. A new
        // TasksViewModel is built on every call.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    public static DataRepositoryFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new DataRepositoryFactory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Parameter order must match the TasksViewModel constructor, API before DbHelper.
     */
    public static TasksViewModel newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new TasksViewModel(apiInterface, dbHelper);
    }
}
