package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Builds a ReadPostSyncFactory from the API, preferences and database helper fields.
 */
public final class MessagesReadPostSyncWorkerFactory implements h.b.d<MessagesReadPostSyncWorker.ReadPostSyncFactory> {
  private final k.a.a<MaintenanceApi> apiInterfaceProvider;

  private final k.a.a<AppPreferences> preferencesProvider;

  private final k.a.a<DbHelper> dbHelperProvider;

  public MessagesReadPostSyncWorkerFactory(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public MessagesReadPostSyncWorker.ReadPostSyncFactory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  /**
   * Same as the constructor; gives a static entry point.
   */
  public static MessagesReadPostSyncWorkerFactory create(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    return new MessagesReadPostSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  /**
   * Builds directly from ready objects; the stored fields are not read.
   */
  public static MessagesReadPostSyncWorker.ReadPostSyncFactory newInstance(
      MaintenanceApi apiInterface, AppPreferences preferences, DbHelper dbHelper) {
    return new MessagesReadPostSyncWorker.ReadPostSyncFactory(apiInterface, preferences, dbHelper);
  }
}
