/*
 * Dagger factory for the MaintenanceApi binding backed by provideApiService. get fetches a
 * Retrofit from its provider and passes it, with the held module, to the static proxy. The proxy
 * calls the module method and returns the result once it is known to be non-null. The API's base
 * URL, client and converters all come from the Retrofit passed in.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.api.MaintenanceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Builds MaintenanceApi via provideApiService, a separate binding from ApiInterfaceFactory with
 * the same result type.
 */
public final class NetworkModule_ProvideMaintenanceApiFactory implements Factory<MaintenanceApi> {
    private final NetworkModule module;
    private final Provider<Retrofit> retrofitProvider;

    public NetworkModule_ProvideMaintenanceApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public MaintenanceApi get() {
        // Each get asks for Retrofit again; nothing is cached in this factory.
        return proxyProvideApiService(module, retrofitProvider.get());
    }

    public static NetworkModule_ProvideMaintenanceApiFactory create(NetworkModule module,
                                           Provider<Retrofit> retrofitProvider) {
        return new NetworkModule_ProvideMaintenanceApiFactory(module, retrofitProvider);
    }

    /**
     * provideApiService only calls retrofit.create, so the result is a new proxy whose calls go
     * through that Retrofit's client.
     */
    public static MaintenanceApi proxyProvideApiService(NetworkModule instance,
                                                        Retrofit retrofit) {
        // Null from provideApiService becomes an immediate NullPointerException carrying the
        // message below.
        return Preconditions.checkNotNull(instance.provideApiService(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
