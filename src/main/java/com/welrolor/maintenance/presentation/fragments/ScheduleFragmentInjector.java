/*
 * Static setters that store a view model factory and preferences into a ScheduleFragment's public
 * fields, one field per method, with no dependency between the two calls.
 */
package com.welrolor.maintenance.presentation.fragments;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.schedule.ScheduleFragment;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link ScheduleFragment}.
 */
public final class ScheduleFragmentInjector {
  public static void injectViewModelFactory(
      ScheduleFragment instance, ViewModelFactory viewModelFactory) {
    // No null check, so a null factory fails only when the fragment first asks for a view model.
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * A null preferences argument is stored as is, with no check.
   */
  public static void injectPreferences(ScheduleFragment instance, AppPreferences preferences) {
    // Overwrites any preferences the fragment already holds with the instance passed in.
    instance.preferences = preferences;
  }
}
