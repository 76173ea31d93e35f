/*
 * Answers ViewModelProvider by looking up the requested class in the injected map; the key must
 * match exactly, so an unregistered class, even a subclass of a registered one, throws
 * IllegalArgumentException.
 */
package com.welrolor.maintenance.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Builds every screen's view model from the component's map of view-model classes to providers.
 */
class ViewModelFactory(
    private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val provider = viewModels[modelClass]
            ?: throw IllegalArgumentException("Unknown view model class $modelClass")
        // The cast is unchecked and holds only if each key maps to a provider of that same class.
        return provider.get() as T
    }
}
