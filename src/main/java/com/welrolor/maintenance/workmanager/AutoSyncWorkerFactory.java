package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Builds an AutoSyncWorker.Factory from the API and preferences fields.
 */
public final class AutoSyncWorkerFactory implements h.b.d<AutoSyncWorker.Factory> {
  private final k.a.a<MaintenanceApi> apiInterfaceProvider;

  private final k.a.a<AppPreferences> preferencesProvider;

  public AutoSyncWorkerFactory(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AutoSyncWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get());
  }

  /**
   * Same as the constructor; gives a static entry point.
   */
  public static AutoSyncWorkerFactory create(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider) {
    return new AutoSyncWorkerFactory(apiInterfaceProvider, preferencesProvider);
  }

  /**
   * Builds directly from ready objects, without the stored fields.
   */
  public static AutoSyncWorker.Factory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences) {
    return new AutoSyncWorker.Factory(apiInterface, preferences);
  }
}
