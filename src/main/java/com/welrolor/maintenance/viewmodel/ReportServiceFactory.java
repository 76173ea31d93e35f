package com.welrolor.maintenance.viewmodel;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, this factory yields MessageViewModel, which needs the API and DbHelper.
 */
public final class ReportServiceFactory implements Factory<MessageViewModel> {
    private final Provider<MaintenanceApi> apiInterfaceProvider;

    private final Provider<DbHelper> dbHelperProvider;

    public ReportServiceFactory(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        this.apiInterfaceProvider = apiInterfaceProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    @Override
    public MessageViewModel get() {
        // Resolves the API before DbHelper and returns a new MessageViewModel every time.
        return newInstance(apiInterfaceProvider.get(), dbHelperProvider.get());
    }

    public static ReportServiceFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
            Provider<DbHelper> dbHelperProvider) {
        return new ReportServiceFactory(apiInterfaceProvider, dbHelperProvider);
    }

    /**
     * Direct construction. The parameters must stay in API, DbHelper order to match the
     * constructor.
     */
    public static MessageViewModel newInstance(MaintenanceApi apiInterface, DbHelper dbHelper) {
        return new MessageViewModel(apiInterface, dbHelper);
    }
}
