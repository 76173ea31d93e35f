/*
 * Supplies SessionWorker.Factory objects to Dagger. The constructor stores providers for the API
 * client and the preferences. Each get call resolves both and sends them through newInstance to
 * the worker factory's constructor.
 */
package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a SessionWorker.Factory from the API and preferences fields. No database
 * helper is needed.
 */
public final class SessionWorkerFactory implements Factory<SessionWorker.Factory> {
  private final Provider<MaintenanceApi> apiInterfaceProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public SessionWorkerFactory(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Resolves the API provider before the preferences provider and builds a new worker factory each
   * time, without caching.
   */
  @Override
  public SessionWorker.Factory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get());
  }

  public static SessionWorkerFactory create(Provider<MaintenanceApi> apiInterfaceProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new SessionWorkerFactory(apiInterfaceProvider, preferencesProvider);
  }

  /**
   * Static path taking already resolved objects in the order API, then preferences.
   */
  public static SessionWorker.Factory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences) {
    return new SessionWorker.Factory(apiInterface, preferences);
  }
}
