/*
 * Fills MessagesActivity's lateinit viewModelFactory and preferences with direct field writes.
 * Both must be set before onCreate reads them to build the view model and load the conversation.
 */
package com.welrolor.maintenance.ui.activities;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.preferences.AppPreferences;

/**
 * Field injection helpers for {@link MessagesActivity}.
 */
public final class MessagesActivityInjector {
  public static void injectViewModelFactory(
      MessagesActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(MessagesActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
