/*
 * Supplies SchedulesPostSyncWorker.Factory objects for injection. Providers for the API client,
 * the preferences and the database helper are kept as fields. Each get call resolves them and
 * passes the values to newInstance, which calls the worker factory's constructor with the same
 * three arguments.
 */
package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SchedulesPostSyncWorkerFactory implements Factory<SchedulesPostSyncWorker.Factory> {
  private final Provider<MaintenanceApi> apiInterfaceProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<DbHelper> dbHelperProvider;

  public SchedulesPostSyncWorkerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * Builds a new worker factory per call, resolving all three providers every time. Nothing is
   * cached here.
   */
  @Override
  public SchedulesPostSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  public static SchedulesPostSyncWorkerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    return new SchedulesPostSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  /**
   * Usable without providers, for example when the three objects are already at hand; the argument
   * order must stay API, preferences, database helper.
   */
  public static SchedulesPostSyncWorker.Factory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences, DbHelper dbHelper) {
    return new SchedulesPostSyncWorker.Factory(apiInterface, preferences, dbHelper);
  }
}
