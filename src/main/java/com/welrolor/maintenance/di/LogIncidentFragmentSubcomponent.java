/*
 * Dagger generates this subcomponent for LogIncidentFragment; the nested Factory's create takes
 * the fragment and yields an injector for its @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.schedule.LogIncidentFragment;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface LogIncidentFragmentSubcomponent extends AndroidInjector<LogIncidentFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LogIncidentFragment> {

    }
}
