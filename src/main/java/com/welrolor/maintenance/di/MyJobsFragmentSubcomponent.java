/*
 * Dagger builds this subcomponent; its Factory takes a MyJobsFragment and returns an injector that
 * sets the fragment's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.schedule.MyJobsFragment;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MyJobsFragmentSubcomponent extends AndroidInjector<MyJobsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MyJobsFragment> {

    }
}
