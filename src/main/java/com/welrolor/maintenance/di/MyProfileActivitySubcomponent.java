/*
 * Declares the Dagger subcomponent that injects MyProfileActivty; its nested Factory is what
 * dagger-android uses to create an injector for each activity instance.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.ui.activities.MyProfileActivty;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Dagger subcomponent for MyProfileActivty; the type name is spelled as declared and must match
 * exactly.
 */
@Subcomponent
public interface MyProfileActivitySubcomponent extends AndroidInjector<MyProfileActivty> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MyProfileActivty> {

    }
}
