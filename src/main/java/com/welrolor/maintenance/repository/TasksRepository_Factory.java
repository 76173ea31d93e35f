/*
 * Supplies TasksRepository instances through Dagger. create stores Providers for MaintenanceApi
 * and DbHelper. get resolves both and passes them to newInstance, which calls the constructor
 * directly. A DbHelper is resolved on every get even though TasksRepository keeps no reference to
 * it, so its provider must still be able to supply one.
 */
package com.welrolor.maintenance.repository;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory yields TasksRepository, which needs both the API and DbHelper.
 */
public final class TasksRepository_Factory implements Factory<TasksRepository> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public TasksRepository_Factory(Provider<MaintenanceApi> apiInterfaceProvider, Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public TasksRepository get() {
        // Providers are resolved in argument order, API first and then DbHelper. A new
        // TasksRepository is built on every call.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    /**
     * Stores the providers only; nothing is resolved until get.
     */
    public static TasksRepository_Factory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new TasksRepository_Factory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Parameter order must match the TasksRepository constructor, API before DbHelper.
     */
    public static TasksRepository newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new TasksRepository(apiInterface, dbHelper);
    }
}
