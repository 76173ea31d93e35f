/*
 * Static setters that fill a MyJobsFragment's view model factory and preferences fields by direct
 * assignment, one field per call, in any order.
 */
package com.welrolor.maintenance.presentation.fragments;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.schedule.MyJobsFragment;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link MyJobsFragment}.
 */
public final class MyJobsFragmentInjector {
  public static void injectViewModelFactory(
      MyJobsFragment instance, ViewModelFactory viewModelFactory) {
    // Stores the factory with no check; calling this again replaces the earlier factory.
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Direct access from this package requires the fragment's preferences field to be public.
   */
  public static void injectPreferences(MyJobsFragment instance, AppPreferences preferences) {
    // The same preferences instance is shared with the caller; a null argument is stored as is.
    instance.preferences = preferences;
  }
}
