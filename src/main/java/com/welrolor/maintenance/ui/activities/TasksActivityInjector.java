/*
 * Sets the injected view model factory and preferences straight onto a TasksActivity's fields.
 * Each method only assigns, so calling it again replaces the earlier value.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link TasksActivity}.
 */
public final class TasksActivityInjector {
  public static void injectViewModelFactory(
      TasksActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(TasksActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
