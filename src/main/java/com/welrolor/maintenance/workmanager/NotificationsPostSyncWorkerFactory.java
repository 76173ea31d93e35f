/*
 * Supplies NotificationsPostSyncWorker.Factory objects through Dagger's Factory interface, which
 * makes this class itself a provider of the worker factory. The constructor captures the providers
 * for the API client, the preferences and the database helper. get resolves all three and passes
 * them to newInstance, which builds the worker factory.
 */
package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a NotificationsPostSyncWorker.Factory from the API, preferences and
 * database helper fields.
 */
public final class NotificationsPostSyncWorkerFactory implements Factory<NotificationsPostSyncWorker.Factory> {
  private final Provider<MaintenanceApi> apiInterfaceProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<DbHelper> dbHelperProvider;

  public NotificationsPostSyncWorkerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * Each call resolves the three providers anew and builds a separate worker factory. Nothing here
   * keeps an earlier result, so callers wanting one shared instance must scope it elsewhere.
   */
  @Override
  public NotificationsPostSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  public static NotificationsPostSyncWorkerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    return new NotificationsPostSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  /**
   * Takes ready values in the order API, preferences, database helper and forwards them unchanged
   * to the worker factory's constructor.
   */
  public static NotificationsPostSyncWorker.Factory newInstance(
      MaintenanceApi apiInterface, AppPreferences preferences, DbHelper dbHelper) {
    return new NotificationsPostSyncWorker.Factory(apiInterface, preferences, dbHelper);
  }
}
