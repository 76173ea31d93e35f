/*
 * Dagger builds this subcomponent; its Factory takes a MessagesActivity and returns an injector
 * that fills the activity's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.MessagesActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MessagesActivitySubcomponent extends AndroidInjector<MessagesActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MessagesActivity> {

    }
}
