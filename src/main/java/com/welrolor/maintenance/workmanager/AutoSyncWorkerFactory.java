/*
 * Supplies AutoSyncWorker.Factory objects through Dagger's Factory interface. It holds providers
 * for the API client and the app preferences. Each get call resolves both and hands them to
 * newInstance, which calls the worker factory's constructor. No database helper is involved.
 */
package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AutoSyncWorkerFactory implements Factory<AutoSyncWorker.Factory> {
  private final Provider<MaintenanceApi> apiInterfaceProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Stores the providers only, so nothing is resolved until get runs and construction never
   * touches the API or the preferences.
   */
  public AutoSyncWorkerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AutoSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get());
  }

  public static AutoSyncWorkerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new AutoSyncWorkerFactory(apiInterfaceProvider, preferencesProvider);
  }

  public static AutoSyncWorker.Factory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences) {
    return new AutoSyncWorker.Factory(apiInterface, preferences);
  }
}
