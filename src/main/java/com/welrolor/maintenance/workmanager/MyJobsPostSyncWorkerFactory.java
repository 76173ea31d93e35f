package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Builds a MyJobsPostSyncWorker.Factory from the API, preferences and database helper fields.
 */
public final class MyJobsPostSyncWorkerFactory implements h.b.d<MyJobsPostSyncWorker.Factory> {
  private final k.a.a<MaintenanceApi> apiInterfaceProvider;

  private final k.a.a<AppPreferences> preferencesProvider;

  private final k.a.a<DbHelper> dbHelperProvider;

  public MyJobsPostSyncWorkerFactory(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public MyJobsPostSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  /**
   * Same as the constructor; gives a static entry point.
   */
  public static MyJobsPostSyncWorkerFactory create(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider, k.a.a<DbHelper> dbHelperProvider) {
    return new MyJobsPostSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  /**
   * Builds directly from ready objects, without the stored fields.
   */
  public static MyJobsPostSyncWorker.Factory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences, DbHelper dbHelper) {
    return new MyJobsPostSyncWorker.Factory(apiInterface, preferences, dbHelper);
  }
}
