/*
 * Assigns a MyRotaActivity's viewModelFactory and preferences fields directly. Each method
 * replaces whatever the field held before and does nothing more.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link MyRotaActivity}.
 */
public final class MyRotaActivityInjector {
  public static void injectViewModelFactory(
      MyRotaActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(MyRotaActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
