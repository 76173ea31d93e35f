/*
 * Dagger builds this subcomponent; its Factory takes a MainActivity and returns an injector that
 * fills the activity's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.MainActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivity> {

    }
}
