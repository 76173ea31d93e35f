/*
 * Dagger factory for the Retrofit binding backed by provideRetrofitClient, which just forwards to
 * provideRetrofit. get takes an OkHttpClient from its provider and passes it, with the held
 * module, to the static proxy. The proxy returns the module's Retrofit after a null check. Each
 * get builds a new Retrofit, reading the base URL from AppState at that moment.
 */
package com.welrolor.maintenance.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Supplies Retrofit from provideRetrofitClient; it coexists with RetrofitFactory for the same
 * type, so a qualifier must separate them.
 */
public final class NetworkModule_ProvideAlternateRetrofitFactory implements Factory<Retrofit> {
    /**
     * The module is held, not recreated, so every get calls the same NetworkModule instance.
     */
    private final NetworkModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public NetworkModule_ProvideAlternateRetrofitFactory(NetworkModule module,
                                 Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Retrofit get() {
        // The client provider decides which OkHttpClient, plain or authorized, backs this
        // Retrofit.
        return proxyProvideRetrofitClient(module, okHttpClientProvider.get());
    }

    /**
     * Same as the constructor; it lets the component create the factory statically.
     */
    public static NetworkModule_ProvideAlternateRetrofitFactory create(NetworkModule module,
                                               Provider<OkHttpClient> okHttpClientProvider) {
        return new NetworkModule_ProvideAlternateRetrofitFactory(module, okHttpClientProvider);
    }

    public static Retrofit proxyProvideRetrofitClient(NetworkModule instance,
                                               OkHttpClient okHttpClient) {
        // Fails fast on a null Retrofit, because a non-nullable provider must not return null.
        return Preconditions.checkNotNull(instance.provideRetrofitClient(okHttpClient),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
