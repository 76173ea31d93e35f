/*
 * Static setters that place a dispatching Android injector and a view model factory into a
 * CreateAlertFragment's fields; the two calls touch separate fields, so their order does not
 * matter.
 */
package com.welrolor.maintenance.presentation.fragments;

import com.welrolor.maintenance.di.ViewModelFactory;
import com.welrolor.maintenance.schedule.CreateAlertFragment;
import dagger.android.DispatchingAndroidInjector;

/**
 * Field injection helpers for {@link CreateAlertFragment}.
 */
public final class CreateAlertFragmentInjector {
  /**
   * The field lives in another package, so it must stay public for this assignment to compile.
   */
  public static void injectAndroidInjector(
      CreateAlertFragment instance, DispatchingAndroidInjector<Object> androidInjector) {
    // Assigns the field directly with no null check, so a null injector is stored as is and only
    // fails when the fragment later uses it.
    instance.androidInjector = androidInjector;
  }

  public static void injectViewModelFactory(
      CreateAlertFragment instance, ViewModelFactory viewModelFactory) {
    // Overwrites any factory already set; calling this twice leaves only the second factory in
    // place.
    instance.viewModelFactory = viewModelFactory;
  }
}
