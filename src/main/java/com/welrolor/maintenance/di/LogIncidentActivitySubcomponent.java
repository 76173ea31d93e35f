/*
 * Dagger generates this subcomponent; its Factory creates an injector from a LogIncidentActivity
 * instance, and injection fills that activity's @Inject fields.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.LogIncidentActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface LogIncidentActivitySubcomponent extends AndroidInjector<LogIncidentActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LogIncidentActivity> {

    }
}
