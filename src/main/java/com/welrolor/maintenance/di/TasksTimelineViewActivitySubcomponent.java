/*
 * Dagger generates this subcomponent for TasksTimelineViewActivity; the nested Factory's create
 * takes the activity and yields an injector that supplies its @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.TasksTimelineViewActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface TasksTimelineViewActivitySubcomponent extends AndroidInjector<TasksTimelineViewActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TasksTimelineViewActivity> {

    }
}
