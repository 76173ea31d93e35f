/*
 * Dagger factory that builds an AppPreferences around a SharedPreferences instance: get asks the
 * stored provider for the preferences on each call and hands them to newInstance, which constructs
 * a fresh AppPreferences.
 */
package com.welrolor.maintenance.preferences;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppPreferencesFactory implements Factory<AppPreferences> {
    private final Provider<SharedPreferences> prefsProvider;

    public AppPreferencesFactory(Provider<SharedPreferences> mPrefProvider) {
        this.prefsProvider = mPrefProvider;
    }

    @Override
    public AppPreferences get() {
        // The provider is only queried here, not when the factory is constructed.
        return newInstance(prefsProvider.get());
    }

    public static AppPreferencesFactory create(Provider<SharedPreferences> mPrefProvider) {
        return new AppPreferencesFactory(mPrefProvider);
    }

    public static AppPreferences newInstance(SharedPreferences mPref) {
        return new AppPreferences(mPref);
    }
}
