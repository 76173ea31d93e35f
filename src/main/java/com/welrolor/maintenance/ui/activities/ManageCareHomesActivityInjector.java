/*
 * Sets the viewModelFactory and preferences fields of a ManageCareHomesActivity by direct
 * assignment, one field per method. Both fields must therefore be visible within this package.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link ManageCareHomesActivity}.
 */
public final class ManageCareHomesActivityInjector {
  public static void injectViewModelFactory(
      ManageCareHomesActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(ManageCareHomesActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
