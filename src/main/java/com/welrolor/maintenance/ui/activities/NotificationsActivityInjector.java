/*
 * Injects NotificationsActivity's two dependencies, viewModelFactory and preferences, by assigning
 * each one to its field in a separate static method, with no validation.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link NotificationsActivity}.
 */
public final class NotificationsActivityInjector {
  public static void injectViewModelFactory(
      NotificationsActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(NotificationsActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
