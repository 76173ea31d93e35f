/*
 * Dagger factory for the HTTP logging interceptor. get passes the held module to the static proxy,
 * which calls provideLoggingInterceptor and checks the result for null. The module creates a new
 * interceptor set to BASIC on every call, so each get returns its own instance.
 */
package com.welrolor.maintenance.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies the HTTP logging interceptor; the module has no other dependency, so only the module is
 * held.
 */
public final class NetworkModule_ProvideLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final NetworkModule module;

    public NetworkModule_ProvideLoggingInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        // Every call asks the module again; no instance is held in this factory.
        return proxyProvideLoggingInterceptor(module);
    }

    public static NetworkModule_ProvideLoggingInterceptorFactory create(NetworkModule module) {
        return new NetworkModule_ProvideLoggingInterceptorFactory(module);
    }

    /**
     * Takes no other argument because the module method has no parameters.
     */
    public static HttpLoggingInterceptor proxyProvideLoggingInterceptor(NetworkModule instance) {
        // Null from provideLoggingInterceptor throws NullPointerException here.
        return Preconditions.checkNotNull(instance.provideLoggingInterceptor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
