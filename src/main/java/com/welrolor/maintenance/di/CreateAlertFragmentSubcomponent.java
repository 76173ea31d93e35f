/*
 * Dagger generates this subcomponent for CreateAlertFragment; the nested Factory's create takes
 * the fragment and yields an injector for its @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.schedule.CreateAlertFragment;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface CreateAlertFragmentSubcomponent extends AndroidInjector<CreateAlertFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CreateAlertFragment> {

    }
}
