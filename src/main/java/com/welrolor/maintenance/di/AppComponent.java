/*
 * Dagger component contract that injects the application and exposes the worker factory used for
 * the sync workers.
 */
package com.welrolor.maintenance.di;

import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

/**
 * The application's object graph, as DaggerAppComponent implements it: it injects the
 * application and hands WorkManager the factory that builds the sync workers.
 */
public interface AppComponent extends AndroidInjector<DaggerApplication> {

    AppWorkerFactory workerFactory();

    /**
     * Call application before build, because AppModule needs an Application and this builder
     * supplies it.
     */
    interface Builder {
        Builder application(Application application);

        AppComponent build();
    }
}
