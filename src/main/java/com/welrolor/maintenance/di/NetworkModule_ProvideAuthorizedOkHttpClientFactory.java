/*
 * Dagger factory for the authorized OkHttpClient. get obtains a logging interceptor from its
 * provider and gives it, with the held module, to the static proxy, which calls
 * provideAuthorizedOkHttpClient and checks the result. The module builds a new client on every
 * call, so each get returns a separate client with its own connection pool and dispatcher. Every
 * such client adds the stored token.
 */
package com.welrolor.maintenance.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies the authorized OkHttpClient; it shares the OkHttpClient type with the plain client, so
 * the two stay apart only by qualifier.
 */
public final class NetworkModule_ProvideAuthorizedOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;
    /**
     * The interceptor comes through a provider, so it is fetched only when get runs, not when this
     * factory is built.
     */
    private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

    public NetworkModule_ProvideAuthorizedOkHttpClientFactory(NetworkModule module,
                                         Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
        this.module = module;
        this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // A fresh interceptor is requested per call, never held in a field here, so scoping is
        // left to the interceptor's binding.
        return proxyProvideAuthorizedOkHttpClient(module, httpLoggingInterceptorProvider
                .get());
    }

    /**
     * Static entry that builds the factory; it only stores the arguments and calls nothing yet.
     */
    public static NetworkModule_ProvideAuthorizedOkHttpClientFactory create(NetworkModule module,
                                                       Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
        return new NetworkModule_ProvideAuthorizedOkHttpClientFactory(module, httpLoggingInterceptorProvider);
    }

    public static OkHttpClient proxyProvideAuthorizedOkHttpClient(NetworkModule instance,
                                                       HttpLoggingInterceptor httpLoggingInterceptor) {
        // Rejects null from provideAuthorizedOkHttpClient with NullPointerException, since the
        // provider is not marked as able to return null.
        return Preconditions.checkNotNull(instance.provideAuthorizedOkHttpClient
                (httpLoggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
