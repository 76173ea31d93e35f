/*
 * Sets a MessagesFragment's view model factory by writing its field directly, without a
 * constructor or setter.
 */
package com.welrolor.maintenance.schedule;

import com.welrolor.maintenance.di.ViewModelFactory;

/**
 * Field injection helper for {@link MessagesFragment}.
 */
public final class MessagesFragmentInjector {
  public static void injectViewModelFactory(
      MessagesFragment instance, ViewModelFactory viewModelFactory) {
    // Overwrites any earlier value, and a null argument is stored as is.
    instance.viewModelFactory = viewModelFactory;
  }
}
