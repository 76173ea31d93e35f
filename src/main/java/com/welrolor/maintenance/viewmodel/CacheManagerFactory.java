package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields DetailsViewModel, whose sole dependency is DbHelper, with
 * no API access.
 */
public final class CacheManagerFactory implements Factory<DetailsViewModel> {
    private final Provider<DbHelper> dbHelperProvider;

    public CacheManagerFactory(Provider<DbHelper> dbHelperProvider) {
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public DetailsViewModel get() {
        // Resolves DbHelper per call and returns a new DetailsViewModel.
        return newInstance(dbHelperProvider.get());
    }

    public static CacheManagerFactory create(Provider<DbHelper> dbHelperProvider) {
        return new CacheManagerFactory(dbHelperProvider);
    }

    /**
     * Builds DetailsViewModel directly from a supplied DbHelper.
     */
    public static DetailsViewModel newInstance(DbHelper dbHelper) {
        return new DetailsViewModel(dbHelper);
    }
}
