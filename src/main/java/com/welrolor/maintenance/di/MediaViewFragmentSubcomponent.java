/*
 * Dagger builds this subcomponent; its Factory takes a MediaViewFragment and returns an injector
 * that sets the fragment's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.schedule.MediaViewFragment;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MediaViewFragmentSubcomponent extends AndroidInjector<MediaViewFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MediaViewFragment> {

    }
}
