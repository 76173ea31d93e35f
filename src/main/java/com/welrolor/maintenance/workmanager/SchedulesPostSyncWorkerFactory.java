package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Builds a SchedulesPostSyncWorker.Factory from the API, preferences and database helper fields.
 */
public final class SchedulesPostSyncWorkerFactory implements h.b.d<SchedulesPostSyncWorker.Factory> {
  private final k.a.a<MaintenanceApi> apiInterfaceProvider;

  private final k.a.a<AppPreferences> preferencesProvider;

  private final k.a.a<DbHelper> dbHelperProvider;

  public SchedulesPostSyncWorkerFactory(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public SchedulesPostSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  /**
   * Same as the constructor; gives a static entry point.
   */
  public static SchedulesPostSyncWorkerFactory create(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    return new SchedulesPostSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  /**
   * Builds directly from ready objects, without the stored fields.
   */
  public static SchedulesPostSyncWorker.Factory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences, DbHelper dbHelper) {
    return new SchedulesPostSyncWorker.Factory(apiInterface, preferences, dbHelper);
  }
}
