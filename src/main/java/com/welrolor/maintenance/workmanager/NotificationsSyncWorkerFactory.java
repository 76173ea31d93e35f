package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Builds a NotificationsSyncWorker.SyncWorkerFactory from the API, preferences and database helper
 * fields.
 */
public final class NotificationsSyncWorkerFactory implements h.b.d<NotificationsSyncWorker.SyncWorkerFactory> {
  private final k.a.a<MaintenanceApi> apiInterfaceProvider;

  private final k.a.a<AppPreferences> preferencesProvider;

  private final k.a.a<DbHelper> dbHelperProvider;

  public NotificationsSyncWorkerFactory(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public NotificationsSyncWorker.SyncWorkerFactory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  /**
   * Same as the constructor; gives a static entry point.
   */
  public static NotificationsSyncWorkerFactory create(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    return new NotificationsSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  /**
   * Builds directly from ready objects; the stored fields are not read.
   */
  public static NotificationsSyncWorker.SyncWorkerFactory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences, DbHelper dbHelper) {
    return new NotificationsSyncWorker.SyncWorkerFactory(apiInterface, preferences, dbHelper);
  }
}
