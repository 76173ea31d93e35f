/*
 * Dagger factory for the Retrofit binding backed by provideRetrofit. get asks its provider for an
 * OkHttpClient and passes it, with the held module, to the static proxy, which calls the module
 * method and checks the result. Each Retrofit is built with Gson conversion and RxJava2 call
 * adapters. Its base URL is whatever AppState returns when get runs, so a base URL changed later
 * takes effect only in a newly built Retrofit.
 */
package com.welrolor.maintenance.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Supplies Retrofit via provideRetrofit, a sibling of RetrofitClientFactory with the same output
 * type.
 */
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Retrofit get() {
        // The OkHttpClient is resolved lazily per call, so client scoping is left to its own
        // binding.
        return proxyProvideRetrofit(module, okHttpClientProvider.get());
    }

    public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module,
                                         Provider<OkHttpClient> okHttpClientProvider) {
        return new NetworkModule_ProvideRetrofitFactory(module, okHttpClientProvider);
    }

    /**
     * Static so the module method can be called without a factory instance.
     */
    public static Retrofit proxyProvideRetrofit(NetworkModule instance,
                                         OkHttpClient okHttpClient) {
        // Rejects a null Retrofit at once with NullPointerException instead of failing later
        // inside an API call.
        return Preconditions.checkNotNull(instance.provideRetrofit(okHttpClient),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
