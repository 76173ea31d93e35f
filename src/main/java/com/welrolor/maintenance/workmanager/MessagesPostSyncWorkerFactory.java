/*
 * Supplies MessagesPostSyncWorker.Factory objects through Dagger's Factory interface. It keeps
 * three providers, for the API client, the app preferences and the database helper. get resolves
 * them in that order and passes the results to newInstance, which calls the worker factory's
 * constructor with the same argument order.
 */
package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessagesPostSyncWorkerFactory implements Factory<MessagesPostSyncWorker.Factory> {
  private final Provider<MaintenanceApi> apiInterfaceProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<DbHelper> dbHelperProvider;

  public MessagesPostSyncWorkerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * Builds a new worker factory on every call rather than caching one. Whether the three
   * dependencies are shared between calls depends on how their providers are scoped.
   */
  @Override
  public MessagesPostSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get(), dbHelperProvider.get());
  }

  public static MessagesPostSyncWorkerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider, Provider<DbHelper> dbHelperProvider) {
    return new MessagesPostSyncWorkerFactory(apiInterfaceProvider, preferencesProvider, dbHelperProvider);
  }

  public static MessagesPostSyncWorker.Factory newInstance(
      MaintenanceApi apiInterface, AppPreferences preferences, DbHelper dbHelper) {
    return new MessagesPostSyncWorker.Factory(apiInterface, preferences, dbHelper);
  }
}
