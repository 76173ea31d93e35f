/*
 * Dagger builds this subcomponent; its Factory takes an AllUserActivity and returns an injector
 * that fills its @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.AllUserActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AllUserActivitySubcomponent extends AndroidInjector<AllUserActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AllUserActivity> {

    }
}
