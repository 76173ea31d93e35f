/*
 * Dagger subcomponent whose Factory turns a HomeFragment into an injector; calling inject then
 * supplies the fragment's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.schedule.HomeFragment;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface HomeFragmentSubcomponent extends AndroidInjector<HomeFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HomeFragment> {

    }
}
