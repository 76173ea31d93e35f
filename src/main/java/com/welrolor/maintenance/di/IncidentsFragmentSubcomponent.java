/*
 * Dagger builds this subcomponent; its Factory takes an IncidentsFragment and returns an injector
 * that sets that fragment's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.schedule.IncidentsFragment;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface IncidentsFragmentSubcomponent extends AndroidInjector<IncidentsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<IncidentsFragment> {

    }
}
