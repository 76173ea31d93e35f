/*
 * Assigns only the viewModelFactory field of an OfflineStatusActivity; unlike the other activities
 * here, it receives no preferences.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;

/**
 * Field injection helpers for {@link OfflineStatusActivity}.
 */
public final class OfflineStatusActivityInjector {
  public static void injectViewModelFactory(
      OfflineStatusActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
