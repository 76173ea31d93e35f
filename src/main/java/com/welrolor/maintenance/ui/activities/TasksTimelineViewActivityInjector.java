/*
 * Sets the injected view model factory and preferences onto a TasksTimelineViewActivity's fields
 * by plain assignment.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link TasksTimelineViewActivity}.
 */
public final class TasksTimelineViewActivityInjector {
  public static void injectViewModelFactory(
      TasksTimelineViewActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(TasksTimelineViewActivity instance, AppPreferences preferences) {
    // The preferences go into the activity's userSession field.
    instance.userSession = preferences;
  }
}
