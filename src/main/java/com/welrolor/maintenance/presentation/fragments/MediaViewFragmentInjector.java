/*
 * Static setters that assign a view model factory and preferences directly to a MediaViewFragment;
 * neither method reads the other field, so call order is free.
 */
package com.welrolor.maintenance.presentation.fragments;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.schedule.MediaViewFragment;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link MediaViewFragment}.
 */
public final class MediaViewFragmentInjector {
  public static void injectViewModelFactory(
      MediaViewFragment instance, ViewModelFactory viewModelFactory) {
    // Stores the factory with no check, so null input only surfaces when the fragment first uses
    // the factory.
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Like the factory field, preferences must remain public in the fragment, since this class sits
   * in a different package.
   */
  public static void injectPreferences(MediaViewFragment instance, AppPreferences preferences) {
    // The fragment ends up holding the same preferences instance the caller passed in, with no
    // copy made.
    instance.preferences = preferences;
  }
}
