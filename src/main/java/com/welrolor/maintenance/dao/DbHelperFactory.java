/*
 * Dagger factory that builds a DbHelper around a MaintenanceDao: get asks the stored provider for
 * a DAO on each call and hands it to newInstance, so each call constructs a new DbHelper.
 */
package com.welrolor.maintenance.dao;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DbHelperFactory implements Factory<DbHelper> {
    private final Provider<MaintenanceDao> daoProvider;

    public DbHelperFactory(Provider<MaintenanceDao> predicareDaoProvider) {
        this.daoProvider = predicareDaoProvider;
    }

    @Override
    public DbHelper get() {
        return newInstance(daoProvider.get());
    }

    public static DbHelperFactory create(Provider<MaintenanceDao> predicareDaoProvider) {
        return new DbHelperFactory(predicareDaoProvider);
    }

    /**
     * Builds a DbHelper directly from a DAO that is already at hand, with no provider involved.
     */
    public static DbHelper newInstance(MaintenanceDao predicareDao) {
        return new DbHelper(predicareDao);
    }
}
