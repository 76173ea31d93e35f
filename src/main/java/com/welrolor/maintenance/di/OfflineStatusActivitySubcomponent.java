/*
 * Dagger generates this subcomponent; its Factory creates an injector from an
 * OfflineStatusActivity instance, and injection fills that activity's @Inject fields.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.OfflineStatusActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface OfflineStatusActivitySubcomponent extends AndroidInjector<OfflineStatusActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<OfflineStatusActivity> {

    }
}
