/*
 * Stores the injected viewModelFactory and preferences into a MainActivity's fields. Each method
 * performs one assignment and returns, leaving the building of the dependencies to its callers.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link MainActivity}.
 */
public final class MainActivityInjector {
  public static void injectViewModelFactory(
      MainActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(MainActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
