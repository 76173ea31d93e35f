/*
 * Sets the viewModelFactory and preferences fields of a ProfessionalContactsActivity by direct
 * assignment. The two methods are independent, and each overwrites any value the field already
 * held.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link ProfessionalContactsActivity}.
 */
public final class ProfessionalContactsActivityInjector {
  public static void injectViewModelFactory(
      ProfessionalContactsActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(ProfessionalContactsActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
