/*
 * Static setters that write a view model factory and a preferences object straight into a
 * LogIncidentFragment's fields; each call sets one field, so they can run in either order.
 */
package com.welrolor.maintenance.presentation.fragments;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.schedule.LogIncidentFragment;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link LogIncidentFragment}.
 */
public final class LogIncidentFragmentInjector {
  /**
   * Both fields are assigned from another package, so they must stay public in the fragment.
   */
  public static void injectViewModelFactory(
      LogIncidentFragment instance, ViewModelFactory viewModelFactory) {
    // No null check here; a null factory is stored and only fails when the fragment first asks it
    // for a view model.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(LogIncidentFragment instance, AppPreferences preferences) {
    // Replaces any preferences object already held by the fragment; the instance passed in is
    // stored directly rather than copied.
    instance.preferences = preferences;
  }
}
