/*
 * Dagger builds this subcomponent; its Factory takes a MyRotaActivity and returns an injector that
 * fills the activity's @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.MyRotaActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MyRotaActivitySubcomponent extends AndroidInjector<MyRotaActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MyRotaActivity> {

    }
}
