package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields ProfileViewModel, built from the API and DbHelper.
 */
public final class ImageServiceFactory implements Factory<ProfileViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public ImageServiceFactory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public ProfileViewModel get() {
        // Resolves both providers on each call and returns a new ProfileViewModel; no instance is
        // kept.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    public static ImageServiceFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new ImageServiceFactory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Direct construction path. The order API then DbHelper mirrors the ProfileViewModel
     * constructor.
     */
    public static ProfileViewModel newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new ProfileViewModel(apiInterface, dbHelper);
    }
}
