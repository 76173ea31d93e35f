package com.welrolor.maintenance.workmanager;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Builds a SessionWorker.SessionWorkerFactory from the API and preferences fields. No database
 * helper is needed.
 */
public final class SessionWorkerFactory implements h.b.d<SessionWorker.SessionWorkerFactory> {
  private final k.a.a<MaintenanceApi> apiInterfaceProvider;

  private final k.a.a<AppPreferences> preferencesProvider;

  public SessionWorkerFactory(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SessionWorker.SessionWorkerFactory get() {
    return newInstance(apiInterfaceProvider.get(), preferencesProvider.get());
  }

  /**
   * Same as the constructor; gives a static entry point.
   */
  public static SessionWorkerFactory create(k.a.a<MaintenanceApi> apiInterfaceProvider,
      k.a.a<AppPreferences> preferencesProvider) {
    return new SessionWorkerFactory(apiInterfaceProvider, preferencesProvider);
  }

  /**
   * Builds directly from ready objects, without the stored fields.
   */
  public static SessionWorker.SessionWorkerFactory newInstance(MaintenanceApi apiInterface,
      AppPreferences preferences) {
    return new SessionWorker.SessionWorkerFactory(apiInterface, preferences);
  }
}
