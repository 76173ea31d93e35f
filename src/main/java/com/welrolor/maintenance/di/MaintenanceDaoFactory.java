package com.welrolor.maintenance.di;

import android.app.Application;
import com.welrolor.maintenance.dao.MaintenanceDao;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies MaintenanceDao through provideDatabase despite the method name.
 */
public final class MaintenanceDaoFactory implements Factory<MaintenanceDao> {
    private final DatabaseModule module;
    private final Provider<Application> appProvider;

    public MaintenanceDaoFactory(DatabaseModule module, Provider<Application> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public MaintenanceDao get() {
        return proxyProvideDatabase(module, appProvider.get());
    }

    public static MaintenanceDaoFactory create(DatabaseModule module,
                                               Provider<Application> appProvider) {
        return new MaintenanceDaoFactory(module, appProvider);
    }

    public static MaintenanceDao proxyProvideDatabase(DatabaseModule instance,
                                                      Application app) {
        // Unlike the other module-backed factories, this result is returned with no null check, so
        // a null DAO reaches callers unchanged.
        return instance.provideDatabase(app);
    }
}
