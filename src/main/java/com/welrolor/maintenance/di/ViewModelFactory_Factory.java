/*
 * Dagger factory that creates ViewModelFactory. get fetches the map of view-model classes to
 * providers from its own provider and hands it to newInstance, which calls the constructor. create
 * wraps the constructor for static use, and newInstance lets the component build a
 * ViewModelFactory from a map it already has.
 */
package com.welrolor.maintenance.di;

import androidx.lifecycle.ViewModel;
import dagger.internal.Factory;
import java.util.Map;
import javax.inject.Provider;

/**
 * Builds ViewModelFactory from the multibound map from ViewModel class to its provider.
 */
public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
    /**
     * The wildcard type matches the Kotlin constructor's parameter, where JvmSuppressWildcards
     * drops the wildcard only from the Provider values.
     */
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
            viewmodelsProvider;

    public ViewModelFactory_Factory(Provider<Map<Class<? extends ViewModel>,
            Provider<ViewModel>>> viewmodelsProvider) {
        this.viewmodelsProvider = viewmodelsProvider;
    }

    @Override
    public ViewModelFactory get() {
        // The map is fetched each call; its values are providers, so ViewModels are created only
        // when requested.
        return newInstance(viewmodelsProvider.get());
    }

    public static ViewModelFactory_Factory create(Provider<Map<Class<? extends ViewModel>,
            Provider<ViewModel>>> viewmodelsProvider) {
        return new ViewModelFactory_Factory(viewmodelsProvider);
    }

    /**
     * No null check here, unlike the module-backed factories, because a constructor call can never
     * return null.
     */
    public static ViewModelFactory newInstance(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewmodels) {
        return new ViewModelFactory(viewmodels);
    }
}
