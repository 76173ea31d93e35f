/*
 * Fills a ChangePasswordActivity's viewModelFactory and preferences fields by direct assignment.
 * The fields must stay non-private for these writes, and each call overwrites any earlier value.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link ChangePasswordActivity}.
 */
public final class ChangePasswordActivityInjector {
  public static void injectViewModelFactory(
      ChangePasswordActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(ChangePasswordActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
