/*
 * Dagger builds this subcomponent; its Factory takes a LoginActivity and returns an injector that
 * fills the activity's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.LoginActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LoginActivity> {

    }
}
