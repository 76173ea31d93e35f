package com.welrolor.maintenance.schedule;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link ScheduleFragment}.
 */
public final class MessagesFragmentInjector {
  public static void injectViewModelFactory(
      ScheduleFragment instance, ViewModelFactory viewModelFactory) {
    // No null check, so a null factory fails only when the fragment first asks for a view model.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(ScheduleFragment instance, AppPreferences preferences) {
    // Overwrites any preferences the fragment already holds with the instance passed in.
    instance.preferences = preferences;
  }
}
