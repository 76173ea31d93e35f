/*
 * Supplies SchedulesSyncWorker.Factory objects through Dagger's Factory interface. The three
 * providers, for the API client, the preferences and the database helper, are stored by the
 * constructor. They are read only in get, whose results newInstance passes to a new worker
 * factory.
 */
package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SchedulesSyncWorkerFactory implements Factory<SchedulesSyncWorker.Factory> {
  private final Provider<MaintenanceApi> apiInterfaceProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<DbHelper> dbHelperProvider;

  public SchedulesSyncWorkerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * Every call creates another worker factory from freshly requested dependencies; sharing between
   * calls depends only on how the providers are scoped.
   */
  @Override
  public SchedulesSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  /**
   * Wraps the providers without touching them, so creating this supplier costs nothing.
   */
  public static SchedulesSyncWorkerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    return new SchedulesSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  public static SchedulesSyncWorker.Factory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences, DbHelper dbHelper) {
    return new SchedulesSyncWorker.Factory(apiInterface, preferences, dbHelper);
  }
}
