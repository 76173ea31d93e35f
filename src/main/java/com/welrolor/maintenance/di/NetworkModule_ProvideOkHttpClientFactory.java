/*
 * Dagger factory for the plain OkHttpClient. get takes a logging interceptor from its provider and
 * passes it, with the held module, to the static proxy, which calls provideOkHttpClient and checks
 * for null. The client it yields carries only the logging interceptor. Requests through it never
 * get the Authorization header or the expired-session signal that the authorized client adds.
 */
package com.welrolor.maintenance.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies the plain OkHttpClient from NetworkModule; no caching here, so each get call builds a
 * new client unless scoped elsewhere.
 */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;
    /**
     * Held as a provider rather than an instance, so building this factory creates no interceptor.
     */
    private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

    public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
        this.module = module;
        this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // Pulls the interceptor lazily on every call, so its own scoping decides whether
        // interceptors are shared.
        return proxyProvideOkHttpClient(module, httpLoggingInterceptorProvider.get());
    }

    /**
     * Static creator matching the constructor; it does no work beyond storing both arguments.
     */
    public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
                                             Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
        return new NetworkModule_ProvideOkHttpClientFactory(module, httpLoggingInterceptorProvider);
    }

    public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance,
                                             HttpLoggingInterceptor httpLoggingInterceptor) {
        // A null from the module method fails fast here with NullPointerException instead of
        // spreading into the graph.
        return Preconditions.checkNotNull(instance.provideOkHttpClient(httpLoggingInterceptor),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
