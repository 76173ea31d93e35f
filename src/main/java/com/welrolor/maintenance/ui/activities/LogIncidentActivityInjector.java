/*
 * Injects a LogIncidentActivity by assigning its viewModelFactory and preferences fields directly.
 * Each call only stores its argument in the matching field, replacing what was there.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link LogIncidentActivity}.
 */
public final class LogIncidentActivityInjector {
  public static void injectViewModelFactory(
      LogIncidentActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(LogIncidentActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
