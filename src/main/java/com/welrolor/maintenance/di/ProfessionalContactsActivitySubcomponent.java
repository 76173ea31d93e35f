/*
 * Dagger generates this subcomponent for ProfessionalContactsActivity; the nested Factory's create
 * takes the activity and yields an injector that supplies its @Inject members.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.ProfessionalContactsActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ProfessionalContactsActivitySubcomponent extends AndroidInjector<ProfessionalContactsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ProfessionalContactsActivity> {

    }
}
