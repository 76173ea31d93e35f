/*
 * Dagger builds this subcomponent; its Factory takes a MessagesFragment and returns an injector
 * that sets the fragment's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.schedule.MessagesFragment;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MessagesFragmentSubcomponent extends AndroidInjector<MessagesFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MessagesFragment> {

    }
}
