/*
 * Dagger generates this subcomponent for ManageCareHomesActivity; the nested Factory's create
 * takes the activity and yields an injector that supplies its @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.ManageCareHomesActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ManageCareHomesActivitySubcomponent extends AndroidInjector<ManageCareHomesActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ManageCareHomesActivity> {

    }
}
