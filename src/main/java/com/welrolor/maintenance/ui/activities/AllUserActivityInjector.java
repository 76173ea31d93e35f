/*
 * Writes the two injected members of an AllUserActivity, viewModelFactory and preferences, by
 * plain field assignment. Each method sets exactly one field and checks nothing.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link AllUserActivity}.
 */
public final class AllUserActivityInjector {
  public static void injectViewModelFactory(
      AllUserActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(AllUserActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
