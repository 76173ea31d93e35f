/*
 * Dagger builds this subcomponent; its Factory takes a TasksActivity and returns an injector that
 * fills the activity's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.TasksActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface TasksActivitySubcomponent extends AndroidInjector<TasksActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TasksActivity> {

    }
}
