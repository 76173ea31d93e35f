/*
 * Writes viewModelFactory and preferences into a MyProfileActivty by plain field assignment, one
 * field per method, with no checks on the values passed in.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link MyProfileActivty}.
 */
public final class MyProfileActivityInjector {
  public static void injectViewModelFactory(
      MyProfileActivty instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(MyProfileActivty instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
