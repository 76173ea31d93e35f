package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Builds a MessagesSyncWorker.SyncFactory from the API, preferences and database helper fields.
 */
public final class MessagesSyncWorkerFactory implements h.b.d<MessagesSyncWorker.SyncFactory> {
  private final k.a.a<MaintenanceApi> apiInterfaceProvider;

  private final k.a.a<AppPreferences> preferencesProvider;

  private final k.a.a<DbHelper> dbHelperProvider;

  public MessagesSyncWorkerFactory(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public MessagesSyncWorker.SyncFactory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  /**
   * Same as the constructor; gives a static entry point.
   */
  public static MessagesSyncWorkerFactory create(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    return new MessagesSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  /**
   * Builds directly from ready objects, without the stored fields.
   */
  public static MessagesSyncWorker.SyncFactory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences, DbHelper dbHelper) {
    return new MessagesSyncWorker.SyncFactory(apiInterface, preferences, dbHelper);
  }
}
