/*
 * Dagger factory for the MaintenanceDao binding. get pulls the Application from its provider when
 * called and passes it, with the held module, to the static proxyProvideDatabase, which calls the
 * module's provideDatabase. create does the same wiring as the constructor, and the static proxy
 * lets the module method run without a factory instance.
 */
package com.welrolor.maintenance.di;

import android.app.Application;
import com.welrolor.maintenance.dao.MaintenanceDao;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies MaintenanceDao through provideDatabase despite the method name.
 */
public final class DaoModule_ProvideDatabaseFactory implements Factory<MaintenanceDao> {
    private final DaoModule module;
    private final Provider<Application> appProvider;

    public DaoModule_ProvideDatabaseFactory(DaoModule module, Provider<Application> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public MaintenanceDao get() {
        // The Application is resolved on each get and never stored in a field.
        return proxyProvideDatabase(module, appProvider.get());
    }

    public static DaoModule_ProvideDatabaseFactory create(DaoModule module,
                                               Provider<Application> appProvider) {
        return new DaoModule_ProvideDatabaseFactory(module, appProvider);
    }

    public static MaintenanceDao proxyProvideDatabase(DaoModule instance,
                                                      Application app) {
        // Unlike the other module-backed factories, this result is returned with no null check, so
        // a null DAO reaches callers unchanged.
        return instance.provideDatabase(app);
    }
}
