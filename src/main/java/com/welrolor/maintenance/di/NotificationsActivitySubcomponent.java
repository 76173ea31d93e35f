/*
 * Dagger generates this subcomponent; its Factory creates an injector from a NotificationsActivity
 * instance, and injection fills that activity's @Inject fields.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.NotificationsActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface NotificationsActivitySubcomponent extends AndroidInjector<NotificationsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotificationsActivity> {

    }
}
