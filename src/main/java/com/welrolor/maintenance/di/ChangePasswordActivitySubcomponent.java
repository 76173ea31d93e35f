/*
 * Dagger generates this subcomponent; its Factory creates an injector from a
 * ChangePasswordActivity instance, then injection fills that instance's @Inject fields.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.ChangePasswordActivity;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ChangePasswordActivitySubcomponent extends AndroidInjector<ChangePasswordActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ChangePasswordActivity> {

    }
}
