/*
 * Assigns LoginActivity's viewModelFactory and preferences straight into its fields, one method
 * per field. The order of the two calls does not matter, since neither reads the other.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link LoginActivity}.
 */
public final class LoginActivityInjector {
  public static void injectViewModelFactory(
      LoginActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(LoginActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
