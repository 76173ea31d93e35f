/*
 * Builds SharedPreferences on each get() by taking the Application from its provider and calling
 * AppModule's provides method, then rejecting a null result.
 */
package com.welrolor.maintenance.di;

import android.app.Application;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SharedPreferences from AppModule using the Application context.
 */
public final class AppModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
    /**
     * Module instance whose provides method performs the actual preferences lookup.
     */
    private final AppModule module;
    /**
     * Read on every get() call, not when the factory is constructed.
     */
    private final Provider<Application> appProvider;

    public AppModule_ProvideSharedPreferencesFactory(AppModule module, Provider<Application> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public SharedPreferences get() {
        // Application comes from the graph, so the preferences stay tied to the app context, not
        // to an activity.
        return proxyProvideSharedPreferences(module, appProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor, and the factory itself caches nothing
     * between calls.
     */
    public static AppModule_ProvideSharedPreferencesFactory create(AppModule module,
                                                  Provider<Application> appProvider) {
        return new AppModule_ProvideSharedPreferencesFactory(module, appProvider);
    }

    /**
     * Lets callers that already hold both the module and an Application skip the Provider.
     */
    public static SharedPreferences proxyProvideSharedPreferences(AppModule instance,
                                                                  Application app) {
        // Throws NullPointerException if the module returns null preferences.
        return Preconditions.checkNotNull(instance.provideSharedPreferences(app),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
