/*
 * Dagger factory for the MaintenanceApi binding backed by provideApiInterface. get fetches
 * Retrofit from its provider and hands it, with the held module, to the static proxy. The proxy
 * calls the module method and checks the result. The module only calls retrofit.create, so each
 * get returns a new API proxy over whatever Retrofit it received.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Builds MaintenanceApi through provideApiInterface; it is a second binding of the same type as
 * ApiServiceFactory, kept apart by qualifier.
 */
public final class NetworkModule_ProvideAlternateMaintenanceApiFactory implements Factory<MaintenanceApi> {
    private final NetworkModule module;
    private final Provider<Retrofit> retrofitProvider;

    public NetworkModule_ProvideAlternateMaintenanceApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public MaintenanceApi get() {
        // Retrofit is fetched at call time, so this API follows whichever client the Retrofit
        // binding chose.
        return proxyProvideApiInterface(module, retrofitProvider.get());
    }

    public static NetworkModule_ProvideAlternateMaintenanceApiFactory create(NetworkModule module,
                                             Provider<Retrofit> retrofitProvider) {
        return new NetworkModule_ProvideAlternateMaintenanceApiFactory(module, retrofitProvider);
    }

    /**
     * Static so a component can call the module method directly with its own Retrofit without
     * building this factory.
     */
    public static MaintenanceApi proxyProvideApiInterface(NetworkModule instance,
                                                          Retrofit retrofit) {
        // A null API from the module throws NullPointerException here instead of reaching injected
        // fields.
        return Preconditions.checkNotNull(instance.provideApiInterface(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
