/*
 * The logging interceptor goes into both client builds, each client goes into Retrofit, and
 * Retrofit goes into MaintenanceApi, so the graph resolves them in that order. The token is read
 * from AppState on every request, so a token stored after the client is built still applies. The
 * base URL is read only once, when Retrofit is built.
 */
package com.welrolor.maintenance.di;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.utils.AppState;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dagger module that builds the app's HTTP stack: the logging interceptor, the plain OkHttp client
 * and the authorized one (which sends the stored token and reports a refused token as an expired
 * session), Retrofit with Gson and RxJava2 on the base URL of the base_url setting, and the
 * MaintenanceApi on each Retrofit.
 */
@Module
public class NetworkModule {

    @Provides
    public HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response code, size and timing, but no headers or
        // bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }

    @Provides
    public OkHttpClient provideOkHttpClient(HttpLoggingInterceptor httpLoggingInterceptor) {
        return new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();
    }

    @Provides
    public OkHttpClient provideAuthorizedOkHttpClient(HttpLoggingInterceptor httpLoggingInterceptor) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = AppState.getAuthToken();
                    // An empty token leaves the request as built; otherwise header replaces any
                    // existing Authorization value, so a token abc is sent as Bearer abc.
                    Request request = token.isEmpty() ? chain.request() : chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build();
                    // Logging is added after this interceptor, so proceed passes the request,
                    // header included, through the logger.
                    Response response = chain.proceed(request);
                    // Posts true only when a token was actually sent, so a 401 on a request that
                    // went out without one is not reported as an expired session; postValue is
                    // used because interceptors may run off the main thread.
                    if (response.code() == 401 && !token.isEmpty()) {
                        AppState.statusLiveData().postValue(true);
                    }
                    return response;
                })
                .addInterceptor(httpLoggingInterceptor)
                .build();
    }

    @Provides
    public Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(AppState.getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Provides
    public Retrofit provideRetrofitClient(OkHttpClient okHttpClient) {
        // Delegates to provideRetrofit, so both Retrofit providers build identically from the
        // client they receive.
        return provideRetrofit(okHttpClient);
    }

    @Provides
    public MaintenanceApi provideApiService(Retrofit retrofit) {
        return retrofit.create(MaintenanceApi.class);
    }

    @Provides
    public MaintenanceApi provideApiInterface(Retrofit retrofit) {
        return retrofit.create(MaintenanceApi.class);
    }
}
