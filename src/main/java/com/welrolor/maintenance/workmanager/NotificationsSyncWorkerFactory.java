/*
 * Dagger supplier for NotificationsSyncWorker.Factory. Providers are captured once in the
 * constructor and queried only in get, which feeds their three values to newInstance. The static
 * create and newInstance let callers use either providers or plain objects to obtain a worker
 * factory.
 */
package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a NotificationsSyncWorker.Factory from the API, preferences and database helper
 * fields.
 */
public final class NotificationsSyncWorkerFactory implements Factory<NotificationsSyncWorker.Factory> {
  private final Provider<MaintenanceApi> apiInterfaceProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<DbHelper> dbHelperProvider;

  public NotificationsSyncWorkerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * Queries the API, preferences and database helper providers in that order. An exception from
   * any one of them ends the call before a worker factory is built.
   */
  @Override
  public NotificationsSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  /**
   * Equivalent to calling the constructor; it stores the providers without resolving them.
   */
  public static NotificationsSyncWorkerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    return new NotificationsSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  public static NotificationsSyncWorker.Factory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences, DbHelper dbHelper) {
    return new NotificationsSyncWorker.Factory(apiInterface, preferences, dbHelper);
  }
}
