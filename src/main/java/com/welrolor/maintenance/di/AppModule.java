/*
 * Supplies one binding, private SharedPreferences whose file name comes from the package name.
 */
package com.welrolor.maintenance.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module that supplies the app's SharedPreferences, which AppPreferences wraps.
 */
@Module
public class AppModule {

    @Provides
    public SharedPreferences provideSharedPreferences(Application application) {
        // For a package com.example this opens com.example_preferences, and MODE_PRIVATE limits
        // that file to this app.
        return application.getSharedPreferences(application.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }
}
